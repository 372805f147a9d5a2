/*
 * Builds the settings view: a list of section titles beside a card panel, with OK, Cancel and
 * Apply buttons. The constructor creates the five settings panels and sorts them by title. It adds
 * each title to the list and each panel as a card of the same name. Selecting a title makes
 * CardSelectionListener show that card through the static accessors. Getters expose the buttons
 * and panels to the code that wires them up.
 */
package com.bravirel.config;

import com.bravirel.protocol2.EndianInputStream;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class SettingsDialog extends JPanel {
    
    private ExecutablePanel generalPanel;
    private FontStylePanel advancedPanel;
    private FontPanel fontPanel;
    private ProxyPanel authPanel;
    private ProfilePanel sessionPanel;
    private String generalTitle;
    private String advancedTitle;
    private String fontTitle;
    private String authTitle;
    private String sessionTitle;
    private CardLayout cardLayout;
    private CardSelectionListener navigationListener;
    private JButton applyButton;
    private JButton cancelButton;
    private JPanel cardPanel;
    private JScrollPane cardScroll;
    private JList navList;
    private JButton okButton;
    
    public SettingsDialog() {
        super();
        generalTitle = decrypt("");
        advancedTitle = decrypt("");
        fontTitle = decrypt("");
        authTitle = decrypt("");
        sessionTitle = decrypt("");
        // The listener is made here but attached only after the list has its model.
        navigationListener = new CardSelectionListener(this);
        boolean bool = ConfigBase.debugMode;
        initComponents();
        // Read after initComponents, which gives cardPanel its CardLayout; before that call
        // cardPanel is still null.
        cardLayout = (CardLayout)cardPanel.getLayout();
        // A case-insensitive TreeMap iterates titles in alphabetical order, ignoring case, and
        // this fixes the list order. Two titles equal when case is ignored share one entry, and
        // the later panel replaces the earlier one.
        Map map = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        generalPanel = new ExecutablePanel();
        advancedPanel = new FontStylePanel();
        fontPanel = new FontPanel();
        authPanel = new ProxyPanel();
        sessionPanel = new ProfilePanel();
        map.put(generalTitle, generalPanel);
        map.put(advancedTitle, advancedPanel);
        map.put(fontTitle, fontPanel);
        map.put(authTitle, authPanel);
        map.put(sessionTitle, sessionPanel);
        DefaultListModel defaultlistmodel = new DefaultListModel();
        java.util.Map.Entry entry;
        JComponent jcomponent;
        for(Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
            entry = (java.util.Map.Entry)iterator.next();
            Object obj = entry.getKey();
            jcomponent = (JComponent)entry.getValue();
            defaultlistmodel.addElement(obj);
            // The title becomes the card's name, which is the string CardSelectionListener passes
            // to show, so list entries and card names must be the same string.
            cardPanel.add(jcomponent, obj);
            if(bool) {
                EndianInputStream.bigEndian = !EndianInputStream.bigEndian;
                break;
            }
        }
        
        navList.setModel(defaultlistmodel);
        // Because the listener is added after setModel, filling the list shows nothing. Selecting
        // index 0 then fires the listener and shows the first card.
        navList.addListSelectionListener(navigationListener);
        if(!map.isEmpty()) {
            navList.setSelectedIndex(0);
        }
    }
    
    public JButton getApplyButton() {
        return applyButton;
    }
    
    public JButton getCancelButton() {
        return cancelButton;
    }
    
    public JButton getOkButton() {
        return okButton;
    }
    
    public String getGeneralTitle() {
        return generalTitle;
    }
    
    public String getAdvancedTitle() {
        return advancedTitle;
    }
    
    public String getFontTitle() {
        return fontTitle;
    }
    
    public String getAuthTitle() {
        return authTitle;
    }
    
    public String getSessionTitle() {
        return sessionTitle;
    }
    
    public ExecutablePanel getGeneralPanel() {
        return generalPanel;
    }
    
    public FontStylePanel getAdvancedPanel() {
        return advancedPanel;
    }
    
    public FontPanel getFontPanel() {
        return fontPanel;
    }
    
    public ProxyPanel getAuthPanel() {
        return authPanel;
    }
    
    public ProfilePanel getSessionPanel() {
        return sessionPanel;
    }
    
    public void selectPanel(String s) {
        // JList matches by equals, so unlike the map the title must match case exactly.
        navList.setSelectedValue(s, false);
    }
    
    /**
     * Lays out the title list, the button row and the scrollable card panel. The layout
     * constraints and button labels also pass through decrypt.
     */
    private void initComponents() {
        JScrollPane jscrollpane = new JScrollPane();
        navList = new JList();
        JPanel jpanel = new JPanel();
        JPanel jpanel1 = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        applyButton = new JButton();
        cardScroll = new JScrollPane();
        cardPanel = new JPanel();
        setLayout(new BorderLayout());
        navList.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        jscrollpane.setViewportView(navList);
        add(jscrollpane, decrypt(""));
        jpanel.setLayout(new BorderLayout());
        jpanel.setBorder(new EmptyBorder(new Insets(4, 0, 0, 0)));
        jpanel1.setLayout(new GridLayout(1, 0, 4, 0));
        okButton.setText(decrypt(""));
        jpanel1.add(okButton);
        cancelButton.setText(decrypt(""));
        jpanel1.add(cancelButton);
        applyButton.setText(decrypt(""));
        jpanel1.add(applyButton);
        jpanel.add(jpanel1, decrypt(""));
        add(jpanel, decrypt(""));
        cardScroll.setBorder(new EmptyBorder(new Insets(3, 7, 3, 3)));
        cardPanel.setLayout(new CardLayout());
        cardScroll.setViewportView(cardPanel);
        add(cardScroll, decrypt(""));
    }
    
    /**
     * These static accessors give CardSelectionListener the list, the card panel and the layout,
     * which are private here.
     */
    static JList getNavList(SettingsDialog settingsdialog) {
        return settingsdialog.navList;
    }
    
    static JPanel getCardPanel(SettingsDialog settingsdialog) {
        return settingsdialog.cardPanel;
    }
    
    static CardLayout getCardLayout(SettingsDialog settingsdialog) {
        return settingsdialog.cardLayout;
    }
    
    // Reverses the XOR obfuscation applied to string literals.
    private static String decrypt(String s) {
        // XORs each character with the key value at its index mod 5, so characters 0 and 5 use the
        // same value. The output has the input's length, and applying the method twice returns the
        // input.
        char ac[] = s.toCharArray();
        for(int i = 0; i < ac.length; i++) {
            ac[i] ^= new int[] {
                53, 38, 91, 28, 54
            }[i % 5];
        }
        return new String(ac);
    }
}
