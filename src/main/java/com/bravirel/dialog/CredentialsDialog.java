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
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * The credential dialog shows two input fields on an input mask and requests
 * a confirmation of the user. It is used to display modal-dialog confirmation
 * messages.
 * <p>
 * The result will be indicated by {@link CredentialsDialog#isConfirmed()}. To
 * show the dialog at a centered location use
 * {@link CredentialsDialog#showCentered()}.
 */
public class CredentialsDialog extends JDialog {

	
	/**
	 * The flag indicating the user has confirmed the opened dialog.
	 */
	boolean				confirmed			= true;
	boolean				focusPending		= true;
	
	/**
	 * The escape-action which is called on pressing the escape key.
	 */
	ActionListener		escapeAction;
	
	/**
	 * The flag which indicates the dialog has been notified already.
	 */
	boolean				notified			= false;
	JPanel				iconPanel			= new JPanel();
	JLabel				iconLabel			= new JLabel();
	JPanel				inputPanel			= new JPanel();
	JLabel				firstLabel			= new JLabel();
	JTextField			firstField			= new JTextField();
	JLabel				secondLabel			= new JLabel();
	JTextField			secondField			= new JTextField();
	JPanel				buttonPanel			= new JPanel();
	JButton				okButton			= new JButton();
	JButton				cancelButton		= new JButton();
	
	
	/**
	 * The constructor prepares and initializes this dialog with all required
	 * components and interfaces on a given frame instance.
	 * <p>
	 * 
	 * @param parent is the parent frame
	 */
	public CredentialsDialog (Frame parent) {
		super(parent, true);
		setVisible(false);
		getContentPane().setLayout(new BorderLayout(0, 0));
		setSize(468, 188);
		iconPanel.setLayout(new GridBagLayout());
		getContentPane().add(decodeString(""), iconPanel);
		iconLabel.setText(decodeString(""));
		try {
			iconLabel.setIcon(new ImageIcon(getClass().getResource(decodeString(""))));
		} catch(Exception e) {
		}
		iconPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(16,
				16, 8, 16), 0, 0));
		iconLabel.setFont(new Font(decodeString(""), java.awt.Font.BOLD,
			24));
		inputPanel.setLayout(new GridBagLayout());
		getContentPane().add(decodeString(""), inputPanel);
		firstLabel.setText(decodeString(""));
		inputPanel.add(firstLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 16,
				0, 8), 4, 2));
		firstField.setText(decodeString(""));
		inputPanel.add(firstField, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 16), 12, 4));
		firstField.setFont(new Font(decodeString(""), java.awt.Font.PLAIN,
			12));
		secondLabel.setText(decodeString(""));
		inputPanel.add(secondLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 16,
				0, 8), 4, 2));
		secondField.setText(decodeString(""));
		inputPanel.add(secondField, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(4, 0, 0, 16), 12, 4));
		secondField.setFont(new Font(decodeString(""), java.awt.Font.PLAIN,
			12));
		buttonPanel.setLayout(new GridBagLayout());
		getContentPane().add(decodeString(""), buttonPanel);
		okButton.setText(decodeString(""));
		okButton.setActionCommand(decodeString(""));
		buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(16,
				16, 16, 16), 0, 0));
		cancelButton.setText(decodeString(""));
		cancelButton.setActionCommand(decodeString(""));
		buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(16,
				0, 16, 16), 0, 0));
		DialogActionListener dialogListener = new DialogActionListener(this);
		cancelButton.addActionListener(dialogListener);
		okButton.addActionListener(dialogListener);
		addWindowListener(new CredentialsWindowListener(this));
		CredentialsFocusListener focusListener = new CredentialsFocusListener(
			this);
		firstField.addFocusListener(focusListener);
		secondField.addFocusListener(focusListener);
		CredentialsKeyListener keyListener = new CredentialsKeyListener(this);
		firstField.addKeyListener(keyListener);
		secondField.addKeyListener(keyListener);
		ResourceBundle messages = AppState.getMessages();
		iconLabel.setText(messages.getString(decodeString("")));
		firstLabel.setText(
			messages.getString(decodeString("")));
		secondLabel.setText(messages.getString(
			decodeString("")));
		okButton
			.setText(messages.getString(decodeString("")));
		cancelButton.setText(messages
			.getString(decodeString("")));
	}
	
	
	/**
	 * The constructor prepares and initializes this dialog with all required
	 * components and interfaces.
	 */
	public CredentialsDialog () {
		this((Frame) null);
	}
	
	
	/**
	 * Shows absolute-centered dialog and resets the confirmation indicator.
	 * <p>
	 */
	public void showCentered () {
		String temp = getFirstField();
		setFirstField(decodeString(""));
		pack();
		setFirstField(temp);
		Dimension workSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(
			(workSize.width - getSize().width) / 2,
			(int) ((workSize.height - getSize().height) / 2.5));
		confirmed = true;
		focusPending = true;
		setVisible(true);
	}
	
	
	/**
	 * Creates and returns a root-pane which customizes standard dialog.
	 * <p>
	 */
	protected JRootPane createRootPane () {
		this.escapeAction = new CloseDialogListener(this);
		JRootPane rootPane = new JRootPane();
		rootPane.registerKeyboardAction(
			escapeAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
		return rootPane;
	}
	
	
	/**
	 * Notifies this dialog to reposition and resize properly the managed view
	 * components.
	 * <p>
	 */
	public void addNotify () {
		Dimension oldSize = getSize();
		super.addNotify();
		if(notified)
			return;
		notified = true;
		Insets dialogInsets = getInsets();
		setSize(
			dialogInsets.left + dialogInsets.right + oldSize.width,
			dialogInsets.top + dialogInsets.bottom + oldSize.height);
	}
	
	
	/**
	 * The callback which is called on {@link #okButton} being pressed.
	 * <p>
	 */
	void onOk (ActionEvent event) {
		setVisible(false);
	}
	
	
	/**
	 * The callback which is called on {@link #cancelButton} being pressed.
	 * <p>
	 */
	void onCancel (ActionEvent event) {
		confirmed = false;
		setVisible(false);
	}
	
	
	/**
	 * Returns the content of the first input field.
	 * <p>
	 * 
	 * @return the text inserted into the first input field
	 */
	public String getFirstField () {
		return firstField.getText();
	}
	
	
	/**
	 * Sets the content of the first input field.
	 * <p>
	 * 
	 * @param first is the text to insert into the first input field
	 */
	public void setFirstField (String first) {
		firstField.setText(first);
	}
	
	
	/**
	 * Returns a name content.
	 * <p>
	 * 
	 * @return the content of the second input field
	 */
	public String getName () {
		return secondField.getText();
	}
	
	
	/**
	 * Sets the content of the second input field to the given name.
	 * <p>
	 */
	public void setName (String name) {
		secondField.setText(name);
	}
	
	
	/**
	 * Returns {@code true} if this dialog has been confirmed and {@code false}
	 * if not.
	 * <p>
	 */
	public boolean isConfirmed () {
		return confirmed;
	}
	
	
	/**
	 * The callback which is called when opening this dialog; focuses the first
	 * input field once per showing.
	 * <p>
	 */
	void onWindowOpened (WindowEvent event) {
		if(focusPending) {
			firstField.requestFocus();
			focusPending = false;
		}
	}
	
	
	/**
	 * The callback which is called when activating this dialog; focuses the
	 * first input field once per showing.
	 * <p>
	 */
	void onWindowActivated (WindowEvent event) {
		if(focusPending) {
			firstField.requestFocus();
			focusPending = false;
		}
	}
	
	
	/**
	 * The callback which is called on losing focus on the first input field.
	 * <p>
	 */
	void onFirstFocusLost (FocusEvent event) {
		firstField.select(0, 0);
	}
	
	
	/**
	 * The callback which is called on losing focus on the second input field.
	 * <p>
	 */
	void onSecondFocusLost (FocusEvent event) {
		secondField.select(0, 0);
	}
	
	
	/**
	 * The callback which is called on gaining focus on the first input field.
	 * <p>
	 */
	void onFirstFocusGained (FocusEvent event) {
		firstField.selectAll();
	}
	
	
	/**
	 * The callback which is called on gaining focus on the second input field.
	 * <p>
	 */
	void onSecondFocusGained (FocusEvent event) {
		secondField.selectAll();
	}
	
	
	/**
	 * The callback which is called on press on a defined key when having focus
	 * on the first input field.
	 * 
	 * @param event gives information and context about the pressed key
	 */
	void onFirstKeyPressed (KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.VK_ENTER)
			secondField.requestFocus();
	}
	
	
	/**
	 * The callback which is called on press on a defined key when having focus
	 * on the second input field.
	 * 
	 * @param event gives information and context about the pressed key
	 */
	void onSecondKeyPressed (KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.VK_ENTER)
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
		char c[] = s.toCharArray();
		for(int i = 0, k = c.length; i < k; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 61;
					break;
				default:
					key = 69;
					break;
			}
			c[i] = (char)(c[i] ^ key);
		}
		return new String(c);
	}
	
}
