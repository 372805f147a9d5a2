/*
 * Clipboard content that holds plain text for the standard string flavors, inherited from
 * StringSelection, plus rich text and the editor kit that produced it. Requests for richFlavor
 * return the transferable itself, so a paste in the same program can read the rich text and
 * compare kits. The flavor list is built once, under a lock, by the first constructor call, and is
 * shared by every instance with richFlavor listed first.
 */
package com.bravirel.richtext;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.text.EditorKit;

public class RichTransferable extends StringSelection {

  private String plainText;

  private String richText;

  private EditorKit editorKit;

  private static DataFlavor[] flavors;

  /**
   * Flavor built from a class loaded by name and cached in RichTextPane.transferClass.
   */
  public static final DataFlavor richFlavor = new DataFlavor(
    RichTextPane.transferClass != null ? RichTextPane.transferClass : (RichTextPane.transferClass = RichTextPane.loadClass(decode(""))),
    decode(""));

  public RichTransferable(String txt, String atxt, EditorKit editorkit) {
    super(txt);
    plainText = txt;
    richText = atxt;
    editorKit = editorkit;
    // Locking on the shared class object means that if two first constructions overlap, only one
    // of them builds the array.
    synchronized ((RichTextPane.transferClass != null ? RichTextPane.transferClass : (RichTextPane.transferClass = RichTextPane.loadClass(decode(""))))) {
      if (flavors == null) {
        DataFlavor aflavor[] = super.getTransferDataFlavors();
        // One slot more than the inherited flavors, e.g. two inherited flavors give an array of
        // three with richFlavor at index 0.
        flavors = new DataFlavor[aflavor.length + 1];
        flavors[0] = richFlavor;
        System.arraycopy(aflavor, 0, flavors, 1, aflavor.length);
      }
    }
  }

  public EditorKit getEditorKit() {
    return editorKit;
  }

  public String getPlainText() {
    return plainText;
  }

  public String getRichText() {
    return richText;
  }

  public Object getTransferData(DataFlavor dataflavor)
    throws IOException, UnsupportedFlavorException {
    // Handing back this instance rather than a string lets the receiver call getRichText and
    // getEditorKit.
    if (dataflavor.equals(richFlavor))
      return this;
    else
      return super.getTransferData(dataflavor);
  }

  public DataFlavor[] getTransferDataFlavors() {
    DataFlavor[] adataflavor;
    // Returns a fresh copy each time so callers cannot change the shared array.
    DataFlavor[] adataflavor1 = new DataFlavor[flavors.length];
    System.arraycopy(flavors, 0, adataflavor1, 0, flavors.length);
    adataflavor = adataflavor1;
    return adataflavor;
  }

  public boolean isDataFlavorSupported(DataFlavor dataflavor) {
    // The rich flavor is checked first; everything else falls back to StringSelection's plain-text
    // flavors.
    return dataflavor.equals(richFlavor) || super.isDataFlavorSupported(dataflavor);
  }

  // Decodes an obfuscated string literal.
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    int length = cs.length;
    for (int i = 0; i < length; i++) {
      int index = i;
      char ch = cs[index];
      int key;
      // Keys repeat every five characters and are XORed in, so encoding and decoding are the same
      // operation.
      switch (i % 5) {
        case 0:
          key = 35;
          break;
        case 1:
          key = 109;
          break;
        case 2:
          key = 82;
          break;
        case 3:
          key = 84;
          break;
        default:
          key = 84;
          break;
      }
      cs[index] = (char) (ch ^ key);
    }
    return new String(cs);
  }
}
