package com.bravirel.codes;

/**
 * The codes of the TOC frames (FLAP frame types).
 */
interface StatusCodes {
    int FRAME_SIGNON = 1;
    int FRAME_DATA = 2;
    int FRAME_ERROR = 3;
    int FRAME_SIGNOFF = 4;
    int FRAME_KEEPALIVE = 5;
}
