/*
 * Provides a Swing editor for a ProxySettings object, covering an enable check box, host and port
 * fields, a choice between system and manual mode, and username and password fields. setSettings
 * registers proxyPropertyListener on the settings and copies their values into the fields. The
 * text fields report to a focus listener, and the radios and check box report to an action
 * listener. updateEnabledState turns whole sub-panels on or off from the enable box, the manual
 * radio and manualModeSupported, which the static initializer computes once from a system
 * property. The package-level static getters expose the controls to those listener classes.
 */
package com.bravirel.config;

import com.bravirel.ui.SecretDocument;
import com.bravirel.ui.SwingUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class ProxyPanel extends JPanel {
    
    /**
     * Set once when the class loads. When it is false, updateProxyMode always selects the system
     * radio and updateEnabledState keeps the credentials panel disabled.
     */
    private static final boolean manualModeSupported;
    private SettingsActionListener proxyActionListener;
    private SettingsFocusListener proxyFocusListener;
    /**
     * The only listener attached to the settings object itself; setSettings moves it between
     * objects.
     */
    private StatusViewUpdater proxyPropertyListener;
    private ProxySettings settings;
    /**
     * Disabled by updateEnabledState unless the proxy is enabled, manual mode is supported and the
     * manual radio is selected.
     */
    private JPanel credentialsPanel;
    private JTextField hostField;
    private JPasswordField passwordField;
    private JLabel passwordLabel;
    private JTextField portField;
    /**
     * Holds the two mode radios and is enabled or disabled as a whole with the enable box.
     */
    private JPanel radioPanel;
    private JPanel hostPanel;
    private JRadioButton systemRadio;
    private JRadioButton manualRadio;
    private JCheckBox enableBox;
    private JLabel usernameLabel;
    private JTextField usernameField;
    
    public ProxyPanel() {
        this(new ProxySettings());
    }
    
    /**
     * setSettings fills every field before any focus or action listener is added, so that initial
     * population never reaches those listeners.
     */
    public ProxyPanel(ProxySettings proxysettings) {
        proxyActionListener = new SettingsActionListener(this);
        proxyFocusListener = new SettingsFocusListener(this);
        proxyPropertyListener = new StatusViewUpdater(this);
        initComponents();
        setSettings(proxysettings);
        hostField.addFocusListener(proxyFocusListener);
        passwordField.addFocusListener(proxyFocusListener);
        portField.addFocusListener(proxyFocusListener);
        systemRadio.addActionListener(proxyActionListener);
        manualRadio.addActionListener(proxyActionListener);
        enableBox.addActionListener(proxyActionListener);
        usernameField.addFocusListener(proxyFocusListener);
    }
    
    public ProxySettings getSettings() {
        return settings;
    }
    
    /**
     * Detaches the status listener from the previous settings before attaching it to the new ones.
     * A null argument throws at addListener after the field has been replaced.
     */
    public void setSettings(ProxySettings proxysettings) {
        if(settings != null) {
            settings.onDetached(proxyPropertyListener);
        }
        settings = proxysettings;
        settings.addListener(proxyPropertyListener);
        updateFields();
    }
    
    /**
     * Copies all settings into the fields. It calls updateProxyMode before updateEnabledState
     * because the enabled state depends on which radio is selected.
     */
    protected void updateFields() {
        hostField.setText(settings.getHost());
        passwordField.setText(settings.getPassword());
        // The int port is appended to a StringBuffer to turn it into decimal text for the field.
        portField.setText((new StringBuffer()).append(settings.getPort()).append("").toString());
        enableBox.setSelected(settings.getEnabled());
        usernameField.setText(settings.getUsername());
        updateProxyMode();
        updateEnabledState();
    }
    
    /**
     * The enable box gates both the radio panel and the host panel. The credentials panel also
     * needs manual mode. For example, with the proxy enabled, manual mode supported and the system
     * radio selected, the radios and host panel are on and the credentials panel is off.
     */
    protected void updateEnabledState() {
        boolean flag = enableBox.isSelected();
        SwingUtils.setEnabledRecursive(radioPanel, flag);
        SwingUtils.setEnabledRecursive(hostPanel, flag);
        SwingUtils.setEnabledRecursive(credentialsPanel, flag && manualModeSupported && manualRadio.isSelected());
    }
    
    /**
     * Selects the manual radio only when manual mode is supported and the settings scheme equals
     * the constant. Otherwise it selects the system radio. Because both radios are in one
     * ButtonGroup, selecting one clears the other.
     */
    protected void updateProxyMode() {
        if(manualModeSupported && settings.getScheme().equals(decrypt(""))) {
            manualRadio.setSelected(true);
            if(!ConfigBase.debugMode) {
                return;
            }
        }
        systemRadio.setSelected(true);
    }
    
    /**
     * The outer GridBag panel places the enable box in row 0 across two columns. Row 1 holds the
     * titled host and port box on the left and the titled mode box on the right. Row 2 holds the
     * titled credentials box across both columns.
     */
    private void initComponents() {
        ButtonGroup buttongroup = new ButtonGroup();
        JPanel jpanel = new JPanel();
        enableBox = new JCheckBox();
        JPanel jpanel1 = new JPanel();
        hostPanel = new JPanel();
        JLabel jlabel = new JLabel();
        hostField = new JTextField();
        JLabel jlabel1 = new JLabel();
        portField = new JTextField();
        JPanel jpanel2 = new JPanel();
        radioPanel = new JPanel();
        systemRadio = new JRadioButton();
        manualRadio = new JRadioButton();
        JPanel jpanel3 = new JPanel();
        credentialsPanel = new JPanel();
        usernameLabel = new JLabel();
        usernameField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        setLayout(new BorderLayout());
        jpanel.setLayout(new GridBagLayout());
        enableBox.setText(decrypt(""));
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        // A gridwidth of 2 lets the check box span both columns of the row below.
        gridbagconstraints.gridwidth = 2;
        gridbagconstraints.anchor = 17;
        jpanel.add(enableBox, gridbagconstraints);
        jpanel1.setLayout(new BorderLayout());
        jpanel1.setBorder(new CompoundBorder(new TitledBorder(decrypt("")), new EmptyBorder(new Insets(2, 2, 2, 2))));
        hostPanel.setLayout(new GridBagLayout());
        jlabel.setText(decrypt(""));
        GridBagConstraints gridbagconstraints1 = new GridBagConstraints();
        gridbagconstraints1.gridx = 0;
        gridbagconstraints1.gridy = 0;
        gridbagconstraints1.anchor = 17;
        hostPanel.add(jlabel, gridbagconstraints1);
        hostField.setColumns(15);
        GridBagConstraints gridbagconstraints2 = new GridBagConstraints();
        gridbagconstraints2.gridx = 1;
        gridbagconstraints2.gridy = 0;
        gridbagconstraints2.insets = new Insets(0, 4, 0, 0);
        gridbagconstraints2.anchor = 17;
        hostPanel.add(hostField, gridbagconstraints2);
        jlabel1.setText(decrypt(""));
        GridBagConstraints gridbagconstraints3 = new GridBagConstraints();
        gridbagconstraints3.gridx = 0;
        gridbagconstraints3.gridy = 1;
        gridbagconstraints3.anchor = 17;
        gridbagconstraints3.insets = new Insets(4, 0, 0, 0);
        hostPanel.add(jlabel1, gridbagconstraints3);
        portField.setColumns(5);
        // The port field uses a SecretDocument in place of the default text model, so its text
        // storage follows that class's rules.
        portField.setDocument(new SecretDocument());
        GridBagConstraints gridbagconstraints4 = new GridBagConstraints();
        gridbagconstraints4.gridx = 1;
        gridbagconstraints4.gridy = 1;
        gridbagconstraints4.anchor = 17;
        gridbagconstraints4.insets = new Insets(4, 4, 0, 0);
        hostPanel.add(portField, gridbagconstraints4);
        jpanel1.add(hostPanel, decrypt(""));
        GridBagConstraints gridbagconstraints5 = new GridBagConstraints();
        gridbagconstraints5.gridx = 0;
        gridbagconstraints5.gridy = 1;
        // The value 3 is GridBagConstraints.VERTICAL, so the host box stretches to the row height
        // set by the mode box beside it.
        gridbagconstraints5.fill = 3;
        gridbagconstraints5.insets = new Insets(4, 0, 0, 0);
        jpanel.add(jpanel1, gridbagconstraints5);
        jpanel2.setLayout(new BorderLayout());
        jpanel2.setBorder(new CompoundBorder(new TitledBorder(decrypt("")), new EmptyBorder(new Insets(2, 2, 2, 2))));
        radioPanel.setLayout(new GridBagLayout());
        systemRadio.setText(decrypt(""));
        buttongroup.add(systemRadio);
        GridBagConstraints gridbagconstraints6 = new GridBagConstraints();
        gridbagconstraints6.gridx = 0;
        gridbagconstraints6.gridy = 0;
        radioPanel.add(systemRadio, gridbagconstraints6);
        manualRadio.setText(decrypt(""));
        buttongroup.add(manualRadio);
        GridBagConstraints gridbagconstraints7 = new GridBagConstraints();
        gridbagconstraints7.gridx = 0;
        gridbagconstraints7.gridy = 1;
        radioPanel.add(manualRadio, gridbagconstraints7);
        jpanel2.add(radioPanel, decrypt(""));
        GridBagConstraints gridbagconstraints8 = new GridBagConstraints();
        gridbagconstraints8.gridx = 1;
        gridbagconstraints8.gridy = 1;
        // The value 1 is GridBagConstraints.BOTH, and weightx 1.0 gives this mode box all the
        // extra horizontal space in row 1.
        gridbagconstraints8.fill = 1;
        gridbagconstraints8.insets = new Insets(4, 4, 0, 0);
        gridbagconstraints8.weightx = 1.0D;
        jpanel.add(jpanel2, gridbagconstraints8);
        jpanel3.setLayout(new BorderLayout());
        jpanel3.setBorder(new CompoundBorder(new TitledBorder(decrypt("")), new EmptyBorder(new Insets(2, 2, 2, 2))));
        credentialsPanel.setLayout(new GridBagLayout());
        usernameLabel.setText(decrypt(""));
        GridBagConstraints gridbagconstraints9 = new GridBagConstraints();
        gridbagconstraints9.gridx = 0;
        gridbagconstraints9.gridy = 0;
        gridbagconstraints9.anchor = 17;
        credentialsPanel.add(usernameLabel, gridbagconstraints9);
        usernameField.setColumns(20);
        GridBagConstraints gridbagconstraints10 = new GridBagConstraints();
        gridbagconstraints10.gridx = 1;
        gridbagconstraints10.gridy = 0;
        gridbagconstraints10.fill = 2;
        gridbagconstraints10.insets = new Insets(0, 4, 0, 0);
        gridbagconstraints10.anchor = 17;
        credentialsPanel.add(usernameField, gridbagconstraints10);
        passwordLabel.setText(decrypt(""));
        GridBagConstraints gridbagconstraints11 = new GridBagConstraints();
        gridbagconstraints11.gridx = 0;
        gridbagconstraints11.gridy = 1;
        gridbagconstraints11.insets = new Insets(4, 0, 0, 0);
        gridbagconstraints11.anchor = 17;
        credentialsPanel.add(passwordLabel, gridbagconstraints11);
        passwordField.setColumns(20);
        GridBagConstraints gridbagconstraints12 = new GridBagConstraints();
        gridbagconstraints12.gridx = 1;
        gridbagconstraints12.gridy = 1;
        gridbagconstraints12.fill = 2;
        gridbagconstraints12.insets = new Insets(4, 4, 0, 0);
        credentialsPanel.add(passwordField, gridbagconstraints12);
        jpanel3.add(credentialsPanel, decrypt(""));
        GridBagConstraints gridbagconstraints13 = new GridBagConstraints();
        gridbagconstraints13.gridx = 0;
        gridbagconstraints13.gridy = 2;
        gridbagconstraints13.gridwidth = 2;
        gridbagconstraints13.fill = 2;
        gridbagconstraints13.insets = new Insets(4, 0, 0, 0);
        // HORIZONTAL fill with weightx 1.0 lets the credentials box span the full width under both
        // row-1 boxes.
        gridbagconstraints13.weightx = 1.0D;
        jpanel.add(jpanel3, gridbagconstraints13);
        add(jpanel, decrypt(""));
    }
    
    /**
     * These static getters give package classes access to the private controls and the current
     * settings.
     */
    static JRadioButton getSystemRadio(ProxyPanel proxypanel) {
        return proxypanel.systemRadio;
    }
    
    static ProxySettings getSettingsOf(ProxyPanel proxypanel) {
        return proxypanel.settings;
    }
    
    static JRadioButton getManualRadio(ProxyPanel proxypanel) {
        return proxypanel.manualRadio;
    }
    
    static JCheckBox getEnableBox(ProxyPanel proxypanel) {
        return proxypanel.enableBox;
    }
    
    static JTextField getHostField(ProxyPanel proxypanel) {
        return proxypanel.hostField;
    }
    
    static JPasswordField getPasswordField(ProxyPanel proxypanel) {
        return proxypanel.passwordField;
    }
    
    static JTextField getPortField(ProxyPanel proxypanel) {
        return proxypanel.portField;
    }
    
    static JTextField getUsernameField(ProxyPanel proxypanel) {
        return proxypanel.usernameField;
    }
    
    static {
        // String.compareTo orders strings by character code, not numerically. The flag is true
        // only when the constant sorts strictly before the property value, and an equal value
        // gives false.
        manualModeSupported = decrypt("").compareTo(System.getProperty(decrypt(""))) < 0;
    }
    
    // Reverses the XOR obfuscation applied to string literals.
    private static String decrypt(String s) {
        // Each character is XORed with a five-entry key indexed by position modulo 5, and this key
        // differs from the one in FontPanel. The output always has the same length as the input.
        char ac[] = s.toCharArray();
        for(int i = 0; i < ac.length; i++) {
            ac[i] ^= new int[] {
                6, 39, 84, 116, 79
            }[i % 5];
        }
        return new String(ac);
    }
}
