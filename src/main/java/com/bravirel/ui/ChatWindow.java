/*
 * Defines the abstract Swing frame for one conversation with a peer: a styled transcript above an
 * input pane, a menu bar and a status label below. The static createWindow factory picks a
 * concrete subclass from the session's numeric state code. Subclasses shape the window through
 * abstract factories and hooks such as createInputPane, createEditorKit and the has* style flags.
 * Outgoing text passes through sendMessage, which echoes it into the transcript and sends status
 * objects through the session node's worker. Incoming events arrive through handleEvent, which
 * appends messages, drives the typing indicator with two one-shot timers and can request window
 * attention.
 */
package com.bravirel.ui;

import com.bravirel.protocol.AccountSession;
import com.bravirel.protocol.StatusInfo;
import com.bravirel.protocol.StatusInfoFactory;
import com.bravirel.cache2.TextStyle;
import com.bravirel.cache2.TextStyleable;
import com.bravirel.richtext.ColorMenu;
import com.bravirel.chat.richtext.editor.ChatDocument;
import com.bravirel.chat.richtext.editor.ChatEditorKit;
import com.bravirel.chat.richtext.editor.ChatTextWriter;
import com.bravirel.html.export.HtmlExporter;
import com.bravirel.config.ColorSettings;
import com.bravirel.utils.macapp.ApplicationHandler;
import com.bravirel.utils.win.MSWindowsUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

abstract class ChatWindow extends JFrame implements ActionListener {

	/**
	 * Single static instance that getSessionState returns to callers.
	 */
	static private InsertSourceListener session = new InsertSourceListener();

	/**
	 * Created lazily by saveToFile and shared by every window, so its filters and last directory
	 * carry over from one save to the next.
	 */
	private static JFileChooser fileChooser;

	/**
	 * Seven sizes, indexed 0 to 6 as the inline markers show, and exposed through getFontSizes.
	 */
	private static final int[] fontSizes = new int[] {
	/* 0 */8,
	/* 1 */10,
	/* 2 */12,
	/* 3 */14,
	/* 4 */18,
	/* 5 */24,
	/* 6 */38 };

	private static final SimpleDateFormat timeFormat = new SimpleDateFormat(
			decrypt(""));

	private static final SimpleDateFormat timestampFormat = new SimpleDateFormat(
			decrypt(""));

	private static final SimpleDateFormat fileDateFormat = new SimpleDateFormat(
			decrypt(""));

	/**
	 * Used both as the typing timer's delay and as the minimum gap in sendTyping between two
	 * outgoing typing notices.
	 */
	private static final int throttleMillis = 5000;
	private static final int timerDelayMillis = 5000;
	private static EditorPane sharedMessageList;
	private static ColorMenu sharedEditorKit;
	/**
	 * Holds the transcript editor and its scroll pane; appendMessage, appendLine, saveToFile and
	 * the clear action all work on this editor's document.
	 */
	StatusViewUpdater editor = new StatusViewUpdater();
	AccountSession conversation;
	EditorPane messageList;
	String target;
	String origin;
	StyleToolBar inputPane;

	private CredentialsDialog pendingRequest;
	private Date lastMessageTime;
	private JCheckBoxMenuItem formatItem;
	private JLabel statusLabel;
	private JMenuItem saveTextItem;
	private JMenuItem saveRichItem;
	private JMenuItem resetItem;
	private JMenuItem clearItem;
	private JMenuItem closeItem;
	private JMenuItem defaultItem;
	private JMenuItem actionItem;
	private ProtocolProfile channelType;
	private String iconKey;
	/**
	 * Time of the last typing notice sent, or 0 when none is outstanding; sendTyping and
	 * sendMessage read and reset it.
	 */
	private long lastRequestTime = 0;
	private Timer typingTimer = null;
	private Timer pollTimer = null;
	/**
	 * Last status code logged for the peer; updateStatus writes a transcript line only when a new
	 * code differs from it.
	 */
	private int stateCode = 0;
	private String displayName;
	/**
	 * Once set through setFlashedOf, handleEvent no longer calls setAttention.
	 */
	private boolean flashed = false;
	private boolean attention = false;

	/**
	 * Maps the session's state code to a concrete window class; for example state 30 yields a
	 * ParagraphStyler. Any code not listed throws a RuntimeException with the code appended to its
	 * message.
	 */
	static ChatWindow createWindow(AccountSession conversation, String peer,
			String host) {
		String title = "";

		switch (conversation.getState()) {
		case 20:
			return new BlockStyleEditor(conversation, peer, host, title);
		case 60:
			return new IndentStyleEditor(conversation, peer, host, title);
		case 50:
			return new ListStyleEditor(conversation, peer, host, title);
		case 10:
			return new CharacterStyler(conversation, peer, host, title);
		case 99:
			return new PlainCharacterStyler(conversation, peer, host, title);
		case 30:
			return new ParagraphStyler(conversation, peer, host, title);
		case 40:
			return new AltCharacterStyler(conversation, peer, host, title);
		default:
			throw new RuntimeException(decrypt("")
					+ conversation.getState());
		}
	}

	void setConversation(AccountSession conversation)
			throws IllegalArgumentException {
		// A window already bound to a session accepts a replacement only if it has the same state
		// code, because the subclass, menus and editor kit were all chosen for that code.
		if (this.conversation != null) {
			this.conversation.getState();
			if (conversation.getState() != this.conversation.getState()) {
				throw new IllegalArgumentException();
			}
		}

		this.conversation = conversation;
	}

	AccountSession getConversation() {
		return this.conversation;
	}

	ChatWindow(AccountSession conversation, String peer, String host, String title) {
		super(title);

		this.conversation = conversation;

		this.target = peer;
		this.origin = host;
		this.displayName = peer;

		// Seeds stateCode from the peer's entry in the main tree, so the first updateStatus call
		// that repeats the known status adds no transcript line. If either lookup is null,
		// stateCode stays 0.
		DatabaseNode jn = MainWindow.rootNode.getNode(conversation);

		if (jn != null) {
			EntryNode pn = jn.getEntry(peer);

			if (pn != null) {
				this.stateCode = pn.getEntry().getStatus();
			}
		}

		int state = conversation.getState();
		this.channelType = ProfileRegistry.getProfile(state);
		this.iconKey = decrypt("");
		this.statusLabel = new CompactLabel(this, " ");

		// State 30 gets a one-shot typing timer that handleEvent restarts on each typing event;
		// the timer's listener runs 5000 ms after the last restart.
		if (state == 30) {
			this.typingTimer = new Timer(throttleMillis,
					new RefreshStatusListener(this));
			this.typingTimer.setRepeats(false);
		}

		// Channel type 30 only uses the typing indicator timer
		if (state != 30 || MainWindow.skipChecks) {
			this.pollTimer = new Timer(timerDelayMillis,
					new CancelTypingListener(this));
			this.pollTimer.setRepeats(false);
		}

		// Order matters here: createMenuBar builds formatItem, which is read further down, and
		// createSplitPane wraps inputPane and messageList, so both must exist before it runs.
		this.inputPane = createInputPane();
		this.setJMenuBar(createMenuBar());
		this.messageList = createMessageList();

		this.setSize(400, 325);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setIconImage(ImageLoader.loadIcon(
				ProfileRegistry.getProfile(state).root).getImage());

		JComponent splitPane = this.createSplitPane();
		getContentPane().add(splitPane, decrypt(""));

		JComponent statusPane = this.createStatusPanel();
		getContentPane().add(statusPane, decrypt(""));

		ColorSettings ds = MainWindow.settingsManager.getDisplaySettings();

		// Builds the starting style from display settings. Each attribute is set only if the
		// subclass overrides its has* hook to return true; the base class returns false for all of
		// them, so sa stays empty.
		SimpleAttributeSet sa = new SimpleAttributeSet();

		if (this.hasBackground()) {
			StyleConstants.setBackground(sa, ds.getBackgroundColor());
		}

		if (this.hasBold()) {
			StyleConstants.setBold(sa, ds.getBold());
		}

		if (this.hasFontFamily()) {
			StyleConstants.setFontFamily(sa, ds.getFontFamily());
		}

		if (this.hasFontSize()) {
			StyleConstants.setFontSize(sa, ds.getFontSize());
		}

		if (this.hasForeground()) {
			StyleConstants.setForeground(sa, ds.getForegroundColor());
		}

		if (this.hasItalic()) {
			StyleConstants.setItalic(sa, ds.getItalic());
		}

		if (hasUnderline()) {
			StyleConstants.setUnderline(sa, ds.getUnderline());
		}

		this.inputPane.applyAttributes(sa);

		this.applyStyle(sa);
		this.updateTitle();

		this.addWindowListener(new FrameActivationListener(this));

		// The kit starts in plain or rich mode from the format checkbox, whose first value comes
		// from display settings, and its parser uses the library of this state's profile.
		ChatEditorKit cap = this.createEditorKit();
		cap.setPlainText(this.formatItem.isSelected());
		cap.getParser().setParser(this.channelType.getLibrary());

		editor.getEditor().setEditorKit(cap);
	}

	/**
	 * Appends one message entry. A newline goes first only if the document already has text, so
	 * there is never a leading blank line. Next comes the bold author in the given colour, then
	 * the timestamp carrying an extra attribute that is removed again so it covers only that run.
	 * Then a non-bold separator is added, and finally the content is parsed into the document by
	 * the kit.
	 */
	protected void appendMessage(String author, String content, Date timestamp,
			Color foreground, StatusInfo st) {
		Document doc = this.editor.getEditor().getDocument();
		ChatEditorKit kit = this.editor.getEditor().getRichKit();

		try {
			MutableAttributeSet attrs = new SimpleAttributeSet();
			StyleConstants.setFontFamily(attrs, decrypt(""));

			if (doc.getLength() > 0) {
				doc.insertString(doc.getLength(), "\n", null);
			}

			StyleConstants.setForeground(attrs, foreground);
			StyleConstants.setBold(attrs, true);
			doc.insertString(doc.getLength(), author, attrs);

			String timeStr = timestampFormat.format(timestamp);
			attrs.addAttribute(decrypt(""), decrypt(""));
			doc.insertString(doc.getLength(),
					new StringBuffer().append(decrypt("")).append(timeStr)
							.append("").toString(), attrs);
			attrs.removeAttribute(decrypt(""));

			StyleConstants.setBold(attrs, false);
			doc.insertString(doc.getLength(), decrypt(""), attrs);

			// Clears the kit's input attributes so that styling from an earlier message does not
			// carry over. TextStyleable statuses then restore the sender's style: visible maps to
			// bold, label to font family, colour to foreground, enabled to italic and selected to
			// underline. This is the reverse of the mapping in sendMessage.
			attrs = kit.getInputAttributes();
			attrs.removeAttributes(attrs);

			if (st instanceof TextStyleable) {
				TextStyleable t = (TextStyleable) st;

				StyleConstants.setBold(attrs, t.isVisible());
				StyleConstants.setFontFamily(attrs, t.getLabel());
				StyleConstants.setForeground(attrs, t.getColor());
				StyleConstants.setItalic(attrs, t.isEnabled());
				StyleConstants.setUnderline(attrs, t.isSelected());
			}

			// A parse failure in the content is printed and swallowed, so the author and timestamp
			// already inserted stay in the document.
			try {
				kit.read(new StringReader(content), doc, doc.getLength());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Appends a bold system line, such as a status change, in colour c, using the same
	 * newline-before-if-non-empty rule as appendMessage.
	 */
	protected void appendLine(String text, Color c) {
		Document doc = this.editor.getEditor().getDocument();

		try {
			SimpleAttributeSet sa = new SimpleAttributeSet();

			StyleConstants.setBold(sa, true);
			StyleConstants.setFontFamily(sa, decrypt(""));
			StyleConstants.setForeground(sa, c);

			if (doc.getLength() > 0) {
				doc.insertString(doc.getLength(), "\n", null);
			}

			doc.insertString(doc.getLength(), text, sa);
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Refreshes the cached name from the peer's tree entry when that entry has a non-null display
	 * name. Otherwise it returns the last known value: the peer id set at construction, or a name
	 * from updateStatus.
	 */
	public String getDisplayName() {
		DatabaseNode jn = MainWindow.rootNode.getNode(this.conversation);

		if (jn != null) {
			EntryNode pn = jn.getEntry(this.target);

			if (pn != null) {
				String dn = pn.getDisplayName();

				if (dn != null) {
					this.displayName = dn;
				}
			}
		}

		return this.displayName;
	}

	/**
	 * Names the local side of the conversation. It tries the tree entry for the session's own
	 * host, then the node's title, and falls back to the raw host string when the session has no
	 * node.
	 */
	public String getPeerTitle() {
		DatabaseNode jn = MainWindow.rootNode.getNode(this.conversation);

		if (jn != null) {
			EntryNode pn = jn.getEntry(this.conversation.getHost());

			return pn == null ? jn.getTitle() : pn.getDisplayName();
		} else {
			return this.conversation.getHost();
		}
	}

	/**
	 * On Windows it flashes the window only when the native library is loaded. In portable mode it
	 * asks ApplicationHandler for attention. In every other case the flag only changes the title
	 * prefix through updateTitle. Any Throwable is swallowed.
	 */
	public void setAttention(boolean flag) {
		try {
			if (MainWindow.isWindows) {
				if (!MSWindowsUtils.nativeLoaded) {
					return;
				}

				MSWindowsUtils.flashWindow(this, flag);
				return;
			}

			if (MainWindow.isPortable) {
				ApplicationHandler.requestAttention(flag);
				return;
			}

			this.attention = flag;
			updateTitle();
		} catch (Throwable tr) {
		}
	}

	/**
	 * Rebuilt after each message, event and status change so the title reflects the current
	 * display name, peer title and attention flag.
	 */
	public void updateTitle() {
		this.setTitle((this.attention ? decrypt("") : "")
				+ this.getDisplayName() + decrypt("") + this.getPeerTitle()
				+ "" + ProfileRegistry.getProfile(this.conversation.getState()).name
				+ decrypt(""));
	}

	abstract ChatEditorKit createEditorKit();

	abstract StyleToolBar createInputPane();

	EditorPane createMessageList() {
		return new EditorPane(this);
	}

	/**
	 * Hook called once by the constructor with the starting style; the base version ignores it.
	 */
	void applyStyle(AttributeSet sa) {
	}

	abstract boolean hasInput();

	boolean hasBackground() {
		return false;
	}

	boolean hasBold() {
		return false;
	}

	boolean hasFontFamily() {
		return false;
	}

	boolean hasFontSize() {
		return false;
	}

	boolean hasForeground() {
		return false;
	}

	boolean hasAlignment() {
		return false;
	}

	boolean hasItalic() {
		return false;
	}

	boolean hasUnderline() {
		return false;
	}

	void setDefaultColor(Color color) {
	}

	void setLogging(boolean flag) {
	}

	void onTextTyped(String text) {
	}

	public void setState(int state) {
	}

	void setHighlightColor(Color color) {
	}

	void setEnabledFlag(boolean flag) {
	}

	void setVisibleFlag(boolean flag) {
	}

	/**
	 * The name is always applied to the title, but a transcript line is added only on a real
	 * change. For example, with stateCode 0 and state 3, it looks up entry 3's name in this
	 * session's profile, logs it in blue with the current time and stores 3.
	 */
	void updateStatus(int state, String name) {
		this.displayName = name;
		this.updateTitle();

		if (state != this.stateCode) {
			String statusName = ProfileRegistry.getProfile(this.conversation
					.getState()).getEntry(state).name;
			String timeStr = timestampFormat.format(new Date());

			StringBuffer sb = new StringBuffer().append(name)
					.append(decrypt("")).append(statusName)
					.append(decrypt("")).append(timeStr)
					.append("");

			this.stateCode = state;
			this.appendLine(sb.toString(), Color.blue);
		}
	}

	/**
	 * Codes 0, 1 and 2 produce a message with a different prefix for each. Code 10 shows the
	 * typing icon and restarts the typing timer. Code 11 restores the last-message label. Other
	 * codes only refresh the title.
	 */
	void handleEvent(StatusInfo event, boolean active) {
		String displayText = null;
		String message = null;
		boolean flag = false;
		String display = getDisplayName();
		switch (event.getCode()) {
		case 1:
			displayText = new StringBuffer().append(decrypt(""))
					.append(display).toString();
			message = event.getTitle();
			flag = true;
			break;
		case 2:
			displayText = new StringBuffer().append(decrypt("")).append(display)
					.toString();
			message = event.getTitle();
			flag = true;
			break;
		case 0:
			displayText = display;
			message = event.getTitle();
			flag = true;
			break;
		case 10:
			this.statusLabel.setIcon(ImageLoader.loadIcon(this.iconKey));
			this.statusLabel.setText(new StringBuffer().append(display)
					.append(decrypt("")).toString());

			if (this.typingTimer != null) {
				this.typingTimer.restart();

				// With skipChecks set, the label is restored right away, so the typing text
				// replaced just above does not stay visible.
				if (MainWindow.skipChecks) {
					this.refreshStatusLabel();
				}
			}
			break;
		case 11:
			refreshStatusLabel();
			break;
		}

		// A delivered message stops the pending typing timer, so its listener cannot fire for
		// typing that has already ended. The message time becomes the status label's text.
		if (message != null) {
			Date ts = new Date();
			this.appendMessage(displayText, message, ts, Color.blue, event);

			if (active) {
				MainWindow.settingsManager.openLink(decrypt(""));

				if (MainWindow.skipChecks) {
					MainWindow.settingsManager.openLink(decrypt(""));
				}
			} else {
				MainWindow.settingsManager.openLink(decrypt(""));
			}

			this.lastMessageTime = ts;
			this.refreshStatusLabel();

			if (this.typingTimer != null) {
				this.typingTimer.stop();
			}
		}

		this.updateTitle();

		// Requests attention only for message codes 0 to 2 and only while flashed is unset.
		if (flag && !this.flashed) {
			this.setAttention(true);
		}
	}

	private JComponent createSplitPane() {
		JComponent top = this.createTopPane();
		JComponent bottom = this.createBottomPanel();
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, bottom);
		// A resize weight of 1.0 gives all extra height to the transcript on top, while the input
		// area keeps its 50 pixel preferred height.
		split.setResizeWeight(1.0);
		split.setContinuousLayout(true);
		split.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		return split;
	}

	private JComponent createTopPane() {
		JScrollPane c = editor.getScrollPane();
		editor.getEditor().setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		c.setBorder(BorderFactory.createLoweredBevelBorder());

		return c;
	}

	private JMenuBar createMenuBar() {
		JMenuBar mb = new JMenuBar();

		JMenu cm = new JMenu(decrypt(""));

		this.defaultItem = new JMenuItem(decrypt(""));
		this.defaultItem.addActionListener(this);
		cm.add(this.defaultItem);

		this.resetItem = new JMenuItem(decrypt(""));
		this.resetItem.addActionListener(this);
		cm.add(this.resetItem);

		cm.addSeparator();

		boolean b = MainWindow.settingsManager.getDisplaySettings().getEnabled();

		this.formatItem = new JCheckBoxMenuItem(decrypt(""), b);
		this.formatItem.addActionListener(this);
		cm.add(this.formatItem);

		JMenu mm = new JMenu(decrypt(""));
		mm.setMnemonic('m');
		mb.add(mm);
		mm.add(cm);

		mm.addSeparator();

		this.saveTextItem = new JMenuItem(decrypt(""));
		this.saveTextItem.addActionListener(this);
		mm.add(this.saveTextItem);

		this.saveRichItem = new JMenuItem(decrypt(""));
		this.saveRichItem.addActionListener(this);
		mm.add(this.saveRichItem);

		this.clearItem = new JMenuItem(decrypt(""));
		this.clearItem.addActionListener(this);
		mm.add(this.clearItem);

		mm.addSeparator();

		this.closeItem = new JMenuItem(decrypt(""));
		this.closeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
				0));
		this.closeItem.addActionListener(this);
		mm.add(this.closeItem);

		// The tools menu and actionItem exist only when the profile supports the feature.
		// Otherwise actionItem stays null, and actionPerformed checks for that.
		if (ProfileRegistry.supportsFeature(this.conversation.getState())) {
			JMenu tm = new JMenu(decrypt(""));
			tm.setMnemonic('t');
			mb.add(tm);

			this.actionItem = new JMenuItem(decrypt(""));
			this.actionItem.addActionListener(this);
			tm.add(this.actionItem);
		}

		return mb;
	}

	private JComponent createBottomPanel() {
		JScrollPane scrollContainer = new JScrollPane(this.messageList);
		scrollContainer.setBorder(BorderFactory.createLoweredBevelBorder());
		scrollContainer.setPreferredSize(new Dimension(0, 50));

		JPanel con = new JPanel(new BorderLayout());
		con.add(this.inputPane, decrypt(""));
		con.add(scrollContainer, decrypt(""));

		return con;
	}

	private JComponent createStatusPanel() {
		this.statusLabel.setBorder(BorderFactory
				.createCompoundBorder(BorderFactory.createLineBorder(UIManager
						.getColor(decrypt(""))), BorderFactory
						.createEmptyBorder(2, 2, 2, 2)));

		return this.statusLabel;
	}

	/**
	 * Shows the time of the last received message, or a single space when none has arrived. The
	 * space keeps the label's height.
	 */
	private void refreshStatusLabel() {
		String text = this.lastMessageTime == null ? " "
				: new StringBuffer().append(decrypt("")).append(
						timeFormat.format(this.lastMessageTime)).append("").toString();

		this.statusLabel.setIcon(null);
		this.statusLabel.setText(text);
	}

	/**
	 * Clears lastRequestTime so the next keystroke sends a fresh typing notice, stops pollTimer
	 * and sends code 11. Send failures are ignored. pollTimer must be non-null here, which the
	 * constructor ensures for every state except 30 without skipChecks.
	 */
	private void sendCancelTyping() {
		this.lastRequestTime = 0;
		this.pollTimer.stop();

		try {
			StatusInfo st = StatusInfoFactory
					.createStatus(11, this.conversation, this.target, "");
			DatabaseNode jn = MainWindow.rootNode.getNode(this.conversation);

			if (jn != null) {
				jn.getWorker().send(st);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * For state 30 the outgoing text carries the input pane's formatting as a TextStyle; other
	 * states use a plain code-0 status. If the factory throws, st stays null and the text is still
	 * echoed without sender styling.
	 */
	private void sendMessage(String message) {
		StatusInfo st = null;

		if (this.conversation.getState() == 30) {
			TextStyleable t = new TextStyle(this.conversation.getHost(),
					this.target, message);

			t.setVisible(inputPane.isBold());
			t.setColor(inputPane.getForeColor());
			t.setLabel(inputPane.getFontFamily());
			t.setEnabled(inputPane.isItalic());
			t.setSelected(inputPane.isUnderline());

			st = t;
		} else {
			try {
				st = StatusInfoFactory.createStatus(0, this.conversation,
						this.target, message);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		String displayName = this.getPeerTitle();
		this.appendMessage(displayName, message, new Date(), Color.red, st);
		this.updateTitle();

		MainWindow.settingsManager.openLink(decrypt(""));
		// Resets the typing throttle so the next keystroke after sending starts a new typing
		// notice.
		this.lastRequestTime = 0;

		try {
			switch (this.conversation.getState()) {
			// These states first get an explicit code-11 status to end the peer's typing indicator
			// before the message itself is sent.
			case 10:
			case 20:
			case 40:
			case 99:
				StatusInfo cst = StatusInfoFactory.createStatus(11,
						this.conversation, this.target, "");
				DatabaseNode jn = MainWindow.rootNode.getNode(this.conversation);

				if (jn != null) {
					jn.getWorker().send(cst);
				}
				break;
			}

			DatabaseNode jn = MainWindow.rootNode.getNode(this.conversation);

			if (jn != null) {
				jn.getWorker().send(st);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Throttled typing notice. A call less than 5000 ms after the last one returns at once; for
	 * example, with a send at t=0, a call at t=1000 is dropped. For states other than 30, only the
	 * first notice after a reset is sent, and later calls just restart pollTimer. State 30 sends
	 * again at t=6000 and stores that time.
	 */
	private void sendTyping() {
		long ct = System.currentTimeMillis();

		if (ct - this.lastRequestTime < throttleMillis) {
			return;
		}

		if (this.pollTimer != null) {
			this.pollTimer.restart();
		}

		if (this.lastRequestTime != 0
				&& this.conversation.getState() != 30) {
			return;
		}

		this.lastRequestTime = ct;

		try {
			StatusInfo st = StatusInfoFactory
					.createStatus(10, this.conversation, this.target, "");
			DatabaseNode jn = MainWindow.rootNode.getNode(this.conversation);

			if (jn != null) {
				jn.getWorker().send(st);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Builds a name from the peer, the profile name and the current time. It resets the shared
	 * chooser's filters so that filters from earlier saves do not pile up, then writes the
	 * transcript as HTML or plain text.
	 */
	private void saveToFile(boolean rich) {
		FileFilter ff;
		String suffix;

		String timeStr = fileDateFormat.format(new Date());
		String baseName = new StringBuffer().append(this.target)
				.append("")
				.append(ProfileRegistry.getProfile(this.conversation.getState()).name)
				.append("").append(timeStr)
				.toString();

		if (fileChooser == null) {
			fileChooser = new JFileChooser();
		}

		if (rich) {
			ff = new ExtensionFileFilter(this);
			suffix = decrypt("");
		} else {
			ff = new AltExtensionFileFilter(this);
			suffix = decrypt("");
		}

		String suggestedFileName = new StringBuffer().append(baseName)
				.append(suffix).toString();

		javax.swing.filechooser.FileFilter filters[] = fileChooser
				.getChoosableFileFilters();

		for (int i = 0; i < filters.length; i++) {
			fileChooser.removeChoosableFileFilter(filters[i]);
		}

		fileChooser.addChoosableFileFilter(ff);
		fileChooser.addChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
		fileChooser.setFileFilter(ff);
		fileChooser.setSelectedFile(new File(
				fileChooser.getCurrentDirectory(), suggestedFileName));

		int state = fileChooser.showSaveDialog(this);

		if (state == JFileChooser.APPROVE_OPTION) {
			OutputStream out = null;

			File target = fileChooser.getSelectedFile();

			// Adds the suffix only when the user kept this call's filter and the lower-cased name
			// lacks it; for example, a name typed as log becomes log plus the suffix. A name
			// chosen under the accept-all filter is used as typed.
			if (fileChooser.getFileFilter() == ff) {
				if (!target.getName().toLowerCase().endsWith(suffix)) {
					String fn = new StringBuffer().append(target.getName())
							.append(suffix).toString();
					target = new File(target.getParentFile(), fn);
				}
			}

			try {
				ChatDocument srcDoc = this.editor.getEditor().getRichDocument();
				out = new FileOutputStream(target);

				Writer output = new OutputStreamWriter(out);

				if (rich) {
					HtmlExporter w = new HtmlExporter();
					w.write(output, srcDoc);
				} else {
					ChatTextWriter w = new ChatTextWriter();
					w.write(output, srcDoc);
				}

				output.flush();
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this,
						SwingUtils.createTextPanel(new StringBuffer()
								.append(decrypt("")).append(ex.getMessage())
								.toString()));
			}

			// Closes the stream after both success and a reported failure, because out is assigned
			// before any writing happens.
			if (out != null) {
				try {
					out.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * Each menu item is checked separately against the event source. For the action item, a
	 * session without a tree node makes the method return at once.
	 */
	public void actionPerformed(ActionEvent event) {
		Object src = event.getSource();

		if (this.actionItem != null && src == this.actionItem) {
			DatabaseNode jn = MainWindow.rootNode.getNode(this.conversation);
			if (jn == null) {
				return;
			}
			jn.runAction(this.target);
		}

		if (src == this.clearItem) {
			this.editor.getEditor().setText("");
		}

		if (src == this.resetItem) {
			MainWindow.settingsManager.showWindow(MainWindow.settingsManager
					.getPanel().getSessionTitle());
		}

		if (src == this.closeItem) {
			this.dispose();
		}

		if (src == this.defaultItem) {
			MainWindow.settingsManager.showWindow(MainWindow.settingsManager
					.getPanel().getFontTitle());
		}

		// Switches the transcript editor's kit between plain and rich mode to match the checkbox.
		if (src == this.formatItem) {
			this.editor.getEditor().setKitOption(this.formatItem.isSelected());
		}

		if (src == this.saveTextItem) {
			saveToFile(false);
		}

		if (src == this.saveRichItem) {
			saveToFile(true);
		}
	}

	/**
	 * The static accessors below give other classes in the package access to this class's private
	 * state and methods.
	 */
	static ColorMenu getSharedEditorKit() {
		return sharedEditorKit;
	}

	static EditorPane getSharedMessageList() {
		return sharedMessageList;
	}

	static void refreshStatusOf(ChatWindow obj) {
		obj.refreshStatusLabel();
	}

	static void sendCancelTypingOf(ChatWindow obj) {
		obj.sendCancelTyping();
	}

	static boolean setFlashedOf(ChatWindow obj, boolean b) {
		return obj.flashed = b;
	}

	static ProtocolProfile getChannelType(ChatWindow obj) {
		return obj.channelType;
	}

	static void sendMessageOf(ChatWindow obj, String s) {
		obj.sendMessage(s);
	}

	static CredentialsDialog getPendingRequest(ChatWindow obj) {
		return obj.pendingRequest;
	}

	static CredentialsDialog setPendingRequest(ChatWindow obj,
			CredentialsDialog pr) {
		return obj.pendingRequest = pr;
	}

	static void sendTypingOf(ChatWindow obj) {
		obj.sendTyping();
	}

	static int[] getFontSizes() {
		return fontSizes;
	}

	static ColorMenu setSharedEditorKit(ColorMenu ek) {
		return sharedEditorKit = ek;
	}

	static EditorPane setSharedMessageList(EditorPane ml) {
		return sharedMessageList = ml;
	}

	static InsertSourceListener getSessionState() {
		return session;
	}

	// Decodes the class's encoded string constants with a repeating 5-char XOR key
	private static String decrypt(String text) {
		// Each character is XORed with one of five fixed values picked by its index modulo 5, so
		// index 7 uses the case-2 value. Because XOR is its own inverse, passing the result
		// through again restores the input, and the output always has the input's length.
		char[] septet = text.toCharArray();

		for (int i = 0, l = septet.length; i < l; i++) {
			int key;

			switch (i % 5) {
			case 0:
				key = 67;
				break;
			case 1:
				key = 81;
				break;
			case 2:
				key = 107;
				break;
			case 3:
				key = 79;
				break;
			default:
				key = 111;
				break;
			}

			septet[i] ^= key;
		}

		return new String(septet);
	}
}
