/*
 * Builds and drives a settings panel where a global enable checkbox gates a list of entries, each
 * shown with two option checkboxes, a path field with a browse button, and an action button. The
 * constructor fills the list with the clone() of each registry entry. saveSettings and
 * loadSettings then call save or load on those list objects. Separate handler objects send button,
 * focus, selection and preference events back into the package-level methods here, reaching the
 * private components through the static accessors. showSelected copies the selected entry into the
 * controls, then updateEnabledState enables them in a fixed hierarchy.
 */
package com.bravirel.f.settingsui;

import com.bravirel.ui.EntryRegistry;
import com.bravirel.ui.FileChooserDialog;
import com.bravirel.ui.Item;
import com.bravirel.ui.SwingUtils;
import com.bravirel.f.settings.AppContext;
import com.bravirel.f.settings.PreferenceStore;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class PathSettingsPanel extends SettingsPanel {
    private JButton browseButton;
    private JCheckBox subOptionCheckBox;
    private JCheckBox optionCheckBox;
    private JPanel pathPanel;
    private JTextField pathField;
    private JCheckBox enableCheckBox;
    private JList entryList;
    private JScrollPane listScroll;
    private JButton actionButton;
    /**
     * One store shared by every instance, fetched once when the class loads; getSettings hands it
     * to the handler classes.
     */
    private static PreferenceStore store = AppContext.getInstance().getPreferences();
    /**
     * The handlers are built with this panel before the constructor body runs, but are attached to
     * components only after initComponents has created them.
     */
    private ActionHandler actionHandler = new ActionHandler(this);
    private FocusHandler focusHandler = new FocusHandler(this);
    private ListSelectionHandler selectionHandler = new ListSelectionHandler(this);

    /**
     * Passed whole to createFilter in browseForPath, together with labels[0] as the filter's
     * description.
     */
    private static String[] dialogTexts = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};
    /**
     * Indexed by position: 8 enable box, 5 and 7 the two option boxes, 4 border title, 3 browse, 6
     * action, 1 and 0 chooser title and filter, 2 and 9 BorderLayout constraints.
     */
    private static String[] labels = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};

    public PathSettingsPanel() {
        // Must come first, because every following line uses a component that initComponents
        // creates.
        initComponents();
        entryList.setCellRenderer(new ItemCellRenderer(this));
        browseButton.addActionListener(actionHandler);
        actionButton.addActionListener(actionHandler);
        subOptionCheckBox.addActionListener(actionHandler);
        optionCheckBox.addActionListener(actionHandler);
        enableCheckBox.addActionListener(actionHandler);
        pathField.addFocusListener(focusHandler);
        entryList.addListSelectionListener(selectionHandler);
        // A single listener instance is registered on every entry's preference node.
        PathPrefsListener prefsListener = new PathPrefsListener(this);
        DefaultListModel listModel = new DefaultListModel();
        for (Item entry : (List<Item>) EntryRegistry.getInstance().getEntries()) {
            listModel.addElement(entry.clone());
            // Listens on the store child named after each entry, so changes to that entry's stored
            // preferences reach this panel.
            store.getChild(entry.getName()).getNode().addPreferenceChangeListener(prefsListener);
        }
        // The model must be set before loadSettings, which walks this model and selects index 0.
        entryList.setModel(listModel);
        loadSettings();
        // Registered after the initial load, so loading does not pass through this listener.
        store.getNode().addPreferenceChangeListener(new RootPrefsListener(this));
    }

    /**
     * Writes the global flag, then calls save on each list entry in list order.
     */
    public void saveSettings() {
        store.setEnabled(enableCheckBox.isSelected());
        DefaultListModel listModel = (DefaultListModel) entryList.getModel();
        Enumeration enumeration = listModel.elements();
        while (enumeration.hasMoreElements()) {
            Item entry = (Item) enumeration.nextElement();
            entry.save();
        }
    }

    public void loadSettings() {
        enableCheckBox.setSelected(store.isEnabled());
        DefaultListModel listModel = (DefaultListModel) entryList.getModel();
        Enumeration enumeration = listModel.elements();
        while (enumeration.hasMoreElements()) {
            Item entry = (Item) enumeration.nextElement();
            entry.load();
        }
        // Selecting index 0 fires a selection event only if the selection actually changes, so
        // showSelected is also called directly to refresh the controls. The list is expected to
        // hold at least one entry here.
        entryList.setSelectedIndex(0);
        showSelected();
    }

    /**
     * Opens a chooser positioned at the selected entry's current path. A cancelled dialog (null
     * file) or an unchanged path leaves the entry, the field and the changed flag untouched. For
     * example, re-choosing the file already at the entry's path does not call markChanged.
     */
    protected void browseForPath() {
        Item entry = (Item) entryList.getSelectedValue();
        FileChooserDialog dialog = new FileChooserDialog(this);
        dialog.setTitle(labels[1]);
        dialog.setFilter(dialog.createFilter(labels[0], dialogTexts));
        dialog.setSelectedFile(new File(entry.getPath()));
        File file = dialog.chooseFile();
        if (file != null) {
            String path = file.getAbsolutePath();
            if (!path.equals(entry.getPath())) {
                entry.setPath(path);
                pathField.setText(path);
                markChanged();
            }
        }
    }

    /**
     * Delegates to apply on the currently selected list entry.
     */
    protected void applySelected() {
        Item entry = (Item) entryList.getSelectedValue();
        entry.apply();
    }

    /**
     * Linear search of the list model. It returns the first entry whose name equals the argument,
     * or null when none matches.
     */
    protected Item findEntry(String name) {
        DefaultListModel listModel = (DefaultListModel) entryList.getModel();
        Enumeration enumeration = listModel.elements();
        while (enumeration.hasMoreElements()) {
            Item entry = (Item) enumeration.nextElement();
            if (entry.getName().equals(name)) {
                return entry;
            }
        }
        return null;
    }

    protected void showSelected() {
        Item entry = (Item) entryList.getSelectedValue();
        // The entry's stored flags drive the checkboxes; updateEnabledState then reads the same
        // flags from the entry, not from the boxes.
        subOptionCheckBox.setSelected(entry.isSubOptionSelected());
        optionCheckBox.setSelected(entry.isOptionSelected());
        pathField.setText(entry.getPath());
        updateEnabledState();
    }

    /**
     * Enable gates the list and the option box. The option flag also gates the sub-option box and
     * the action button, and the sub-option flag also gates the whole path panel. Example:
     * enabled, option on, sub-option off means the sub-option box and action button are enabled
     * while the path field and browse button are disabled.
     */
    protected void updateEnabledState() {
        Item entry = (Item) entryList.getSelectedValue();
        boolean enabled = enableCheckBox.isSelected();
        entryList.setEnabled(enabled);
        optionCheckBox.setEnabled(enabled);
        enabled = (enabled && entry.isOptionSelected());
        subOptionCheckBox.setEnabled(enabled);
        actionButton.setEnabled(enabled);
        SwingUtils.setEnabledRecursive(pathPanel, enabled && entry.isSubOptionSelected());
    }

    private void initComponents() {
        JPanel mainPanel = new JPanel();
        enableCheckBox = new JCheckBox();
        listScroll = new JScrollPane();
        entryList = new JList();
        optionCheckBox = new JCheckBox();
        subOptionCheckBox = new JCheckBox();
        JPanel optionPanel = new JPanel();
        pathPanel = new JPanel();
        pathField = new JTextField();
        browseButton = new JButton();
        actionButton = new JButton();

        setLayout(new BorderLayout());

        mainPanel.setLayout(new GridBagLayout());

        // Focus moving into this panel does not trigger the input verifier of the component losing
        // focus.
        mainPanel.setVerifyInputWhenFocusTarget(false);
        enableCheckBox.setText(labels[8]);
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = 2;
        // 17 is GridBagConstraints.WEST, so the checkbox sits at the left edge of its two-column
        // cell.
        gridBagConstraints1.anchor = 17;
        mainPanel.add(enableCheckBox, gridBagConstraints1);

        entryList.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        listScroll.setViewportView(entryList);
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 1;
        gridBagConstraints9.gridwidth = 2;
        // 1 is GridBagConstraints.BOTH, letting the scroll pane fill its cell in both directions.
        gridBagConstraints9.fill = 1;
        gridBagConstraints9.anchor = 17;
        gridBagConstraints9.insets = new Insets(4, 0, 0, 0);
        mainPanel.add(listScroll, gridBagConstraints9);

        optionCheckBox.setText(labels[5]);
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.anchor = 17;
        gridBagConstraints3.insets = new Insets(4, 0, 0, 0);
        mainPanel.add(optionCheckBox, gridBagConstraints3);

        subOptionCheckBox.setText(labels[7]);
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.anchor = 17;
        gridBagConstraints4.insets = new Insets(4, 4, 0, 0);
        mainPanel.add(subOptionCheckBox, gridBagConstraints4);

        optionPanel.setLayout(new BorderLayout());

        optionPanel.setBorder(new CompoundBorder(new TitledBorder(labels[4]), new EmptyBorder(new Insets(2, 2, 2, 2))));
        pathPanel.setLayout(new GridBagLayout());

        // 0x14 sets the field's preferred width to 20 columns.
        pathField.setColumns(0x14);
        pathPanel.add(pathField, new GridBagConstraints());

        browseButton.setText(labels[3]);
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.insets = new Insets(0, 4, 0, 0);
        pathPanel.add(browseButton, gridBagConstraints8);

        // labels[2] serves as the BorderLayout constraint for placing the path panel inside the
        // titled option panel.
        optionPanel.add(pathPanel, labels[2]);

        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 3;
        gridBagConstraints11.gridwidth = 2;
        // 2 is GridBagConstraints.HORIZONTAL; with weightx 1.0 the option panel takes the row's
        // spare width.
        gridBagConstraints11.fill = 2;
        gridBagConstraints11.weightx = 1.0;
        gridBagConstraints11.insets = new Insets(4, 0, 0, 0);
        mainPanel.add(optionPanel, gridBagConstraints11);

        actionButton.setText(labels[6]);
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 4;
        gridBagConstraints6.gridwidth = 2;
        gridBagConstraints6.anchor = 17;
        gridBagConstraints6.insets = new Insets(4, 0, 0, 0);
        mainPanel.add(actionButton, gridBagConstraints6);

        // labels[9] is the BorderLayout constraint for this panel's own layout set at the top.
        add(mainPanel, labels[9]);

    }

    /**
     * These static accessors let the handler classes in this package reach private components;
     * ListSelectionHandler, for instance, uses getEntryList to check event sources.
     */
    static JButton getBrowseButton(PathSettingsPanel pathSettingsPanel) {
        return pathSettingsPanel.browseButton;
    }

    static JCheckBox getSubOptionCheckBox(PathSettingsPanel pathSettingsPanel) {
        return pathSettingsPanel.subOptionCheckBox;
    }

    static JList getEntryList(PathSettingsPanel pathSettingsPanel) {
        return pathSettingsPanel.entryList;
    }

    static JCheckBox getOptionCheckBox(PathSettingsPanel pathSettingsPanel) {
        return pathSettingsPanel.optionCheckBox;
    }

    static JCheckBox getEnableCheckBox(PathSettingsPanel pathSettingsPanel) {
        return pathSettingsPanel.enableCheckBox;
    }

    static JButton getActionButton(PathSettingsPanel pathSettingsPanel) {
        return pathSettingsPanel.actionButton;
    }

    static JTextField getPathField(PathSettingsPanel pathSettingsPanel) {
        return pathSettingsPanel.pathField;
    }

    static PreferenceStore getSettings() {
        return store;
    }

    // First decoding step: a single-character text has its character xor-ed with 2.
    private static char[] decodeChars(String source) {
        char[] chars;

        chars = source.toCharArray();
        switch (chars.length) {
            default:
                return chars;
            case 0:
            case 1:
                break;
        }
        // characters aliases chars, so the change is made in place on the array toCharArray
        // returned.
        char[] characters = chars;
        characters[0] = (char) (characters[0] ^ 2);
        return chars;
    }

    // Second decoding step: every character is xor-ed with a repeating five-value key.
    private static String decodeString(char[] chars) {
        // The array is changed in place. The resulting String is interned, so equal texts share
        // one instance.
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 103;
                    break;
                case 1:
                    k = 63;
                    break;
                case 2:
                    k = 32;
                    break;
                case 3:
                    k = 50;
                    break;
                default:
                    k = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }
}
