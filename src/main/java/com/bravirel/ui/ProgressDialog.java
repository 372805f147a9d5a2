/*
 * Modal dialog that stacks a message label and progress bar, a single-column list of ActionCard
 * items, and a cancel button. Both constructors call initComponents, which builds all components
 * and sizes the window with pack. Callers then drive the dialog by updating the label and bar
 * through the getters and by adding or removing cards through the item methods.
 */
package com.bravirel.ui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressDialog extends JDialog {
    private JButton cancelButton;
    private JLabel messageLabel;
    private JPanel itemPanel;
    private JProgressBar progressBar;

    public ProgressDialog(Dialog parent) {
        super(parent, true);
        initComponents();
    }

    public ProgressDialog(Frame parent) {
        super(parent, true);
        initComponents();
    }

    public void addItem(ActionCard item) {
        itemPanel.add(item);
    }

    /**
     * Inserts at the given position among the cards, shifting later cards down one row.
     */
    public void addItem(ActionCard item, int index) {
        itemPanel.add(item, index);
    }

    public int getItemCount() {
        return itemPanel.getComponentCount();
    }

    /**
     * The cast holds only while itemPanel contains ActionCards, as the add methods ensure.
     */
    public ActionCard getItem(int index) {
        return (ActionCard) itemPanel.getComponent(index);
    }

    public void removeItem(ActionCard item) {
        itemPanel.remove(item);
    }

    public void removeItem(int index) {
        itemPanel.remove(index);
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JLabel getMessageLabel() {
        return messageLabel;
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(cancelButton, decodeString(""));
        panel.setBorder(BorderFactory.createEmptyBorder(0, 6, 6, 6));
        return panel;
    }

    /**
     * One constraints object is reused for three rows: label at row 0, a 6-pixel strut at row 1,
     * and the bar at row 2. GridBagLayout copies constraints on each add, so bumping gridy between
     * adds is safe. Fill and a weightx of 1 stretch each row to the panel width.
     */
    private JPanel buildProgressPanel() {
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        panel.add(messageLabel, constraints);
        constraints.gridy++;
        panel.add(Box.createVerticalStrut(6), constraints);
        constraints.gridy++;
        panel.add(progressBar, constraints);
        return panel;
    }

    private void initComponents() {
        cancelButton = new JButton(decodeString(""));
        cancelButton.addActionListener(new HideFrameListener(this, null));
        messageLabel = new JLabel("");
        // Zero rows with one column lets the grid grow one full-width row per added card.
        itemPanel = new JPanel(new GridLayout(0, 1, 0, 0));
        itemPanel.setBorder(BorderFactory.createEmptyBorder(3, 9, 9, 9));
        // Range starts at 0 to 10 with value 0; callers can change both through getProgressBar.
        progressBar = new JProgressBar(0, 10);
        progressBar.setValue(0);
        getContentPane().add(buildProgressPanel(), decodeString(""));
        getContentPane().add(itemPanel, decodeString(""));
        getContentPane().add(buildButtonPanel(), decodeString(""));
        // pack runs after all three panels are added so the initial size fits them; cards added
        // later do not resize the window unless pack is called again.
        pack();
    }

    // Reverses the XOR obfuscation applied to string literals.
    private static String decodeString(String str) {
        // Each character is XORed with one of five constants chosen by its index modulo 5, so the
        // key cycles every five characters.
        char[] s = str.toCharArray();
        for (int i = 0, n = s.length; i < n; i++) {
            int c = s[i] ^ 0;
            switch (i % 5) {
                case 0: c ^= 0x32; break;
                case 1: c ^= 0x30; break;
                case 2: c ^= 0x18; break;
                case 3: c ^= 0x6E; break;
                default: c ^= 0x5C;
            }
            s[i] = (char) c;
        }
        return (new String(s));
    }
}
