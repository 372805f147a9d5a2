/*
 * Shows status text in a Swing dialog with a heading, a scrolling read-only text area and, for
 * modal instances, a message line with buttons whose set depends on AppState flags. Text arrives
 * through accept, the TextCallback method, which appends to the text area and shows the dialog;
 * showDialog resets, sizes and centres it first. showCopy opens a modal copy holding the collected
 * text plus a message, blocks until the copy is hidden and takes its result. Closing can go
 * through confirmClose, which asks the user and then calls the exit hook's reset.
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
import java.awt.event.FocusEvent;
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
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class StatusDialog extends JDialog implements TextCallback
{

	JPanel        mainPanel     = new JPanel();
	JLabel        titleLabel    = new JLabel();

	JPanel        textPanel     = new JPanel();
	JScrollPane   scrollPane    = new JScrollPane();
	JTextArea     textArea      = new JTextArea();

	JPanel        buttonPanel   = new JPanel();
	JTextArea     messageArea   = new JTextArea();
	JButton       okButton      = new JButton();
	JButton       cancelButton  = new JButton();

	EmptyBorder emptyBorder = new EmptyBorder(0, 0, 0, 0);

	Frame owner;
	boolean result  = true;
	boolean focusPending = false;
	/**
	 * True until the first accept after showDialog; it decides which text, if any, goes before the
	 * new string.
	 */
	boolean firstAppend  = true;
	/**
	 * Read from AppState.isAllowTrial only in the modal branch, so it stays false for non-modal
	 * instances; every OK listener, label and focus step checks it.
	 */
	boolean hasOkButton  = false;
	ActionListener escapeListener;
	boolean packed = false;


	public StatusDialog()
	{
		// Defaults to an ownerless non-modal dialog, so no button row is built.
		this(null, false);
	}
	

	public StatusDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
		this.owner = owner;

		setVisible(false);

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout(0, 0));
		setSize(400, modal ? 230 : 160);

		mainPanel.setLayout(new GridBagLayout());
		getContentPane().add(xorDecode(""), mainPanel);

		titleLabel.setText(xorDecode(""));
		try
		{
			titleLabel.setIcon(new ImageIcon(getClass().getResource(xorDecode(""))));
		}
		catch (Exception commandexception)
		{
		}
		
		mainPanel.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(16, 16, 8, 16), 0, 0));
		titleLabel.setFont(new Font(xorDecode(""), 1, 24));

		textPanel.setLayout(new GridBagLayout());
		getContentPane().add(xorDecode(""), textPanel);

		// 31 never shows a horizontal bar, so with line wrapping the text stays within the view's
		// width; 22 always shows the vertical bar.
		scrollPane.setHorizontalScrollBarPolicy(31);
		scrollPane.setVerticalScrollBarPolicy(22);
		scrollPane.setOpaque(true);

		textPanel.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(8, 16, 16, 16), 0, 32));

		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setEditable(false);

		scrollPane.getViewport().add(textArea);
		textArea.setFont(new Font(xorDecode(""), Font.BOLD | Font.ITALIC, 12));

		if (modal)
		{
			// The labelled block lets the OK branch skip the single-Cancel layout. If OK is
			// allowed and breakFlag is 0, OK and Cancel sit side by side. Otherwise Cancel is set
			// up again and centred (anchor 10) across both columns.
			processBut: {
				hasOkButton = AppState.isAllowTrial();

				buttonPanel.setLayout(new GridBagLayout());
				getContentPane().add(xorDecode(""), buttonPanel);

				messageArea.setRows(2);
				messageArea.setText(xorDecode(""));
				messageArea.setLineWrap(true);
				messageArea.setWrapStyleWord(true);
				messageArea.setOpaque(false);
				messageArea.setBorder(emptyBorder);
				messageArea.setEditable(false);

				buttonPanel.add(messageArea, new GridBagConstraints(0, 0, 2, 1, 1.0D, 0.0D, 10, 1, new Insets(0, 20, 0, 12), 0, 12));

				messageArea.setFont(new Font(xorDecode(""), Font.BOLD, 12));

				if (hasOkButton)
				{
					okButton.setText(xorDecode(""));
					okButton.setActionCommand(xorDecode(""));
					buttonPanel.add(okButton, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 13, 0, new Insets(8, 0, 8, 2), 12, 0));

					cancelButton.setText(xorDecode(""));
					cancelButton.setActionCommand(xorDecode(""));
					buttonPanel.add(cancelButton, 
					new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(8, 2, 8, 0), 12, 0));

					// When breakFlag is nonzero, execution goes on and cancelButton is added a
					// second time; Container.add first removes it from its old place, so it ends
					// in the spanning slot.
					if (AppState.breakFlag == 0) break processBut;
				}

				cancelButton.setText(xorDecode(""));
				cancelButton.setActionCommand(xorDecode(""));

				buttonPanel.add(cancelButton, new GridBagConstraints(0, 1, 2, 1, 0.0D, 0.0D, 10, 0, new Insets(8, 2, 8, 0), 12, 0));
			}
		}

		addWindowListener(new SecondaryWindowListener(this));

		if (modal)
		{
			// OK gets the router only if it was placed; Cancel always gets it.
			DialogActionRouter dialogactionrouter = new DialogActionRouter(this);

			if (hasOkButton) okButton.addActionListener(dialogactionrouter);

			cancelButton.addActionListener(dialogactionrouter);

			ListFocusListener listfocuslistener = new ListFocusListener(this);
			textArea.addFocusListener(listfocuslistener);
		}

		ResourceBundle resourcebundle = AppState.getMessages();
		titleLabel.setText(resourcebundle.getString(xorDecode("")));

		if (modal)
		{
			if (hasOkButton) okButton.setText(resourcebundle.getString(xorDecode("")));

			cancelButton.setText(resourcebundle.getString(xorDecode("")));
		}
	}



	public void showDialog()
	{

		// pack creates the peer if needed, which runs addNotify's one-time growth, then sets the
		// preferred size; a packed width under 400 is then raised, so 320x210 becomes 400x210.
		pack();
		Dimension size = getSize();

		if (size.width < 400)
		{
			size.width = 400;
			setSize(400, size.height);
		}

		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
		// A 400x230 dialog on a 1280x1024 screen goes to (440, 264), since integer division drops
		// the fraction of 794/3.
		setLocation((screensize.width - size.width) / 2, (screensize.height - size.height) / 3);

		// The next accept is treated as the first again, and the text area starts empty.
		firstAppend = true;
		textArea.setText("");
		setVisible(true);
	}



	/**
	 * Asks through MessageDialog2 with two localised options and goes on only when index 0 is
	 * returned; the exit hook may be null, and anything it throws is swallowed.
	 */
	private void confirmClose()
	{
		ResourceBundle resourcebundle = AppState.getMessages();
		String opt[] = 
		{resourcebundle.getString(xorDecode("")), resourcebundle.getString(xorDecode(""))};
		int i = MessageDialog2.show(AppState.getProductTitle(), 
				resourcebundle.getString(xorDecode("")), 
				2, opt);

		if (i != 0) return;

		try
		{
			Resettable exithook = AppState.getExitHook();
			if (exithook != null) exithook.reset();

		}
		catch (Exception exception)
		{
		}
	}



	public void accept(String s)
	{

		// The first call after showDialog appends a leading string only when breakFlag is nonzero;
		// every later call appends one before the new text.
		if (firstAppend) {
			firstAppend = false;
			if (AppState.breakFlag != 0) 
				textArea.append(xorDecode(""));
			
		} else {
			textArea.append(xorDecode(""));
		}

		textArea.append(s);
		// show makes the dialog visible on every call; on a modal instance it blocks until the
		// dialog is hidden.
		show();
	}



	public void showCopy(String s)
	{
		// Unlike showDialog, this keeps this dialog's location rather than centring, and it puts s
		// in the message line, not the text area.
		StatusDialog copy = new StatusDialog(this.owner, true);
		copy.setTitle(getTitle());
		copy.setLocation(getLocation());
		copy.result = true;
		this.result = true;

		copy.messageArea.setText(s);
		copy.pack();

		Dimension size = copy.getSize();

		if (size.width < 400) {
			size.width = 400;
			copy.setSize(400, size.height);
		}

		// The copy receives everything accepted so far, above the message.
		copy.textArea.append(this.textArea.getText());
		copy.focusPending = true;
		setVisible(false);

		Toolkit.getDefaultToolkit().beep();

		// Blocks until handleOk, handleCancel or onWindowClosing hides the copy; its result is
		// then copied back.
		copy.setVisible(true);
		this.result = copy.result;

		copy.setVisible(false);
		copy.dispose();
	}



	public boolean getResult()
	{
		return this.result;
	}



	protected javax.swing.JRootPane createRootPane()
	{
		// Escape (key 27) is bound with WHEN_IN_FOCUSED_WINDOW (2); this runs during super
		// construction, before field initialisers.
		escapeListener = new DialogCloseListener(this);
		JRootPane rootpane = new JRootPane();
		KeyStroke keystroke = KeyStroke.getKeyStroke(27, 0);
		rootpane.registerKeyboardAction(escapeListener, keystroke, 2);
		return rootpane;
	}


	// The first time the peer is created, the size is grown by the frame insets.
	public void addNotify() {
		Dimension size = getSize();
		super.addNotify();

		// For example, 400x230 with insets of 30 top and 8 elsewhere becomes 416x268, and only
		// once.
		if (packed) return;
		
		packed = true;
		Insets insets = getInsets();
		setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
	}

	// +==================================================+
	// |                                                  |
	// |        ACTION HANDLER METHODS - COMMON           |
	// |                                                  |
	// +==================================================+
	void handleCancel(ActionEvent actionEvent)
	{
		// Only Cancel records false; showCopy reads it after the blocking show.
		result = false;
		setVisible(false);
	}



	void handleOk(ActionEvent actionevent)
	{
		setVisible(false);
	}


	// +==================================================+
	// |                                                  |
	// |            WINDOW EVENT HANDLERS                 |
	// |                                                  |
	// +==================================================+
	void onWindowActivated(WindowEvent event)
	{
		// Focus goes to OK when it exists, and when breakFlag is nonzero a second request then
		// moves it to Cancel; without OK, Cancel gets focus. Clearing the flag lets only the first
		// of opened or activated act.
		if (focusPending) {
			
			if (hasOkButton) {

				okButton.requestFocus();
				
				if (AppState.breakFlag != 0)
					cancelButton.requestFocus();
				
			} else {
				cancelButton.requestFocus();
			}
			
			focusPending = false;
		}
	}



	void onWindowOpened(WindowEvent event)
	{
		if (focusPending) {

			if (hasOkButton) {
				okButton.requestFocus();
				if (AppState.breakFlag != 0)
					cancelButton.requestFocus();
			} else {
				cancelButton.requestFocus();
			}
			
			focusPending = false;
		}
	}



	void onWindowClosing(WindowEvent windowevent)
	{
		// A modal instance hides itself and stops when breakFlag is 0. When breakFlag is nonzero,
		// and always for non-modal instances, confirmClose asks the user, and a non-modal dialog
		// stays visible here.
		if (isModal()) {
			setVisible(false);
			if (AppState.breakFlag == 0) return;
		}

		confirmClose();
	}



	void onTextFocus(FocusEvent focusevent)
	{
		// Without an OK button, focus can stay in the text area.
		if (hasOkButton) okButton.requestFocus();
	}


	// Lets the dialog's listeners ask for the close confirmation.
	static void requestClose(StatusDialog dialog)
	{
		dialog.confirmClose();
	}


	/**
	 * Returns a new string in which each char is XORed with a key chosen by its index mod 5 (80,
	 * 72, 77, 38, 79 in turn); these keys differ from MessageDialog's.
	 */
	private static String xorDecode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0, len = chars.length; i < len; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 80; break;
				case 1: key = 72; break;
				case 2: key = 77; break;
				case 3: key = 38; break;
				default: key = 79; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

}
