/*
 * Handles the three buttons of a FileSelectDialog, telling them apart by event source and reaching
 * the dialog's private members through its static accessors. Browse runs the dialog's file choice.
 * OK disposes the dialog and removes it from its owner's editors. Cancel sends the file at the
 * typed path through the owner's database, calls rejectStart on the returned transfer task, and
 * removes and disposes the dialog. It then opens a frame for that task.
 */
package com.bravirel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import com.bravirel.protocol.transfer.TransferTask;

public class FileDialogListener implements ActionListener {
    private final FileSelectDialog dialog;

    protected FileDialogListener(FileSelectDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        // Each branch returns after its button unless MainWindow.skipChecks is set; the remaining
        // checks then run but cannot match, since the event has one source.
        boolean x = MainWindow.skipChecks;
        Object source = event.getSource();

        if (source == FileSelectDialog.getBrowseButtonOf(dialog)) {
            FileSelectDialog.chooseFileOf(dialog);
            if (!x) return;
        }

        if (source == FileSelectDialog.getOkButtonOf(dialog)) {
            dialog.dispose();
            FileSelectDialog.getOwnerOf(dialog).removeEditor(dialog);
            if (!x) return;
        }

        if (source == FileSelectDialog.getCancelButtonOf(dialog)) {
            try {
                File file = new File(FileSelectDialog.getPathFieldOf(dialog).getText());
                // If sendFile throws, none of the steps below run, so the dialog stays open and
                // registered and becomes the parent of the error message.
                TransferTask editor = FileSelectDialog.getOwnerOf(dialog).getDatabase()
                        .sendFile(FileSelectDialog.getPathOf(dialog), file);

                editor.rejectStart();
                FileSelectDialog.getOwnerOf(dialog).removeEditor(dialog);
                dialog.dispose();

                // openFrameWith receives the dialog after it has already been disposed and
                // removed.
                FileSelectDialog.getOwnerOf(dialog).openFrameWith(dialog, editor);
            } catch (IOException e) {
                JOptionPane.showMessageDialog(
                        dialog,
                        SwingUtils.createTextPanel(xorDecode("")
                        + e.getMessage() + xorDecode("")),
                        xorDecode(""),
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }


    /**
     * Same position-mod-5 XOR scheme as App's, with its own keys; for example, index 6 uses the
     * second key, 9.
     */
    private static String xorDecode(String s) {
        char[] chrs = s.toCharArray();
        int kl = chrs.length;
        for (int i = 0; i < kl; i++) {
            switch (i % 5) {
                case 0: chrs[i] = (char)(chrs[i] ^ 21); break;
                case 1: chrs[i] = (char)(chrs[i] ^ 9); break;
                case 2: chrs[i] = (char)(chrs[i] ^ 98); break;
                case 3: chrs[i] = (char)(chrs[i] ^ 64); break;
                default: chrs[i] = (char)(chrs[i] ^ 33);
            }
        }
        return new String(chrs);
    }
}
