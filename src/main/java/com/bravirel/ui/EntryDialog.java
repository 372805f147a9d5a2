/*
 * A modal dialog, owned by the main frame, that asks for a buddy's name and group. prompt clears
 * the combo and refills it with the keys of the owner's children. It then preselects the given
 * group and name, and blocks in setVisible(true) until a button hides the dialog. actionPerformed
 * records whether OK was the button pressed. After prompt returns, callers read confirmed together
 * with nameField and groupCombo, so each call of prompt must finish before the next reuses these
 * fields.
 */
package com.bravirel.ui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *  Asks for a buddy to add to an ACC account: its name and the group, one
 *  of the account's or a new one.
 */
class EntryDialog extends JDialog implements ActionListener {
    private final AccountNode owner;
    final JTextField nameField = new JTextField(20);
    final JComboBox groupCombo = new JComboBox();
    private final JButton okButton = new JButton("OK");
    boolean confirmed;

    EntryDialog(AccountNode owner) {
        super(MainWindow.mainFrame, "Add buddy", true);
        this.owner = owner;
        // An editable combo lets setSelectedItem show a group name that is not among the items,
        // and lets the user type a new one.
        groupCombo.setEditable(true);
        okButton.addActionListener(this);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        // Three rows of two cells with 4-pixel gaps, filled row by row: the labels on the left,
        // the fields on the right, and OK and Cancel on the bottom row.
        JPanel panel = new JPanel(new GridLayout(3, 2, 4, 4));
        panel.add(new JLabel("Name"));
        panel.add(nameField);
        panel.add(new JLabel("Group"));
        panel.add(groupCombo);
        panel.add(okButton);
        panel.add(cancelButton);
        setContentPane(panel);
    }

    void prompt(String group, String name) {
        // Reset first, because closing the dialog from its title bar hides it without calling
        // actionPerformed, and confirmed must then read false.
        confirmed = false;
        groupCombo.removeAllItems();
        for (Iterator i = owner.children.keySet().iterator(); i.hasNext(); ) {
            groupCombo.addItem(i.next());
        }
        groupCombo.setSelectedItem(group);
        nameField.setText(name);
        // The dialog is modal, so this call returns only once actionPerformed or the window's
        // close hides it.
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        // Cancel and any other source leave confirmed false.
        confirmed = e.getSource() == okButton;
        setVisible(false);
    }
}
