/*
 * Wraps one JFileChooser that is set up through setTitle, setFilter and setSelectedFile and then
 * shown by chooseFile. The settings persist between calls because the same chooser is reused.
 * createFilter only builds a filter, so it takes effect only once passed to setFilter.
 */
package com.bravirel.ui;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Lets the user choose a file to open, shown over its owner.
 */
public class FileChooserDialog {
    private final Component owner;
    private final JFileChooser chooser = new JFileChooser();

    public FileChooserDialog(Component owner) {
        this.owner = owner;
    }

    public void setTitle(String title) {
        chooser.setDialogTitle(title);
    }

    /**
     * FileNameExtensionFilter matches extensions case-insensitively and also accepts directories.
     */
    public FileFilter createFilter(String description, String[] extensions) {
        return new FileNameExtensionFilter(description, extensions);
    }

    public void setFilter(FileFilter filter) {
        chooser.setFileFilter(filter);
    }

    public void setSelectedFile(File file) {
        chooser.setSelectedFile(file);
    }

    /** The file chosen, null if the dialog was cancelled. */
    public File chooseFile() {
        // showOpenDialog blocks over the owner; closing the window or an error returns a value
        // other than APPROVE_OPTION, which also yields null.
        if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;
    }
}
