package com.bravirel.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 *  Shows folders and text files in the chat window's save dialog.
 */
class AltExtensionFileFilter extends FileFilter {
    private final ChatWindow owner;

    AltExtensionFileFilter(ChatWindow owner) {
        this.owner = owner;
    }

    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".txt");
    }

    public String getDescription() {
        return "*.txt";
    }
}
