/*
 * A modal dialog that lists the installed Plastic themes in a combo box, with the current theme
 * preselected. The dialog is its own listener for the OK button. Pressing OK applies the selected
 * theme through PlasticLookAndFeel and closes the dialog.
 */
package com.bravirel.f.settingsui;

import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.PlasticTheme;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Lets the user choose the color theme of the look and feel.
 */
@SuppressWarnings("serial")
public class ThemeDialog extends JDialog implements ActionListener {

    private final JComboBox themeBox =
        new JComboBox(PlasticLookAndFeel.getInstalledThemes().toArray());

    private final JButton okButton = new JButton("OK");

    public ThemeDialog(Frame owner) {
        // Modal, so while it is shown it blocks input to the owner frame.
        super(owner, true);
        themeBox.setRenderer(new ThemeCellRenderer(this));
        // The current theme is matched by equals against the items built from the installed
        // themes.
        themeBox.setSelectedItem(PlasticLookAndFeel.getPlasticTheme());
        okButton.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        getContentPane().add(themeBox, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Packed before positioning, so the dialog's size is known when it is centred on the
        // owner.
        pack();
        setLocationRelativeTo(owner);
    }

    public void actionPerformed(ActionEvent event) {
        Object theme = themeBox.getSelectedItem();
        // Skips a null selection or an item that is not a theme; either way the dialog is
        // disposed.
        if (theme instanceof PlasticTheme) {
            PlasticLookAndFeel.setPlasticTheme((PlasticTheme) theme);
        }
        dispose();
    }

}
