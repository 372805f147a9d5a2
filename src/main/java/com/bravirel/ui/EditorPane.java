package com.bravirel.ui;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Keymap;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyledDocument;

import com.bravirel.richtext.RichTextPane;
import com.bravirel.chat.richtext.editor.AttributeKeys;
import com.bravirel.chat.richtext.editor.AttributeUtil;
import com.bravirel.chat.richtext.editor.ChatEditorKit;
import com.bravirel.chat.richtext.editor.LinkAttribute;

/**
 *  Editor used by <code>ChatWindow</code> which sends information upon
 *  <code>Enter</code> key.
 */
class EditorPane extends RichTextPane
    implements CaretListener, DocumentListener {
  /**
   *  Kit used to generate document.
   */
  ChatEditorKit kit;

  /**
   *  The document used for this parser implementation.
   */
  StyledDocument document;
    private final ChatWindow owner;

  /**
   *  Creates a new <code>EditorPane</code> object.
   *
   * @param  owner <code>ChatWindow</code> which generated editor
   */
  EditorPane(final ChatWindow owner) {
    super();
      this.owner = owner;
    addCaretListener(this);

    kit = owner.createEditorKit();
    kit.setPlainText(true);

    // Set chat based expression parsing depending on channel type.
    kit.getParser()
       .setParser(ChatWindow.getChannelType(owner).getLibrary());

    setEditorKit(kit);
    document = (StyledDocument) getDocument();

    Keymap parent = getKeymap();
    Keymap child = addKeymap(null, parent);
    setKeymap(child);

    child.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                                new SendMessageAction(this, owner));

    child.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 
                                                       InputEvent.SHIFT_MASK),
                                new InsertNewlineAction(this));

    child.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_B, 
                                                       InputEvent.CTRL_MASK),
                                new FirstToolbarAction(this));

    child.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_I, 
                                                       InputEvent.CTRL_MASK),
                                new SecondToolbarAction(this));

    child.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_U, 
                                                       InputEvent.CTRL_MASK),
                                new ThirdToolbarAction(this));

    if (owner.hasInput()) {
      document.addDocumentListener(this);
    }
  }

  /**
   *  Shows an error message dialog.
   */
  void showInfo() {
    String title = decrypt("");
    String str = decrypt("");
    JOptionPane.showMessageDialog(owner, SwingUtils.createTextPanel(str),
                                  title, JOptionPane.ERROR_MESSAGE);
  }

  /**
   *  Edits a hyperlink based on the current text/hyperlink selection.
   */
  private void editLink() {
    if (getSelectionStart() != getSelectionEnd()) {
      String str = decrypt("");
      JOptionPane.showMessageDialog(owner, SwingUtils.createTextPanel(str));
      grabFocus();
      return;
    }

    Element element = document.getCharacterElement(getCaretPosition());
    AttributeSet set = element.getAttributes();
    // check whether the caret is on a link
    LinkAttribute attr = AttributeUtil.getLink(set);

    if (attr != null) {
      String oldLink = attr.getUrl();
      String result = (String) JOptionPane.showInputDialog(this, null, 
                                                           decrypt(
                                                                   ""), 
                                                           JOptionPane.QUESTION_MESSAGE, 
                                                           null, null, oldLink);

      if (result != null) {
        attr.setUrl(result);
      }

      grabFocus();
      return;
    }

    // create the link dialog on first use
    if (ChatWindow.getPendingRequest(owner) == null) {
      ChatWindow.setPendingRequest(owner, new CredentialsDialog(owner, null));
    }

    ChatWindow.getPendingRequest(owner).pack();
    SwingUtils.centerOnComponent(ChatWindow.getPendingRequest(owner), owner);
    CredentialsDialog.openDialog(ChatWindow.getPendingRequest(owner));

    // user canceled? Skip this step.
    if (ChatWindow.getPendingRequest(owner).confirmed) {
      String label = StringPair.getFirst(CredentialsDialog.getSettings());
      String urlLink = StringPair.getSecond(CredentialsDialog.getSettings());

      if (!(urlLink.equals("")) && !(label.equals(""))) {
        MutableAttributeSet mas = kit.getInputAttributes();
        AttributeUtil.setLink(mas, new LinkAttribute(urlLink));

        try {
          document.insertString(getCaretPosition(), label, mas);
        } catch (BadLocationException ble) {
          ble.printStackTrace();
        }

        // Turns off the link attributes for following text.
        mas.removeAttribute(AttributeKeys.LINK_KEY);
        mas.removeAttribute(decrypt(""));
      }
    }

    grabFocus();
  }

  /**
   *  Nothing.
   *
   * @param ce the cause of the action (nothing)
   */
  public void caretUpdate(CaretEvent ce) {
  }

  /**
   *  Informs the <code>ChatWindow</code> that we are typing.
   *
   * @param de the event (ignored)
   */
  public void insertUpdate(DocumentEvent de) {
    ChatWindow.sendTypingOf(owner);
  }

  /**
   *  Nothing.
   *
   * @param de the event to discard
   */
  public void changedUpdate(DocumentEvent de) {
  }

  /**
   *  Nothing.
   *
   * @param de the event to discard
   */
  public void removeUpdate(DocumentEvent de) {
  }

  /**
   *  Returns the parent <code>ChatWindow</code>.
   *
   * @param  inst the instance of editor
   *
   * @return      ChatWindow owner (parent)
   */
  static ChatWindow getOwner(EditorPane inst) {
    return inst.owner;
  }

  /**
   *  Starts link editing on the given editor.
   *
   * @param  inst the instance of editor
   */
  static void triggerEditLink(EditorPane inst) {
    inst.editLink();
  }

    private static String decrypt(final String str) {
        char[] cipherChars = str.toCharArray();

        for (int i = 0; i < cipherChars.length; i++) {
            int cipherKey = 0;

            switch (i % 5) { //cycle through a 5 char key
                case 0: cipherKey = 0x27; break;
                case 1: cipherKey = 0x11; break;
                case 2: cipherKey = 0x58; break;
                case 3: cipherKey = 0x3D; break;
                default: cipherKey = 0x6A; break;
            }

            cipherChars[i] ^= cipherKey; //XOR
        }

        return (new String(cipherChars));
    }

}
