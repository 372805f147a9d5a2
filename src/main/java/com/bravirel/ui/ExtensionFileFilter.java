package com.bravirel.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 *  Shows folders and HTML files in the chat window's save dialog.
 */
class ExtensionFileFilter extends FileFilter {
    private final ChatWindow owner;

    ExtensionFileFilter(ChatWindow owner) {
        this.owner = owner;
    }

    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".html");
    }

    public String getDescription() {
        return "*.html";
    }
}
