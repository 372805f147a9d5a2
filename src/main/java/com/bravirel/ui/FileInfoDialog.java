/*
 * A non-modal offer of an incoming file, showing the sender, the file's name and size, and a save
 * folder taken from the task's directory. One SaveDialogListener receives all three buttons. It
 * tells them apart and reads the path, task and owner through the static getters, while
 * DialogClosingListener handles the window's close box. chooseFile is the helper the listener
 * calls to change the folder.
 */
package com.bravirel.ui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.bravirel.protocol.transfer.TransferTask;

/**
 *  Offers a file a contact sends: accept it into a folder, or decline it.
 *  In SaveDialogListener <code>okButton</code> accepts,
 *  <code>cancelButton</code> picks the folder and <code>browseButton</code>
 *  declines.
 */
class FileInfoDialog extends JDialog {
    private final DatabaseNode owner;
    private final TransferTask info;
    private final JTextField pathField = new JTextField(24);
    private final JButton okButton = new JButton("Save");
    private final JButton cancelButton = new JButton("Browse...");
    private final JButton browseButton = new JButton("Decline");

    FileInfoDialog(DatabaseNode owner, String sender, TransferTask info) {
        // Non-modal, so the main window stays usable while the offer waits for an answer.
        super(MainWindow.mainFrame, false);
        this.owner = owner;
        this.info = info;
        setTitle(owner.getTitle() + " - " + sender);
        pathField.setText(info.getDirectory().getPath());
        SaveDialogListener listener = new SaveDialogListener(this);
        okButton.addActionListener(listener);
        cancelButton.addActionListener(listener);
        browseButton.addActionListener(listener);
        addWindowListener(new DialogClosingListener(this));

        JPanel form = new JPanel(new GridBagLayout());
        form.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        // Row 0 holds the sender, spanning two columns.
        c.gridwidth = 2;
        form.add(new JLabel(sender), c);
        c.gridy = 1;
        // The size is divided by 1024 as a float and rounded: 1536 gives 1.5 and so 2 KB, while
        // 500 gives about 0.49 and so 0 KB.
        form.add(new JLabel(info.getName2() + " (" + Math.round(info.getSize() / 1024F) + " KB)"), c);
        c.gridy = 2;
        // One column each, so the path field and the folder button share row 2 side by side.
        c.gridwidth = 1;
        form.add(pathField, c);
        form.add(cancelButton, c);

        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
        buttons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The glue takes up the free width, pushing Save and Decline to the right edge.
        buttons.add(Box.createHorizontalGlue());
        buttons.add(okButton);
        buttons.add(Box.createHorizontalStrut(5));
        buttons.add(browseButton);

        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    static JButton getOkButton(FileInfoDialog dialog) {
        return dialog.okButton;
    }

    static JButton getCancelButton(FileInfoDialog dialog) {
        return dialog.cancelButton;
    }

    static JButton getBrowseButton(FileInfoDialog dialog) {
        return dialog.browseButton;
    }

    static JTextField getPathField(FileInfoDialog dialog) {
        return dialog.pathField;
    }

    static TransferTask getInfo(FileInfoDialog dialog) {
        return dialog.info;
    }

    static DatabaseNode getOwner(FileInfoDialog dialog) {
        return dialog.owner;
    }

    /** Lets the user pick the folder the file is saved in. */
    static void chooseFile(FileInfoDialog dialog) {
        // The chooser opens at the folder now typed in the path field.
        JFileChooser chooser = new JFileChooser(dialog.pathField.getText());
        // Only folders can be selected, since the file keeps its own name.
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Cancelling leaves the path field as it was.
        if (chooser.showSaveDialog(dialog) == JFileChooser.APPROVE_OPTION) {
            dialog.pathField.setText(chooser.getSelectedFile().getPath());
        }
    }
}
