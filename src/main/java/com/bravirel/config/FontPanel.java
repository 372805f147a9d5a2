/*
 * Provides a Swing editor for one ColorSettings object, covering font family and size, bold,
 * italic, underline, background and foreground colours and an enabled flag, plus a read-only
 * preview pane. Control events go to a ControlActionListener, and styleListener is registered on
 * the current settings. updateControls copies settings into the controls and then restyles the
 * preview. The combo-box models are static, so every FontPanel built in the JVM uses the same two
 * models. The package-level static getters let the listener classes reach this panel's private
 * controls and settings.
 */
package com.bravirel.config;

import com.bravirel.ui.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class FontPanel extends JPanel {
    
    /**
     * Point sizes offered in the size combo box, in the order they appear.
     */
    private static final int[] fontSizes;
    /**
     * Built once in the static initializer and assigned to each panel's combo box. A
     * DefaultComboBoxModel stores the selected item itself, so panels sharing it share one
     * selection.
     */
    private static DefaultComboBoxModel fontFamilyModel;
    private static DefaultComboBoxModel fontSizeModel;

    private JButton backgroundButton;
    private JCheckBox boldBox;
    /**
     * Created before initComponents and setSettings so that it already exists when the controls
     * are wired up at the end of the constructor.
     */
    private ControlActionListener actionHandler;
    private JCheckBox enabledBox;
    private JComboBox fontFamilyBox;
    private JComboBox fontSizeBox;
    private JButton foregroundButton;
    private JCheckBox italicBox;
    private JTextPane previewPane;
    /**
     * Registered on whichever ColorSettings is current; setSettings moves it from the old object
     * to the new one.
     */
    private ControlChangeListener styleListener;
    private ColorSettings settings;
    private JCheckBox underlineBox;
    
    /**
     * Starts from a fresh ColorSettings so the panel always has a non-null settings object.
     */
    public FontPanel() {
        this(new ColorSettings());
    }
    
    /**
     * Step order matters. Listeners are created first because setSettings registers styleListener.
     * The shared models are installed before setSettings so updateControls can find matching
     * items. The preview text is set before its attributes are applied. Action handlers are
     * attached last, because JComboBox.setSelectedItem fires action events, and the initial
     * population should not reach actionHandler.
     */
    public FontPanel(ColorSettings colorsettings) {
        actionHandler = new ControlActionListener(this);
        styleListener = new ControlChangeListener(this);
        initComponents();
        fontFamilyBox.setModel(fontFamilyModel);
        fontSizeBox.setModel(fontSizeModel);
        // applyPreview styles the range from 0 to the document length, so the sample text has to
        // be in place before setSettings runs it.
        previewPane.setText(decrypt(""));
        setSettings(colorsettings);
        backgroundButton.addActionListener(actionHandler);
        boldBox.addActionListener(actionHandler);
        enabledBox.addActionListener(actionHandler);
        fontFamilyBox.addActionListener(actionHandler);
        fontSizeBox.addActionListener(actionHandler);
        foregroundButton.addActionListener(actionHandler);
        italicBox.addActionListener(actionHandler);
        underlineBox.addActionListener(actionHandler);
    }
    
    public ColorSettings getSettings() {
        return settings;
    }
    
    /**
     * Detaches styleListener from the previous settings so the old object no longer drives this
     * panel. Passing null throws a NullPointerException at addListener after the field has already
     * been overwritten.
     */
    public void setSettings(ColorSettings colorsettings) {
        if(settings != null) {
            settings.onDetached(styleListener);
        }
        settings = colorsettings;
        settings.addListener(styleListener);
        updateControls();
    }
    
    /**
     * JColorChooser.showDialog returns null when the dialog is cancelled, and in that case the
     * settings keep their current colour.
     */
    protected void chooseBackground() {
        Color color = JColorChooser.showDialog(this, decrypt(""), settings.getBackgroundColor());
        if(color != null) {
            settings.setBackgroundColor(color);
        }
    }
    
    /**
     * Mirrors chooseBackground for the foreground colour; a cancelled dialog leaves the colour
     * unchanged.
     */
    protected void chooseForeground() {
        Color color = JColorChooser.showDialog(this, decrypt(""), settings.getForegroundColor());
        if(color != null) {
            settings.setForegroundColor(color);
        }
    }
    
    /**
     * Pushes every setting into its control and then refreshes the preview. Colours have no
     * control of their own and appear only through applyPreview.
     */
    protected void updateControls() {
        boldBox.setSelected(settings.getBold());
        enabledBox.setSelected(settings.getEnabled());
        fontFamilyBox.setSelectedItem(settings.getFontFamily());
        // The size model holds Integer elements, so the int is boxed to match them by equals. The
        // combo box is not editable, so a size missing from the list, such as 20, is not found and
        // leaves the previous selection in place.
        fontSizeBox.setSelectedItem(new Integer(settings.getFontSize()));
        italicBox.setSelected(settings.getItalic());
        underlineBox.setSelected(settings.getUnderline());
        applyPreview();
    }
    
    /**
     * Builds one attribute set from all seven style values and applies it to the whole preview
     * document.
     */
    protected void applyPreview() {
        SimpleAttributeSet simpleattributeset = new SimpleAttributeSet();
        StyleConstants.setBackground(simpleattributeset, settings.getBackgroundColor());
        StyleConstants.setBold(simpleattributeset, settings.getBold());
        StyleConstants.setFontFamily(simpleattributeset, settings.getFontFamily());
        StyleConstants.setFontSize(simpleattributeset, settings.getFontSize());
        StyleConstants.setForeground(simpleattributeset, settings.getForegroundColor());
        StyleConstants.setItalic(simpleattributeset, settings.getItalic());
        StyleConstants.setUnderline(simpleattributeset, settings.getUnderline());
        StyledDocument styleddocument = previewPane.getStyledDocument();
        // The replace flag true clears the existing character attributes before applying the new
        // set, so only the current settings style the text. An empty document has length 0 and is
        // left unchanged.
        styleddocument.setCharacterAttributes(0, styleddocument.getLength(), simpleattributeset, true);
    }
    
    /**
     * The outer GridBag panel has two rows. Row 0 is a titled box holding, from top to bottom, the
     * family and size grid, the style check boxes, the colour buttons and the preview. Row 1 is a
     * titled box holding the enabled check box. Only a few components are kept in fields; the rest
     * exist just for layout.
     */
    private void initComponents() {
        JPanel jpanel = new JPanel();
        JPanel jpanel1 = new JPanel();
        JPanel jpanel2 = new JPanel();
        JLabel jlabel = new JLabel();
        JLabel jlabel1 = new JLabel();
        fontFamilyBox = new JComboBox();
        fontSizeBox = new JComboBox();
        JPanel jpanel3 = new JPanel();
        previewPane = new JTextPane();
        JPanel jpanel4 = new JPanel();
        boldBox = new JCheckBox();
        italicBox = new JCheckBox();
        underlineBox = new JCheckBox();
        JPanel jpanel5 = new JPanel();
        backgroundButton = new JButton();
        foregroundButton = new JButton();
        JPanel jpanel6 = new JPanel();
        JPanel jpanel7 = new JPanel();
        enabledBox = new JCheckBox();
        setLayout(new BorderLayout());
        jpanel.setLayout(new GridBagLayout());
        jpanel1.setLayout(new GridBagLayout());
        jpanel1.setBorder(new CompoundBorder(new TitledBorder(decrypt("")), new EmptyBorder(new Insets(2, 2, 2, 2))));
        jpanel2.setLayout(new GridBagLayout());
        jlabel.setText(decrypt(""));
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        // The value 2 is GridBagConstraints.HORIZONTAL, so the label stretches across its cell.
        gridbagconstraints.fill = 2;
        jpanel2.add(jlabel, gridbagconstraints);
        jlabel1.setText(decrypt(""));
        GridBagConstraints gridbagconstraints1 = new GridBagConstraints();
        gridbagconstraints1.gridx = 0;
        gridbagconstraints1.gridy = 1;
        gridbagconstraints1.fill = 2;
        gridbagconstraints1.insets = new Insets(4, 0, 0, 0);
        jpanel2.add(jlabel1, gridbagconstraints1);
        GridBagConstraints gridbagconstraints2 = new GridBagConstraints();
        // The value 17 is GridBagConstraints.WEST, which left-aligns the combo box in its cell.
        gridbagconstraints2.anchor = 17;
        gridbagconstraints2.insets = new Insets(0, 4, 0, 0);
        jpanel2.add(fontFamilyBox, gridbagconstraints2);
        GridBagConstraints gridbagconstraints3 = new GridBagConstraints();
        gridbagconstraints3.gridx = 1;
        gridbagconstraints3.gridy = 1;
        gridbagconstraints3.anchor = 17;
        gridbagconstraints3.insets = new Insets(4, 4, 0, 0);
        jpanel2.add(fontSizeBox, gridbagconstraints3);
        GridBagConstraints gridbagconstraints4 = new GridBagConstraints();
        gridbagconstraints4.gridx = 0;
        gridbagconstraints4.gridy = 0;
        gridbagconstraints4.anchor = 17;
        jpanel1.add(jpanel2, gridbagconstraints4);
        jpanel3.setLayout(new BorderLayout());
        jpanel3.setBorder(new CompoundBorder(new TitledBorder(decrypt("")), new EmptyBorder(new Insets(2, 2, 2, 2))));
        previewPane.setEditable(false);
        jpanel3.add(previewPane, decrypt(""));
        GridBagConstraints gridbagconstraints5 = new GridBagConstraints();
        gridbagconstraints5.gridx = 0;
        gridbagconstraints5.gridy = 3;
        gridbagconstraints5.fill = 2;
        gridbagconstraints5.insets = new Insets(4, 0, 0, 0);
        gridbagconstraints5.anchor = 17;
        gridbagconstraints5.weightx = 1.0D;
        // weightx 1.0 gives the preview row the extra horizontal space, and HORIZONTAL fill lets
        // it widen with the panel.
        jpanel1.add(jpanel3, gridbagconstraints5);
        jpanel4.setLayout(new GridBagLayout());
        boldBox.setText(decrypt(""));
        GridBagConstraints gridbagconstraints6 = new GridBagConstraints();
        gridbagconstraints6.anchor = 17;
        jpanel4.add(boldBox, gridbagconstraints6);
        italicBox.setText(decrypt(""));
        GridBagConstraints gridbagconstraints7 = new GridBagConstraints();
        gridbagconstraints7.gridx = 1;
        gridbagconstraints7.gridy = 0;
        gridbagconstraints7.anchor = 17;
        gridbagconstraints7.insets = new Insets(0, 4, 0, 0);
        jpanel4.add(italicBox, gridbagconstraints7);
        underlineBox.setText(decrypt(""));
        GridBagConstraints gridbagconstraints8 = new GridBagConstraints();
        gridbagconstraints8.gridx = 2;
        gridbagconstraints8.gridy = 0;
        gridbagconstraints8.anchor = 17;
        gridbagconstraints8.insets = new Insets(0, 4, 0, 0);
        jpanel4.add(underlineBox, gridbagconstraints8);
        GridBagConstraints gridbagconstraints9 = new GridBagConstraints();
        gridbagconstraints9.gridx = 0;
        gridbagconstraints9.gridy = 1;
        gridbagconstraints9.anchor = 17;
        gridbagconstraints9.insets = new Insets(4, 0, 0, 0);
        jpanel1.add(jpanel4, gridbagconstraints9);
        // One row with any number of columns and a 4-pixel gap, so the two colour buttons share
        // the width equally.
        jpanel5.setLayout(new GridLayout(1, 0, 4, 0));
        backgroundButton.setText(decrypt(""));
        jpanel5.add(backgroundButton);
        foregroundButton.setText(decrypt(""));
        jpanel5.add(foregroundButton);
        GridBagConstraints gridbagconstraints10 = new GridBagConstraints();
        gridbagconstraints10.gridx = 0;
        gridbagconstraints10.gridy = 2;
        gridbagconstraints10.insets = new Insets(4, 0, 0, 0);
        gridbagconstraints10.anchor = 17;
        jpanel1.add(jpanel5, gridbagconstraints10);
        GridBagConstraints gridbagconstraints11 = new GridBagConstraints();
        gridbagconstraints11.fill = 2;
        jpanel.add(jpanel1, gridbagconstraints11);
        jpanel6.setLayout(new BorderLayout());
        jpanel6.setBorder(new CompoundBorder(new TitledBorder(decrypt("")), new EmptyBorder(new Insets(2, 2, 2, 2))));
        jpanel7.setLayout(new GridBagLayout());
        jpanel7.setBorder(new EmptyBorder(new Insets(2, 2, 2, 2)));
        enabledBox.setText(decrypt(""));
        GridBagConstraints gridbagconstraints12 = new GridBagConstraints();
        gridbagconstraints12.anchor = 17;
        jpanel7.add(enabledBox, gridbagconstraints12);
        jpanel6.add(jpanel7, decrypt(""));
        GridBagConstraints gridbagconstraints13 = new GridBagConstraints();
        gridbagconstraints13.gridx = 0;
        gridbagconstraints13.gridy = 1;
        gridbagconstraints13.fill = 2;
        gridbagconstraints13.weightx = 1.0D;
        gridbagconstraints13.insets = new Insets(4, 0, 0, 0);
        jpanel.add(jpanel6, gridbagconstraints13);
        add(jpanel, decrypt(""));
    }
    
    /**
     * These static getters give package classes, such as the listeners given this panel, access to
     * the private controls.
     */
    static JButton getBackgroundButton(FontPanel fontpanel) {
        return fontpanel.backgroundButton;
    }
    
    static JCheckBox getBoldBox(FontPanel fontpanel) {
        return fontpanel.boldBox;
    }
    
    /**
     * Returns the settings object currently attached, which changes whenever setSettings is
     * called.
     */
    static ColorSettings getSettingsOf(FontPanel fontpanel) {
        return fontpanel.settings;
    }
    
    static JCheckBox getEnabledBox(FontPanel fontpanel) {
        return fontpanel.enabledBox;
    }
    
    static JComboBox getFontFamilyBox(FontPanel fontpanel) {
        return fontpanel.fontFamilyBox;
    }
    
    static JComboBox getFontSizeBox(FontPanel fontpanel) {
        return fontpanel.fontSizeBox;
    }
    
    static JButton getForegroundButton(FontPanel fontpanel) {
        return fontpanel.foregroundButton;
    }
    
    static JCheckBox getItalicBox(FontPanel fontpanel) {
        return fontpanel.italicBox;
    }
    
    static JCheckBox getUnderlineBox(FontPanel fontpanel) {
        return fontpanel.underlineBox;
    }
    
    static {
        // These values are wrapped as Integer elements in the size model below.
        fontSizes = (new int[] {
            8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 
            18, 24, 38
        });
        // The family names come from SwingUtils.getFontFamilies and become the choices in the
        // shared family model.
        fontFamilyModel = new DefaultComboBoxModel(SwingUtils.getFontFamilies());
        fontSizeModel = new DefaultComboBoxModel();
        // Each size is added as an Integer, the same type updateControls looks up by equals.
        int i = 0;
        do {
            if(i >= fontSizes.length) {
                break;
            }
            fontSizeModel.addElement(new Integer(fontSizes[i]));
            i++;
            if(ConfigBase.debugMode) {
                break;
            }
        } while(true);
    }
    
    // Reverses the XOR obfuscation applied to string literals.
    private static String decrypt(String s) {
        // Each character is XORed with a five-entry key chosen by index modulo 5; for example,
        // index 7 uses the entry at position 2. Applying the routine twice returns the input, and
        // the output always has the same length as the input.
        char ac[] = s.toCharArray();
        for(int i = 0; i < ac.length; i++) {
            ac[i] ^= new int[] {
                36, 25, 24, 62, 115
            }[i % 5];
        }
        return new String(ac);
    }
}
