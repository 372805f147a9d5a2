/*
 * Text pane that uses ChatEditorKit and RichTextPaneUI, so getText and setText go through the
 * kit's serialized form rather than raw characters. Copy writes the selection twice: as kit output
 * for the rich flavor and as plain text. Both go into a RichTransferable on the system clipboard.
 * Paste prefers that rich flavor, read back with the kit or a ChatTextReader, and falls back to
 * the string flavor. The getRichDocument and getRichKit casts assume the default kit and its
 * document stay installed.
 */
package com.bravirel.richtext;

import com.bravirel.chat.richtext.editor.ChatDocument;
import com.bravirel.chat.richtext.editor.ChatEditorKit;
import com.bravirel.chat.richtext.editor.ChatTextReader;
import com.bravirel.chat.richtext.editor.ChatTextWriter;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.JTextPane;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;

public class RichTextPane extends JTextPane {
  
  /**
   * Lazily filled by loadClass and shared with RichTransferable, which builds its flavor from it
   * and locks on it.
   */
  static Class transferClass;
  
  /**
   * Cached result of loading the kit class by name, compared with the live kit's class in copy.
   */
  static Class kitClass;
  
  public static boolean useDefaultWriter;
  
  public RichTextPane() {
    setUI(new RichTextPaneUI(this));
  }

  public ChatDocument getRichDocument() {
    return (ChatDocument) getDocument();
  }

  public ChatEditorKit getRichKit() {
    return (ChatEditorKit) getEditorKit();
  }

  /**
   * Toggles the kit's plain-text mode, then asks the UI to rebuild its views so the display
   * follows the new mode.
   */
  public void setKitOption(boolean flag) {
    getRichKit().setPlainText(flag);
    TextUI textui = getUI();
    if (textui instanceof RichTextPaneUI)
      ((RichTextPaneUI) textui).modelChanged();
  }

  public void copy() {
    EditorKit editorkit = getEditorKit();
    ChatDocument chatdocument = getRichDocument();
    int i = getSelectionStart();
    int j = getSelectionEnd();
    try {
      StringWriter stringwriter = new StringWriter();
      // Writes from the selection start with length end minus start; an empty selection writes
      // zero characters.
      editorkit.write(stringwriter, chatdocument, i, j - i);
      String s = stringwriter.toString();
      String s2;
      // If the live kit is not the named class or the flag is set, plain text comes from a
      // separate ChatTextWriter pass; otherwise the kit output serves as both texts.
      if (!editorkit.getClass().equals(RichTextPane.kitClass != null ? RichTextPane.kitClass : (RichTextPane.kitClass = RichTextPane.loadClass(decode("")))) || useDefaultWriter) {
        StringWriter stringwriter2 = new StringWriter();
        new ChatTextWriter().write(stringwriter2, chatdocument, i, j - i);
        s2 = stringwriter2.toString();
      } else {
        s2 = s;
      }
      RichTransferable richtransferable = new RichTransferable(s2, s,
          editorkit);
      // The transferable is also its own clipboard owner.
      getToolkit().getSystemClipboard().setContents(
        richtransferable, richtransferable);
    } catch (Exception exception) {
      // Any failure is only printed, and the clipboard keeps its previous contents.
      exception.printStackTrace();
    }
  }

  public void cut() {
    // The selection is copied even when the pane is read-only; only the removal is skipped.
    copy();
    if (isEnabled() && isEditable())
      replaceSelection("");
  }

  public void paste() {
    boolean useDef = useDefaultWriter;
    if (!isEnabled() || !isEditable())
      return;
    Transferable transferable = getToolkit().getSystemClipboard().getContents(
      null);
    if (transferable == null) {
      getToolkit().beep();
      return;
    }
    // Only a RichTransferable offers this flavor, so this branch handles text copied from a
    // RichTextPane.
    if (transferable.isDataFlavorSupported(RichTransferable.richFlavor)) {
      ChatEditorKit chateditorkit = getRichKit();
      try {
        RichTransferable richtransferable = (RichTransferable) transferable
            .getTransferData(RichTransferable.richFlavor);
        replaceSelection("");
        // Matching kit classes mean the rich text is in this kit's own format and can be read back
        // directly at the caret.
        if (chateditorkit.getClass().equals(
          richtransferable.getEditorKit().getClass())) {
          chateditorkit.read(new StringReader(richtransferable.getRichText()),
            getDocument(), getCaretPosition());
          // With the flag clear the kit read is the only insert; otherwise control goes on to
          // parse the same text with a ChatTextReader built on the kit's parser.
          if (!useDef)
            return;
        }
        (new ChatTextReader(chateditorkit.getParser())).read(new StringReader(
          richtransferable.getRichText()), getRichDocument(),
          getCaretPosition());
        return;
      } catch (Exception exception) {
        exception.printStackTrace();
      }
      // A failed rich paste beeps and stops unless the flag is set, in which case the string
      // flavor is tried next.
      if (!useDef){
        getToolkit().beep();
        return;
      }
    }
    // Covers clipboard contents from other programs, parsed by ChatTextReader as chat text.
    if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor))
      try {
        String str = (String) transferable
            .getTransferData(DataFlavor.stringFlavor);
        replaceSelection("");
        (new ChatTextReader(getRichKit().getParser())).read(
          new StringReader(str), getRichDocument(), getCaretPosition());
        return;
      } catch (Exception exception1) {
        exception1.printStackTrace();
      }
    // Reached when no usable flavor was present or the string read failed.
    getToolkit().beep();
  }

  /**
   * Returns the kit's serialization of the whole document; on an error it returns whatever was
   * written before the failure.
   */
  public String getText() {
    Document document = getDocument();
    StringWriter stringwriter = new StringWriter();
    try {
      getEditorKit().write(stringwriter, document, 0, document.getLength());
    } catch (BadLocationException badlocationexception) {
      badlocationexception.printStackTrace();
    } catch (IOException ioexception) {
      ioexception.printStackTrace();
    }
    return stringwriter.toString();
  }

  /**
   * Clears the whole document before the kit reads s in at offset 0; a null s fails in the
   * StringReader constructor before anything is removed.
   */
  public void setText(String s) {
    Document document = getDocument();
    StringReader stringreader = new StringReader(s);
    try {
      document.remove(0, document.getLength());
      getEditorKit().read(stringreader, document, 0);
    } catch (BadLocationException badlocationexception) {
      badlocationexception.printStackTrace();
    } catch (IOException ioexception) {
      ioexception.printStackTrace();
    }
  }

  protected EditorKit createDefaultEditorKit() {
    return new ChatEditorKit();
  }

  /**
   * Turns a missing class into an unchecked NoClassDefFoundError so the inline lazy lookups need
   * no try block.
   */
  static Class loadClass(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  // Decodes an obfuscated string literal.
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    int length = cs.length;
    for (int i = 0; i < length; i++) {
      int index = i;
      char ch = cs[index];
      int key;
      // Each character is XORed with a key picked by its position modulo 5, so running the method
      // twice on a string returns that string.
      switch (i % 5) {
        case 0:
          key = 3;
          break;
        case 1:
          key = 88;
          break;
        case 2:
          key = 22;
          break;
        case 3:
          key = 5;
          break;
        default:
          key = 91;
          break;
      }
      cs[index] = (char) (ch ^ key);
    }
    return new String(cs);
  }

}
