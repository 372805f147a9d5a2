/*
 * Builds a modal Swing dialog that shows read-only information: a large titled icon, four labelled
 * text fields, and a three-column table drawn as padded text under a grey header row, with an OK
 * button and, when AppState reports a data directory, a Cancel button. Callers fill the fields
 * with the setters and setTableContent, then call showCentered, which packs, positions and shows
 * the dialog and blocks until a button hides it; isConfirmed then tells whether onCancel ran. A
 * ButtonActionListener is attached to both buttons, an InfoDialogWindowListener to the window, and
 * Escape is bound to a CloseOnEscape listener in createRootPane. Every label and button text is
 * replaced with a string looked up in AppState's message bundle.
 */
package com.bravirel.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import com.bravirel.protocol2.EndianInputStream;

/**
 * The information dialog shows messages with enlarged icon and title and
 * requests a confirmation of the user. It is used to display modal-dialog
 * confirmation messages.
 * <p>
 * The Cancel button can be hidden. The result will be indicated by
 * {@link InfoDialog#isConfirmed()}. To show the dialog at a centered location
 * use {@link InfoDialog#showCentered()}.
 */
public class InfoDialog extends JDialog {

	
	/**
	 * True by default and again after every showCentered; only onCancel sets it to false, so a
	 * caller reading isConfirmed after the modal call learns whether Cancel was pressed.
	 */
	boolean				confirmed			= true;
	boolean				shown				= true;
	/**
	 * Declared without an initializer on purpose of Java's field order: createRootPane assigns it
	 * while the JDialog superclass constructor runs, and an initializer here would overwrite that
	 * value afterwards.
	 */
	ActionListener		escapeAction;
	/**
	 * Guards addNotify so the insets are added to the size only on the first call.
	 */
	boolean				notified			= false;
	JPanel				buttonPanel			= new JPanel();
	JButton				okButton			= new JButton();
	JButton				cancelButton		= new JButton();
	JPanel				iconPanel			= new JPanel();
	JLabel				iconLabel			= new JLabel();
	JPanel				fieldsPanel			= new JPanel();
	JPanel				gridPanel			= new JPanel();
	JLabel				firstLabel			= new JLabel();
	JTextField			firstField			= new JTextField();
	JLabel				secondLabel			= new JLabel();
	JTextField			secondField			= new JTextField();
	JLabel				thirdLabel			= new JLabel();
	JTextField			thirdField			= new JTextField();
	JLabel				fourthLabel			= new JLabel();
	JTextField			fourthField			= new JTextField();
	/**
	 * Holds the header field above the scrolling text area that together show the table filled by
	 * setTableContent.
	 */
	JPanel				tablePanel			= new JPanel();
	JTextField			headerField			= new JTextField();
	JScrollPane			scrollPane			= new JScrollPane();
	JTextArea			textArea			= new JTextArea();
	
	
	/**
	 * Initializes and constructs the component.
	 * <p>
	 * 
	 * @param parent is the parent frame of this dialog
	 */
	public InfoDialog (Frame parent) {
		// The second argument makes the dialog modal, so setVisible(true) in showCentered does not
		// return until the dialog is hidden again.
		super(parent, true);
		setVisible(false);
		getContentPane().setLayout(new BorderLayout(0, 0));
		setSize(400, 360);
		buttonPanel.setLayout(new GridBagLayout());
		// This add(String, Component) form passes the string to the BorderLayout as the region in
		// which the panel is placed.
		getContentPane().add(decodeString(""), buttonPanel);
		okButton.setText(decodeString(""));
		okButton.setActionCommand(decodeString(""));
		buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(16,
				16, 16, 16), 0, 0));
		cancelButton.setText(decodeString(""));
		cancelButton.setActionCommand(decodeString(""));
		buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 1.0,
			1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(16, 0, 16, 16), 0, 0));
		iconPanel.setLayout(new GridBagLayout());
		getContentPane().add(decodeString(""), iconPanel);
		iconLabel.setText(decodeString(""));
		// An icon resource that cannot be loaded raises an exception that is swallowed, so the
		// dialog is still built, only without an icon.
		try {
			iconLabel.setIcon(new ImageIcon(
				getClass().getResource(decodeString(""))));
		} catch(Exception e) {
		}
		iconPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(16,
				16, 8, 16), 0, 0));
		iconLabel.setFont(new Font(decodeString(""), java.awt.Font.BOLD,
			24));
		fieldsPanel.setLayout(new BorderLayout(0, 0));
		getContentPane().add(decodeString(""), fieldsPanel);
		gridPanel.setLayout(new GridBagLayout());
		fieldsPanel.add(decodeString(""), gridPanel);
		firstLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		firstLabel.setText(decodeString(""));
		gridPanel.add(firstLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(6, 16, 0, 8), 8, 0));
		// The display fields are non-editable and do not take focus on a mouse click, which keeps
		// keyboard focus on the buttons.
		firstField.setRequestFocusEnabled(false);
		firstField.setText(decodeString(""));
		firstField.setEditable(false);
		gridPanel.add(firstField, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
				6, 0, 0, 8), 12, 4));
		firstField.setFont(new Font(decodeString(""), java.awt.Font.PLAIN,
			12));
		secondLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		secondLabel.setText(decodeString(""));
		gridPanel.add(secondLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(6, 16, 0, 8), 12, 0));
		secondField.setRequestFocusEnabled(false);
		secondField.setText(decodeString(""));
		secondField.setEditable(false);
		gridPanel.add(secondField, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(6, 0, 0, 16), 12, 4));
		secondField.setFont(new Font(decodeString(""), java.awt.Font.PLAIN,
			12));
		thirdLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		thirdLabel.setText(decodeString(""));
		gridPanel.add(thirdLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(6, 16, 0, 8), 8, 0));
		thirdField.setRequestFocusEnabled(false);
		thirdField.setText(decodeString(""));
		thirdField.setEditable(false);
		// A gridwidth of 3 makes this field span columns 1 to 3, the width taken by the first
		// row's field, second label and second field.
		gridPanel.add(thirdField, new GridBagConstraints(1, 1, 3, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(6, 0, 0, 16), 12, 4));
		thirdField.setFont(new Font(decodeString(""), java.awt.Font.PLAIN,
			12));
		fourthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		fourthLabel.setText(decodeString(""));
		gridPanel.add(fourthLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(6, 16, 16, 8), 8, 0));
		fourthField.setRequestFocusEnabled(false);
		fourthField.setText(decodeString(""));
		fourthField.setEditable(false);
		gridPanel.add(fourthField, new GridBagConstraints(1, 2, 3, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(6, 0, 16, 16), 12, 4));
		fourthField.setFont(new Font(decodeString(""), java.awt.Font.PLAIN,
			12));
		tablePanel.setLayout(new GridBagLayout());
		fieldsPanel.add(decodeString(""), tablePanel);
		headerField.setRequestFocusEnabled(false);
		headerField.setText(decodeString(""));
		headerField.setEditable(false);
		tablePanel.add(headerField, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 16, 0, 16), 0, 4));
		// Grey background and white text set the header row apart from the table rows below it.
		headerField.setBackground(java.awt.Color.gray);
		headerField.setForeground(java.awt.Color.white);
		headerField.setFont(new Font(decodeString(""), java.awt.Font.PLAIN,
			12));
		scrollPane.setRequestFocusEnabled(false);
		// Only vertical scrolling is offered; rows wider than the area get no horizontal scroll
		// bar.
		scrollPane
			.setHorizontalScrollBarPolicy(
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setOpaque(true);
		scrollPane.setDoubleBuffered(true);
		tablePanel.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
				16, 0, 16), 0, 0));
		// Six rows set the preferred height that the scroll pane reports to pack in showCentered.
		textArea.setRows(6);
		textArea.setRequestFocusEnabled(false);
		textArea.setEditable(false);
		scrollPane.getViewport().add(textArea);
		textArea.setFont(new Font(decodeString(""), java.awt.Font.PLAIN,
			12));
		ButtonActionListener buttonListener = new ButtonActionListener(this);
		cancelButton.addActionListener(buttonListener);
		okButton.addActionListener(buttonListener);
		addWindowListener(new InfoDialogWindowListener(this));
		// ResourceBundle.getString throws MissingResourceException if a key is absent, which would
		// abort construction.
		ResourceBundle messages = AppState.getMessages();
		iconLabel.setText(messages.getString(decodeString("")));
		firstLabel.setText(messages.getString(decodeString("")));
		secondLabel.setText(
			messages.getString(decodeString("")));
		thirdLabel.setText(
			messages.getString(decodeString("")));
		fourthLabel.setText(messages.getString(decodeString("")));
		okButton.setText(messages.getString(decodeString("")));
		cancelButton.setText(messages.getString(decodeString("")));
		// Without a data directory the Cancel button is disabled and taken out of its panel, so OK
		// is the only button left to close the dialog.
		if(!AppState.hasDataDir()) {
			cancelButton.setEnabled(false);
			buttonPanel.remove(cancelButton);
		}
		if(EndianInputStream.bigEndian)
			AppState.breakFlag++;
	}
	
	
	public InfoDialog () {
		this((Frame) null);
	}
	
	
	/**
	 * Sizes the dialog to its content, places it on the screen and shows it modally.
	 */
	public void showCentered () {
		pack();
		Dimension size = getSize();
		// The packed width is widened by 8 pixels while the height is kept.
		setSize(size.width + 8, size.height);
		Dimension workSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Horizontal position is centred; the vertical gap is divided by 2.5 rather than 2, which
		// puts the dialog above centre. Example: screen height 1080, dialog height 330, so y is
		// 750 / 2.5 = 300 instead of 375.
		setLocation(
			(workSize.width - getSize().width) / 2,
			(int) ((workSize.height - getSize().height) / 2.5));
		// Both flags are reset before showing so a reused dialog does not report the previous
		// answer.
		confirmed = true;
		shown = true;
		setVisible(true);
	}
	
	
	/**
	 * JDialog calls this while it is being constructed; the condition value 2 is
	 * JComponent.WHEN_IN_FOCUSED_WINDOW, so Escape triggers the listener whenever any component of
	 * this dialog has focus.
	 */
	protected JRootPane createRootPane () {
		escapeAction = new CloseOnEscape(this);
		JRootPane rootPane = new JRootPane();
		rootPane.registerKeyboardAction(
			escapeAction,
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			2);
		return rootPane;
	}
	
	
	/**
	 * The size is read before super.addNotify because the frame insets are reported only once the
	 * native peer exists; they are then added so the earlier size becomes the inner area. Example:
	 * 400x360 with insets top 30, left 4, bottom 4, right 4 becomes 408x394.
	 */
	public void addNotify () {
		Dimension size = getSize();
		super.addNotify();
		if(notified)
			return;
		notified = true;
		Insets insets = getInsets();
		setSize(insets.left + insets.right + size.width, insets.top
			+ insets.bottom + size.height);
	}
	
	
	/**
	 * Clears the confirmation and hides the dialog, which lets the blocked showCentered call
	 * return.
	 */
	void onCancel (ActionEvent e) {
		confirmed = false;
		setVisible(false);
	}
	
	
	/**
	 * Hides the dialog without touching confirmed, so it stays true.
	 */
	void onOk (ActionEvent e) {
		setVisible(false);
	}
	
	
	public void setFirstField (String first) {
		firstField.setText(first);
	}
	
	
	public void setSecondField (String second) {
		secondField.setText(second);
	}
	
	
	public void setThirdField (String third) {
		thirdField.setText(third);
	}
	
	
	public void setFourthField (String fourth) {
		fourthField.setText(fourth);
	}
	
	
	/**
	 * Fills the header field and the text area with three columns which are
	 * aligned by padding up to the longest entry of the first two columns.
	 */
	public void setTableContent (
		String array1[],
		String array2[],
		String array3[]) {
		// Only as many rows as the shortest array holds are shown; with lengths 5, 3 and 4 the
		// table gets 3 rows. A null array throws NullPointerException here.
		int size = array1.length;
		if(size > array2.length)
			size = array2.length;
		if(size > array3.length)
			size = array3.length;
		// The three column headers come from the message bundle; space1 to space3 are the gaps
		// placed before each column.
		ResourceBundle messages = AppState.getMessages();
		int space1 = 1;
		String header1 = messages.getString(decodeString(""));
		int space2 = 3;
		String header2 = messages.getString(decodeString(""));
		int space3 = 3;
		String header3 = messages.getString(decodeString(""));
		// The widths of the first two columns start at their header lengths and grow to the
		// longest entry; the third column is last on each line and needs no width.
		int length1 = header1.length();
		int length2 = header2.length();
		int i = 0;
		do {
			if(i >= size)
				break;
			if(length1 < array1[i].length())
				length1 = array1[i].length();
			if(length2 < array2[i].length())
				length2 = array2[i].length();
			i++;
			if(AppState.breakFlag != 0)
				break;
		} while(true);
		// Padding is taken as a prefix of this string, so it must be at least as long as the
		// widest gap or substring throws StringIndexOutOfBoundsException.
		String padding = decodeString("");
		// Each column is followed by as many padding characters as it falls short of its column
		// width. Example: header1 of length 4 and a longest first-column entry of length 7 give 1
		// leading character, the header, 3 filler characters, then 3 before header2.
		String value = padding.substring(0, space1) + header1
			+ padding.substring(0, length1 - header1.length())
			+ padding.substring(0, space2) + header2
			+ padding.substring(0, length2 - header2.length())
			+ padding.substring(0, space3) + header3;
		headerField.setText(value);
		// Rows are built with the same layout as the header, so the columns line up when the text
		// font is monospaced.
		value = "";
		i = 0;
		do {
			if(i >= size)
				break;
			value = value + padding.substring(0, space1) + array1[i]
				+ padding.substring(0, length1 - array1[i].length())
				+ padding.substring(0, space2) + array2[i]
				+ padding.substring(0, length2 - array2[i].length())
				+ padding.substring(0, space3) + array3[i];
			// A line break is added only between rows, so the text has no trailing newline and an
			// empty table leaves the area empty.
			if(i < size - 1) {
				value = value + "\n";
			}
			i++;
			if(AppState.breakFlag != 0)
				break;
		} while(true);
		textArea.setText(value);
	}
	
	
	public boolean isConfirmed () {
		return confirmed;
	}
	
	
	/**
	 * Focus moves to OK on every activation, not only the first, so Enter or Space acts on OK
	 * after switching back to the dialog.
	 */
	void onWindowActivated (WindowEvent event) {
		okButton.requestFocus();
	}
	
	
	void onWindowOpened (WindowEvent event) {
		okButton.requestFocus();
	}
	
	
	/**
	 * The decoding function.
	 * <p>
	 * 
	 * @param s is the string which has to be decoded
	 * @return the decoded string
	 */
	private static String decodeString (String s) {
		// Works on a copy of the input's characters and returns a new string of the same length.
		char c[] = s.toCharArray();
		for(int i = 0, k = c.length; i < k; i++) {
			int key;
			// The key is chosen by position modulo 5, so indexes 0, 5, 10 and so on share a key
			// and the cycle repeats.
			switch(i % 5) {
				case 0:
					key = 65;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 110;
					break;
				case 3:
					key = 125;
					break;
				default:
					key = 57;
					break;
			}
			// XOR with the same key undoes itself, so applying this method twice returns the
			// original string.
			c[i] = (char)(c[i] ^ key);
		}
		return new String(c);
	}

}
