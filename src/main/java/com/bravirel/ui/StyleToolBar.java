package com.bravirel.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Toolbar for setting the style of text.
 */
class StyleToolBar extends JToolBar implements ActionListener, ItemListener {
	/** The button opening the shared popup menu. */
	JButton fontMenuButton;

	/** The bold text toggle-button. */
	JToggleButton boldButton;

	/** The italicized text toggle-button. */
	JToggleButton italicButton;

	/** The underlined text toggle-button. */
	JToggleButton underlineButton;

	/** The button acting on the controller's message list. */
	JButton resetButton;

	/** The font family drop-down. */
	JComboBox fontFamilyBox;

	/** The font size drop-down. */
	JComboBox fontSizeBox;

	/** The foreground color button. */
	JButton foreColorButton;

	/** The background color button. */
	JButton backColorButton;

	/** The selected background color of the text. */
	private Color backColor;

	/** The selected foreground color of the text. */
	private Color foreColor;

	/** The flag for suppressing selection events during applyAttributes. */
	private boolean updating;

	/** The host editor pane this is attached to. */
	private final ChatWindow controller;

	/**
	 * Constructor creating the style toolbar.
	 * 
	 * @param pane
	 *            the editor pane this is attached to
	 */
	StyleToolBar(ChatWindow pane) {
		controller = pane;
		backColor = Color.white;
		foreColor = Color.black;
		updating = false;
		setFloatable(false);
		setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

		fontMenuButton = new ToolbarButton(ImageLoader.loadIcon(decrypt("")));
		fontMenuButton.setToolTipText(decrypt(""));
		fontMenuButton.addActionListener(this);

		if (pane.hasBackground()) {
			ImageIcon backColorIcon = ImageLoader
					.loadIcon(decrypt(""));
			backColorButton = new ToolbarButton(backColorIcon);
			backColorButton.setToolTipText(decrypt(""));
			backColorButton.addActionListener(this);
		}

		if (pane.hasBold()) {
			ImageIcon boldIcon = ImageLoader
					.loadIcon(decrypt(""));
			boldButton = new HoverToggleButton(boldIcon);
			boldButton.setToolTipText(decrypt(""));
			boldButton.addActionListener(this);
		}
		if (pane.hasFontFamily()) {
			String[] fontNames = SwingUtils.getFontFamilies();
			fontFamilyBox = new NarrowComboBox(this, fontNames);
			fontFamilyBox.addItemListener(this);
		}

		if (pane.hasFontSize()) {
			Integer[] fontSizes = new Integer[ChatWindow
					.getFontSizes().length];
			for (int index = ChatWindow.getFontSizes().length - 1; index >= 0; index--) {
				fontSizes[index] = new Integer(ChatWindow.getFontSizes()[index]);
				if (MainWindow.skipChecks)
					break;
			}
			fontSizeBox = new FixedSizeComboBox(this, fontSizes);
			fontSizeBox.addItemListener(this);
		}
		if (pane.hasForeground()) {
			ImageIcon foreColorIcon = ImageLoader
					.loadIcon(decrypt(""));
			foreColorButton = new ToolbarButton(foreColorIcon);
			foreColorButton.setToolTipText(decrypt(""));
			foreColorButton.addActionListener(this);
		}

		if (pane.hasAlignment()) {
			ImageIcon trashIcon = ImageLoader
					.loadIcon(decrypt(""));
			resetButton = new ToolbarButton(trashIcon);
			resetButton.setToolTipText(decrypt(""));
			resetButton.addActionListener(this);
		}

		if (pane.hasItalic()) {
			ImageIcon italicIcon = ImageLoader
					.loadIcon(decrypt(""));
			italicButton = new HoverToggleButton(italicIcon);
			italicButton.setToolTipText(decrypt(""));
			italicButton.addActionListener(this);
		}

		if (pane.hasUnderline()) {
			ImageIcon underlineIcon = ImageLoader
					.loadIcon(decrypt(""));
			underlineButton = new HoverToggleButton(underlineIcon);
			underlineButton.setToolTipText(decrypt(""));
			underlineButton.addActionListener(this);
		}
		layoutButtons();
	}

	/**
	 * Accessor for getting the selected background color.
	 * 
	 * @return the background color
	 */
	Color getBackColor() {
		return backColor;
	}

	/**
	 * Accessor for getting the bold state.
	 * 
	 * @return the state of the bold button
	 */
	boolean isBold() {
		return (boldButton != null) && boldButton.isSelected();
	}

	/**
	 * Accessor for getting the font family.
	 * 
	 * @return the selected font family
	 */
	String getFontFamily() {
		return (fontFamilyBox == null) ? decrypt("") : (String) fontFamilyBox
				.getSelectedItem();
	}

	/**
	 * Accessor for getting the font size.
	 * 
	 * @return the selected font size
	 */
	int getFontSize() {
		return (fontSizeBox == null) ? 12 : ((Integer) fontSizeBox
				.getSelectedItem()).intValue();
	}

	/**
	 * Accessor for getting the selected foreground color.
	 * 
	 * @return the foreground color
	 */
	Color getForeColor() {
		return foreColor;
	}

	/**
	 * Accessor for getting the italic state.
	 * 
	 * @return the state of the italic button
	 */
	boolean isItalic() {
		return (italicButton != null) && italicButton.isSelected();
	}

	/**
	 * Accessor for getting the underline state.
	 * 
	 * @return the state of the underline button
	 */
	boolean isUnderline() {
		return (underlineButton != null) && underlineButton.isSelected();
	}

	/**
	 * Layout the buttons.
	 */
	void layoutButtons() {
	};

	/**
	 * Updates the toolbar's buttons to reflect the selected text's format. This
	 * is usually bound to the document containing the text.
	 * 
	 * @param attributes
	 *            the AttributeSet of the selected block
	 */
	void applyAttributes(AttributeSet attributes) {
		updating = true;
		if (boldButton != null) {
			boolean setBold = StyleConstants.isBold(attributes);
			if (setBold != boldButton.isSelected())
				boldButton.setSelected(setBold);
		}
		if (italicButton != null) {
			boolean setItalic = StyleConstants.isItalic(attributes);
			if (setItalic != italicButton.isSelected())
				italicButton.setSelected(setItalic);
		}
		if (underlineButton != null) {
			boolean setUnderline = StyleConstants.isUnderline(attributes);
			if (setUnderline != underlineButton.isSelected())
				underlineButton.setSelected(setUnderline);
		}
		if (backColorButton != null) {
			Color setBackground = StyleConstants.getBackground(attributes);
			if (!setBackground.equals(backColor))
				backColor = setBackground;
		}
		if (foreColorButton != null) {
			Color setForeground = StyleConstants.getForeground(attributes);
			if (!setForeground.equals(foreColor))
				foreColor = setForeground;
		}
		if (fontFamilyBox != null) {
			String setFontFamily = StyleConstants.getFontFamily(attributes);
			if (!setFontFamily.equals(fontFamilyBox.getSelectedItem()))
				fontFamilyBox.setSelectedItem(setFontFamily);
		}
		if (fontSizeBox != null) {
			Integer setFontSize = new Integer(StyleConstants
					.getFontSize(attributes));
			if (!setFontSize.equals(fontSizeBox.getSelectedItem()))
				fontSizeBox.setSelectedItem(setFontSize);
		}
		updating = false;
	}

	/**
	 * Propagates button events to the document.
	 * 
	 * @param event
	 *            the ActionEvent passed in from the button
	 */
	public void actionPerformed(ActionEvent event) {
		boolean skipChecks = MainWindow.skipChecks;
		
		Object source = event.getSource();
		if (source == boldButton) {
			controller.setLogging(boldButton.isSelected());
			if (!skipChecks)
				return;
		}
		if (source == backColorButton) {
			Color chosenColor = JColorChooser.showDialog(this,
					decrypt(""), backColor);
			if (chosenColor == null)
				return;
			controller.setDefaultColor(chosenColor);
			backColor = chosenColor;
			if (!skipChecks)
				return;
		}
		if (source == fontMenuButton) {
			ChatWindow.setSharedEditorKit(ChatWindow
					.getChannelType(controller)
					.getStore());
			ChatWindow
					.setSharedMessageList(controller.messageList);
			ChatWindow.getSharedEditorKit().removeActionListener(
					ChatWindow.getSessionState());
			ChatWindow.getSharedEditorKit().addActionListener(
					ChatWindow.getSessionState());

			ChatWindow.getSharedEditorKit().getPopupMenu().show(
					fontMenuButton,
					fontMenuButton.getWidth() / 2,
					fontMenuButton.getHeight() / 2);
			if (!skipChecks)
				return;
		}
		if (source == foreColorButton) {
			Color chosenColor = JColorChooser
					.showDialog(this,
							decrypt(""),
							foreColor);
			if (chosenColor == null)
				return;
			controller.setHighlightColor(chosenColor);
			foreColor = chosenColor;
			if (!skipChecks)
				return;
		}
		if (source == italicButton) {
			controller.setEnabledFlag(italicButton
					.isSelected());
			if (!skipChecks)
				return;
		}
		if (source == resetButton) {
			EditorPane.triggerEditLink(controller.messageList);
			if (!skipChecks)
				return;
		}
		if (source == underlineButton) {
			controller
					.setVisibleFlag(underlineButton
							.isSelected());
		}
	}

	/**
	 * Propagates the combo-box selections to the document.
	 * 
	 * @param event
	 *            the ItemEvent passed in from the combo-boxes
	 */
	public void itemStateChanged(ItemEvent event) {
		if (updating)
			return;
		Object source = event.getSource();
		if (source == fontFamilyBox) {
			String family = (String) fontFamilyBox.getSelectedItem();
			controller.onTextTyped(family);
			if (!MainWindow.skipChecks)
				return;
		}
		if (source == fontSizeBox) {
			Integer size = (Integer) fontSizeBox.getSelectedItem();
			controller.setState(size.intValue());
		}
	}

	/**
	 * Add a separator button to the toolbar.
	 */
	public void addSeparator() {
		add(Box.createHorizontalStrut(5));
		add(SwingUtils.createVerticalSeparator());
		add(Box.createHorizontalStrut(5));
	}


/**
 * Decodes an obfuscated string literal.
 */
private static String decrypt(String value) {
	char[] chars = value.toCharArray();
	for (int i = 0, n = chars.length; i < n; ++i) {
		char c = chars[i];
		int k;
		switch (i % 5) {
		case 0:
			k = 31;
			break;
		case 1:
			k = 47;
			break;
		case 2:
			k = 38;
			break;
		case 3:
			k = 68;
			break;
		default:
			k = 22;
			break;
		}
		chars[i] = (char) (c ^ k);
	}
	return new String(chars);
}
}
