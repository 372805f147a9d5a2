/*
 * A non-modal dialog that asks for a file to send to one contact and puts the contact in the title
 * and the top label. FileDialogListener receives all three buttons and uses the static accessors
 * to tell them apart and to read the path field, the contact and the owning account node.
 * PanelClosingListener handles the window's close box. The private chooseFile is reached from
 * outside only through chooseFileOf, which fills the path field when the user approves a file.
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

/**
 *  Asks for the file to send to a contact of an account. As in the other
 *  dialogs, <code>cancelButton</code> is the one that acts (it sends) and
 *  <code>okButton</code> only closes the dialog (see FileDialogListener).
 */
class FileSelectDialog extends JDialog {
    private final DatabaseNode owner;
    private final String path;
    private final JTextField pathField = new JTextField(24);
    private final JButton browseButton = new JButton("Browse...");
    private final JButton okButton = new JButton("Close");
    private final JButton cancelButton = new JButton("Send");

    FileSelectDialog(DatabaseNode owner, String path) {
        super(MainWindow.mainFrame, false);
        this.owner = owner;
        this.path = path;
        // The title joins the account node's title and the contact.
        setTitle(owner.getTitle() + " - " + path);
        FileDialogListener listener = new FileDialogListener(this);
        browseButton.addActionListener(listener);
        okButton.addActionListener(listener);
        cancelButton.addActionListener(listener);
        addWindowListener(new PanelClosingListener(this));

        JPanel form = new JPanel(new GridBagLayout());
        form.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        // The contact label spans both columns of row 0.
        c.gridwidth = 2;
        form.add(new JLabel(path), c);
        c.gridy = 1;
        // One column each, so the path field and Browse sit side by side on row 1.
        c.gridwidth = 1;
        form.add(pathField, c);
        form.add(browseButton, c);

        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
        buttons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The glue pushes the buttons right, with Send placed before Close.
        buttons.add(Box.createHorizontalGlue());
        buttons.add(cancelButton);
        buttons.add(Box.createHorizontalStrut(5));
        buttons.add(okButton);

        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    /** Lets the user pick the file; its path goes into the path field. */
    private void chooseFile() {
        // The chooser starts from the text in the path field.
        JFileChooser chooser = new JFileChooser(pathField.getText());
        // A cancelled or closed chooser leaves the field unchanged.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            pathField.setText(chooser.getSelectedFile().getPath());
        }
    }

    static JButton getBrowseButtonOf(FileSelectDialog dialog) {
        return dialog.browseButton;
    }

    static void chooseFileOf(FileSelectDialog dialog) {
        dialog.chooseFile();
    }

    static JButton getOkButtonOf(FileSelectDialog dialog) {
        return dialog.okButton;
    }

    static JButton getCancelButtonOf(FileSelectDialog dialog) {
        return dialog.cancelButton;
    }

    static JTextField getPathFieldOf(FileSelectDialog dialog) {
        return dialog.pathField;
    }

    /** The contact the file goes to. */
    static String getPathOf(FileSelectDialog dialog) {
        return dialog.path;
    }

    static DatabaseNode getOwnerOf(FileSelectDialog dialog) {
        return dialog.owner;
    }
}
