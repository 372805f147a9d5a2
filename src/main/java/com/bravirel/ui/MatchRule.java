/*
 * Fixed set of account tree font sizes: seventeen shared instances made through a private
 * constructor, each holding a point size, with 0 standing for the look and feel's own size.
 */
package com.bravirel.ui;

/**
 *  A font size of the account tree; <code>DEFAULT</code> is the look and
 *  feel's own.
 */
class MatchRule {
    /**
     * Size 0 is the one value getLabel turns into a word; the other constants run from 8 to 23.
     */
    static final MatchRule DEFAULT = new MatchRule(0);
    static final MatchRule BASIC = new MatchRule(8);
    static final MatchRule ADVANCED = new MatchRule(9);
    static final MatchRule SPECIAL = new MatchRule(10);
    static final MatchRule EXTENDED = new MatchRule(11);
    static final MatchRule WILDCARD = new MatchRule(12);
    static final MatchRule EMPTY = new MatchRule(13);
    static final MatchRule NUMERIC = new MatchRule(14);
    static final MatchRule TEXT = new MatchRule(15);
    static final MatchRule CUSTOM = new MatchRule(16);
    static final MatchRule DATE = new MatchRule(17);
    static final MatchRule LIST = new MatchRule(18);
    static final MatchRule MAP = new MatchRule(19);
    static final MatchRule BOOL = new MatchRule(20);
    static final MatchRule GROUP = new MatchRule(21);
    static final MatchRule LEGACY = new MatchRule(22);
    static final MatchRule ROOT = new MatchRule(23);

    final int size;

    private MatchRule(int size) {
        this.size = size;
    }

    /**
     * Gives "Default" for size 0 and otherwise the size as digits, so WILDCARD is labelled "12".
     */
    String getLabel() {
        return size == 0 ? "Default" : String.valueOf(size);
    }
}
