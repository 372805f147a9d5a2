/*
 * Handles the buttons of a FileInfoDialog, telling them apart by comparing the event source with
 * each button. The OK branch sets the info's directory from the path field, calls reject, then
 * disposes the dialog and tells its owner to remove it and that it was accepted. The cancel branch
 * calls chooseFile. The browse branch disposes and removes the dialog and then calls rejectAlias.
 */
package com.bravirel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class SaveDialogListener implements ActionListener {

	private final FileInfoDialog dialog;

	protected SaveDialogListener(FileInfoDialog owner) {
		dialog = owner;
	}

	public void actionPerformed(ActionEvent ev) {
		Object source = ev.getSource();
		if (source == FileInfoDialog.getOkButton(dialog)) {
			try {
				File destination = new File(FileInfoDialog.getPathField(dialog).getText());
				FileInfoDialog.getInfo(dialog).setDirectory(destination);
				FileInfoDialog.getInfo(dialog).reject();
				// Disposal and owner notification follow both info calls, so if setDirectory or
				// reject throws, the dialog stays open and an error message is shown instead.
				dialog.dispose();
				FileInfoDialog.getOwner(dialog).removeDialog(dialog);
				FileInfoDialog.getOwner(dialog).dialogAccepted(dialog);
			} catch (IOException e) {
				JOptionPane.showMessageDialog(
						dialog,
						DialogUtil.createTextPanel(decode("") + e.getMessage() + decode("")),
						decode(""),
						JOptionPane.ERROR_MESSAGE
				);
			}
		} else if (source == FileInfoDialog.getCancelButton(dialog)) {
			FileInfoDialog.chooseFile(dialog);
		} else if (source == FileInfoDialog.getBrowseButton(dialog)) {
			// The dialog is disposed and removed before rejectAlias, so it is gone even when that
			// call throws; such an IOException is dropped.
			dialog.dispose();
			FileInfoDialog.getOwner(dialog).removeDialog(dialog);
			try {
				FileInfoDialog.getInfo(dialog).rejectAlias("");
			} catch (IOException e) {
			}
		}
	}

	// XOR-decodes an obfuscated string literal with a five-byte key
	private static String decode(String str) {
		char[] chars = str.toCharArray();
		for (int i = 0, k = chars.length;i < k;++i) {
			int key;
			switch (i % 5) {
				case 0: { key = 'n'; break; }
				case 1: { key = 'X'; break; }
				case 2: { key = 0x19; break; }
				case 3: { key = 'k'; break; }
				default: { key = 0x48; break; }
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return (new String(chars));
	}

}
