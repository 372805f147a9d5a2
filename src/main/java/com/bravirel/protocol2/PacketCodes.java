/*
 * Gathers numeric packet codes as compile-time constants, each named after its own value. The
 * class is abstract and package-private, so it cannot be instantiated and is visible only within
 * this package. Because the constants are static final primitives set from literals, the compiler
 * inlines them where they are read, so changing a value means recompiling those readers.
 */
package com.bravirel.protocol2;

abstract class PacketCodes {

    final static int CODE_100 = 100;

    final static int CODE_110 = 110;

    final static int CODE_120 = 120;

    final static int CODE_130 = 130;

    final static int CODE_135 = 135;

    final static int CODE_140 = 140;

    final static int CODE_150 = 150;

    final static int CODE_160 = 160;

    final static int CODE_190 = 190;

    final static int CODE_200 = 200;

    final static int CODE_210 = 210;

    final static int CODE_220 = 220;

    final static int CODE_230 = 230;

    final static int CODE_235 = 235;

    final static int CODE_240 = 240;

    final static int CODE_250 = 250;

    final static int CODE_260 = 260;

    final static int CODE_1002 = 1002;

    final static int CODE_1011 = 1011;

    final static int CODE_1021 = 1021;

    final static int CODE_1030 = 1030;

    final static int CODE_1035 = 1035;

    final static int CODE_1040 = 1040;

    final static int CODE_1050 = 1050;

    final static int CODE_1060 = 1060;

    final static int CODE_1090 = 1090;

    final static int CODE_1210 = 1210;

    final static int CODE_1232 = 1232;
}
