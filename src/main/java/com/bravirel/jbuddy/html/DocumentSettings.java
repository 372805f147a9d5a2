package com.bravirel.jbuddy.html;

/**
 * Settings of the documents the formatted-text writer makes.
 */
public class DocumentSettings {
    /** Language id written into the document, -1 for none. */
    public static int languageId = -1;
}
