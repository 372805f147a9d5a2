/*
 * Shows font family and size combo boxes, six option checkboxes and a read-only styled preview,
 * all bound to one FontSettings object. The family and size lists are static models shared by
 * every panel, filled once when the class loads. The constructor builds the components, fills the
 * preview with three styled runs, installs the shared models, binds the settings and then attaches
 * the handlers. updateControls copies the settings into the controls, and applyStyle reapplies the
 * family and size to the whole preview. Changes to the settings come back through the listener
 * registered on them.
 */
package com.bravirel.config;

import com.bravirel.ui.DialogUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Panel for choosing the font family and size and a set of options,
 * with a text preview.
 * 
 */
public class FontStylePanel extends JPanel {
	
	/**
	 * Source of the size choices; the static block copies each entry into fontSizeModel as an
	 * Integer, and stops after the first entry when ConfigBase.debugMode is set.
	 */
	private static final int[] presetSizes = {
	};
	/**
	 * Built once from DialogUtil.getFontFamilies() and shared by every panel; since a
	 * DefaultComboBoxModel stores the selected item, all panels using it show the same selection.
	 */
	private static DefaultComboBoxModel fontFamilyModel =
		new DefaultComboBoxModel(DialogUtil.getFontFamilies());
	private static DefaultComboBoxModel fontSizeModel = new DefaultComboBoxModel();
	static {
		for(int i = 0; i < presetSizes.length; i++) {
			fontSizeModel.addElement(new Integer(presetSizes[i]));
			if(ConfigBase.debugMode) break;
		}
	}
	
	/**
	 * Receives action events from every checkbox and both combo boxes.
	 */
	private OptionsActionListener actionHandler = new OptionsActionListener(this);
	/**
	 * Registered on the settings object in setSettings, not on a component, so it hears changes to
	 * the settings made elsewhere.
	 */
	private OptionsChangeListener focusHandler = new OptionsChangeListener(this);
	
	/**
	 * Never null after construction; setSettings calls addListener on it, so null fails with a
	 * NullPointerException.
	 */
	private FontSettings settings;
	private JCheckBox boldCheckBox;
	private JCheckBox italicCheckBox;
	private JCheckBox underlineCheckBox;
	private JCheckBox strikeCheckBox;
	private JCheckBox colorCheckBox;
	private JCheckBox smallCapsCheckBox;
	private JComboBox fontFamilyCombo;
	private JTextPane previewPane;
	private JComboBox fontSizeCombo;
	
	/**
	 * A font panel with default settings.
	 */
	public FontStylePanel() {
		this(new FontSettings());
	}
	/**
	 * A font panel with the given settings.
	 */
	public FontStylePanel(final FontSettings settings) {
		// Must run first, because the preview, the combos and the checkboxes used below are
		// created there.
		initComponents();
		try {
			// Appends three runs to the end of the preview: bold, then plain, then italic. The one
			// attribute set is reused, so bold is switched off before the second run and still off
			// for the third; each run takes its colour from a UIManager lookup.
			Document doc = previewPane.getDocument();
			SimpleAttributeSet attr = new SimpleAttributeSet();
			StyleConstants.setBold(attr, true);
			StyleConstants.setForeground(attr, UIManager.getColor(xorString("")));
			doc.insertString(doc.getLength(), xorString(""), attr);
			StyleConstants.setBold(attr, false);
			StyleConstants.setForeground(attr, UIManager.getColor(xorString("")));
			doc.insertString(doc.getLength(), xorString(""), attr);
			StyleConstants.setForeground(attr, UIManager.getColor(xorString("")));
			StyleConstants.setItalic(attr, true);
			doc.insertString(doc.getLength(), xorString(""), attr);
		} catch(javax.swing.text.BadLocationException e) {
			e.printStackTrace();
		}
		// The shared models go in before setSettings, so updateControls can select items that are
		// already in the lists.
		fontFamilyCombo.setModel(fontFamilyModel);
		fontSizeCombo.setModel(fontSizeModel);
		setSettings(settings);
		// Handlers are attached after setSettings, because JComboBox.setSelectedItem fires action
		// events; the first fill therefore reaches no handler, while later calls to updateControls
		// will.
		boldCheckBox.addActionListener(actionHandler);
		italicCheckBox.addActionListener(actionHandler);
		underlineCheckBox.addActionListener(actionHandler);
		strikeCheckBox.addActionListener(actionHandler);
		colorCheckBox.addActionListener(actionHandler);
		smallCapsCheckBox.addActionListener(actionHandler);
		fontFamilyCombo.addActionListener(actionHandler);
		fontSizeCombo.addActionListener(actionHandler);
	}
	
	public FontSettings getSettings() {
		return settings;
	}
	/**
	 * Unregisters focusHandler from the previous settings via onDetached, then registers it on the
	 * new ones and refreshes every control; the first call skips the detach because the field is
	 * still null.
	 */
	public void setSettings(final FontSettings settings) {
		if(this.settings != null) {
			this.settings.onDetached(focusHandler);
		}
		this.settings = settings;
		this.settings.addListener(focusHandler);
		updateControls();
	}
	
	/**
	 * Each checkbox is set from one settings getter; the size is boxed as an Integer so it equals
	 * the Integer items in fontSizeModel. On a non-editable JComboBox, a value not in the list is
	 * not selected.
	 */
	protected void updateControls() {
				boldCheckBox.setSelected(settings.getWrapText());
				italicCheckBox.setSelected(settings.getShowLines());
				underlineCheckBox.setSelected(settings.getAutoSave());
				strikeCheckBox.setSelected(settings.getBold());
				colorCheckBox.setSelected(settings.getItalic());
				smallCapsCheckBox.setSelected(settings.getEnabled());
				
				fontFamilyCombo.setSelectedItem(settings.getFamily());
				fontSizeCombo.setSelectedItem(new Integer(settings.getSize()));

				applyStyle();
	}
	/**
	 * With replace=false the family and size are merged over every character, so the bold, italic
	 * and colours set in the constructor survive. A document of length 0 gets no change.
	 */
	protected void applyStyle() {
		SimpleAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setFontFamily(attr, settings.getFamily());
		StyleConstants.setFontSize(attr, settings.getSize());
		StyledDocument doc = previewPane.getStyledDocument();
		doc.setCharacterAttributes(0, doc.getLength(), attr, false);
	}
	
	/**
	 * mainPanel has two rows. Row 0 is panel4: panel5 holds a label and the family combo in row 0
	 * and a label and the size combo in row 1, with the preview panel6 beneath. Row 1 is panel3, a
	 * 2-by-3 checkbox grid.
	 */
	private void initComponents() {
		JPanel mainPanel = new JPanel();
		JPanel panel4 = new JPanel();
		JPanel panel5 = new JPanel();
		JLabel label2 = new JLabel();
		fontFamilyCombo = new JComboBox();
		JLabel label3 = new JLabel();
		fontSizeCombo = new JComboBox();
		JPanel panel6 = new JPanel();
		previewPane = new JTextPane();
		JPanel panel3 = new JPanel();
		JPanel panel2 = new JPanel();
		underlineCheckBox = new JCheckBox();
		italicCheckBox = new JCheckBox();
		boldCheckBox = new JCheckBox();
		smallCapsCheckBox = new JCheckBox();
		strikeCheckBox = new JCheckBox();
		colorCheckBox = new JCheckBox();
		GridBagConstraints gridBagConstraints;

		setLayout(new BorderLayout());

		mainPanel.setLayout(new GridBagLayout());

		panel4.setLayout(new GridBagLayout());

		panel4.setBorder(new CompoundBorder(new TitledBorder(xorString("")), new EmptyBorder(new Insets(2, 2, 2, 2))));
		panel5.setLayout(new GridBagLayout());

		label2.setText(xorString(""));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		panel5.add(label2, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(0, 4, 0, 0);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		panel5.add(fontFamilyCombo, gridBagConstraints);

		label3.setText(xorString(""));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(4, 0, 0, 0);
		panel5.add(label3, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(4, 4, 0, 0);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		panel5.add(fontSizeCombo, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		panel4.add(panel5, gridBagConstraints);

		panel6.setLayout(new BorderLayout());

		panel6.setBorder(new CompoundBorder(new TitledBorder(xorString("")), new EmptyBorder(new Insets(2, 2, 2, 2))));
		previewPane.setEditable(false);
		panel6.add(previewPane, xorString(""));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(4, 0, 0, 0);
		gridBagConstraints.weightx = 1.0;
		panel4.add(panel6, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		mainPanel.add(panel4, gridBagConstraints);

		panel3.setLayout(new BorderLayout());

		panel3.setBorder(new CompoundBorder(new TitledBorder(xorString("")), new EmptyBorder(new Insets(2, 2, 2, 2))));
		panel2.setLayout(new GridBagLayout());

		// With default constraints the first two checkboxes take row 0, columns 0 and 1; the rest
		// are placed by explicit gridx and gridy.
		underlineCheckBox.setText(xorString(""));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		panel2.add(underlineCheckBox, gridBagConstraints);

		italicCheckBox.setText(xorString(""));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 4, 0, 0);
		panel2.add(italicCheckBox, gridBagConstraints);

		boldCheckBox.setText(xorString(""));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		panel2.add(boldCheckBox, gridBagConstraints);

		smallCapsCheckBox.setText(xorString(""));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 4, 0, 0);
		panel2.add(smallCapsCheckBox, gridBagConstraints);

		strikeCheckBox.setText(xorString(""));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		panel2.add(strikeCheckBox, gridBagConstraints);

		colorCheckBox.setText(xorString(""));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 4, 0, 0);
		panel2.add(colorCheckBox, gridBagConstraints);

		panel3.add(panel2, xorString(""));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(4, 0, 0, 0);
		gridBagConstraints.weightx = 1.0;
		mainPanel.add(panel3, gridBagConstraints);

		add(mainPanel, xorString(""));
	}
	
	/**
	 * Static package accessors give the option listeners reach to the private controls and
	 * settings.
	 */
	static JCheckBox getBoldCheckBox(FontStylePanel panel) {
		return panel.boldCheckBox;
	}

	static FontSettings getSettingsOf(FontStylePanel panel) {
		return panel.settings;
	}

	static JCheckBox getItalicCheckBox(FontStylePanel panel) {
		return panel.italicCheckBox;
	}

	static JCheckBox getUnderlineCheckBox(FontStylePanel panel) {
		return panel.underlineCheckBox;
	}

	static JCheckBox getStrikeCheckBox(FontStylePanel panel) {
		return panel.strikeCheckBox;
	}

	static JCheckBox getColorCheckBox(FontStylePanel panel) {
		return panel.colorCheckBox;
	}

	static JCheckBox getSmallCapsCheckBox(FontStylePanel panel) {
		return panel.smallCapsCheckBox;
	}

	static JComboBox getFontFamilyCombo(FontStylePanel panel) {
		return panel.fontFamilyCombo;
	}
	
	static JComboBox getFontSizeCombo(FontStylePanel panel) {
		return panel.fontSizeCombo;
	}
	
	/**
	 * XOR-decodes an embedded string with a five-value repeating key.
	 */
	private static String xorString(String s) {
		char[] charArray = s.toCharArray();
		int len = charArray.length;
		// The key cycles on index modulo 5, so index 3 (and 8) uses 118; XOR is its own inverse,
		// so encoding and decoding use this same routine.
		for(int i = 0; i < len; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 72;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 119;
					break;
			}
			charArray[i] = (char) (charArray[i] ^ key);
		}
		return new String(charArray);
	}
}
