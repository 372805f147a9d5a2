/*
 * Holds a chat text style and converts it to and from a header string. The fields are colour,
 * size, margin, title, visibility and the bold, italic, strike and underline flags. The Section
 * constructor splits NAME=value items into a map keyed by the upper-cased name, then applies each
 * known name; an unparsable number leaves that field at its default. toConfigString writes the
 * fields back in the same encodings, and copyFrom fills some of them from a TextStyle.
 * SessionManager reads one from an incoming format header and builds one from the outgoing style.
 */
package com.bravirel.cache2;

import com.bravirel.config.format.Item;
import com.bravirel.config.format.Section;
import com.bravirel.utils.ConfigBase;
import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FormatHeader {
  /**
   * All flags start false; the constructors set them explicitly.
   */
  private boolean bold, italic, strike, underline, visible;
  private int size, margin;
  private String title;
  private Color color;

  private static void require(boolean condition, String errorMessage) throws IOException {
    if (!condition) {
      throw new IOException(errorMessage);
    }
  }

  /**
   * Defaults: black, size 1, margin 0, every flag false.
   */
  public FormatHeader() {
    color = Color.black;
    title = decodeString("");
    bold = false;
    italic = false;
    visible = false;
    strike = false;
    underline = false;
    size = 1;
    margin = 0;
  }

  public FormatHeader(Section section2) throws IOException {
    // With flag 0 each loop below handles every item and entry once; a non-zero flag ends the item
    // loop after one pair and lets a matched case run on into the next.
    int flag = SocketSession.flag;
    color = Color.black;
    title = decodeString("");
    bold = false;
    italic = false;
    visible = false;
    strike = false;
    underline = false;
    size = 1;
    margin = 0;
    // A section with another label is refused with IOException, which SessionManager.received
    // catches to drop the message.
    require(section2.getLabel().equals(decodeString("")), decodeString(""));
    Iterator iterator = section2.getChildren().iterator();
    HashMap hashmap = new HashMap();
    // From the second round on, one item between pairs is taken and checked with require before
    // the next pair is read.
    for (int i = 0; iterator.hasNext(); i++) {
      if (i > 0) {
        require(((Item)iterator.next()).getText().equals(""), decodeString(""));
      }
      String s1 = ((Item)iterator.next()).getText();
      // Each pair splits at its first '=': "ef=B" gives name "EF" and value "B". A missing '=' or
      // an empty name throws, and a repeated name keeps its last value.
      int j = s1.indexOf('=');
      require(j != -1, decodeString(""));
      String s2 = s1.substring(0, j).toUpperCase();
      String s3 = s1.substring(j + 1);
      require(s2.length() != 0, decodeString(""));
      hashmap.put(s2, s3);
      if (flag != 0) {
        break;
      }
    }

    // Each entry is tested against the known names in turn; continue entries moves on once one has
    // been applied or has failed to parse.
    entries:
    for (Iterator iterator1 = hashmap.entrySet().iterator(); iterator1.hasNext();) {
      Map.Entry entry = (Map.Entry)iterator1.next();
      String s = (String)entry.getKey();
      String s5 = (String)entry.getValue();
      if (s.equals(decodeString(""))) {
        try {
          // The colour is hex with red in the low byte: "ff" gives red 255, green 0, blue 0, while
          // "ff0000" gives blue 255. Text that does not parse keeps black.
          int k = Integer.parseInt(s5, 16);
          color = new Color(k >> 0 & 0xff, k >> 8 & 0xff, k >> 16 & 0xff);
          continue;
        } catch (NumberFormatException numberformatexception) {
          if (flag == 0) {
            continue;
          }
        }
      }
      if (s.equals(decodeString(""))) {
        try {
          // Size is hex, so "10" gives 16.
          size = Integer.parseInt(s5, 16);
          continue;
        } catch (NumberFormatException numberformatexception) {
          if (flag == 0) {
            continue;
          }
        }
      }
      if (s.equals(decodeString(""))) {
        for (int l = 0; ; ) {
          if (l >= s5.length()) {
            continue entries;
          }
          switch (Character.toUpperCase(s5.charAt(l))) {
            default:
              break;

            case 66:
              bold = true;
              if (flag == 0) {
                break;
              }
			  /* fall through */

            case 73:
              italic = true;
              if (flag == 0) {
                break;
              }
			  /* fall through */

            case 83:
              strike = true;
              if (flag == 0) {
                break;
              }
			  /* fall through */

            case 85:
              underline = true;
              break;
          }
          l++;
          if (flag != 0) {
            break;
          }
        }

      }
      if (s.equals(decodeString(""))) {
        // The title arrives URL-encoded and is stored decoded; toConfigString encodes it again.
        title = ConfigBase.urlDecode(s5);
        if (flag == 0) {
          continue;
        }
      }
      if (s.equals(decodeString(""))) {
        try {
          // Margin is hex like size.
          margin = Integer.parseInt(s5, 16);
          continue;
        } catch (NumberFormatException numberformatexception2) {
          if (flag == 0) {
            continue;
          }
        }
      }
      if (s.equals(decodeString(""))) {
        try {
          // Visibility is a decimal count: "0" leaves it false, "1" sets it, and a bad number
          // leaves it false.
          visible = Integer.parseInt(s5) > 0;
          continue;
        } catch (NumberFormatException numberformatexception3) {
          if (flag == 0) {
            continue;
          }
        }
        break;
      }
    }

  }

  public boolean isBold() {
    return bold;
  }

  public void setBold(boolean flag) {
    bold = flag;
  }

  public int getSize() {
    return size;
  }

  public void setSize(int i) {
    size = i;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color color1) {
    color = color1;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String s) {
    title = s;
  }

  public boolean isItalic() {
    return italic;
  }

  public void setItalic(boolean flag) {
    italic = flag;
  }

  public int getMargin() {
    return margin;
  }

  public void setMargin(int i) {
    margin = i;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean flag) {
    visible = flag;
  }

  public boolean isStrike() {
    return strike;
  }

  public void setStrike(boolean flag) {
    strike = flag;
  }

  public boolean isUnderline() {
    return underline;
  }

  public void setUnderline(boolean flag) {
    underline = flag;
  }

  /**
   * Reads bold from isVisible, title from getLabel, italic from isEnabled and underline from
   * isSelected. Size, margin, strike and visibility keep their current values.
   */
  void copyFrom(TextStyle c1) {
    setBold(c1.isVisible());
    setColor(c1.getColor());
    setTitle(c1.getLabel());
    setItalic(c1.isEnabled());
    setUnderline(c1.isSelected());
  }

  /**
   * Writes the fields in a fixed order, each after its decoded label, in the encodings the Section
   * constructor reads back.
   */
  public String toConfigString() {
    StringBuffer stringbuffer = new StringBuffer();
    stringbuffer.append(decodeString(""));
    stringbuffer.append(decodeString("")).append(ConfigBase.urlEncode(title));
    stringbuffer.append(decodeString(""));
    if (bold) {
      stringbuffer.append("");
    }
    if (italic) {
      stringbuffer.append("");
    }
    if (strike) {
      stringbuffer.append("");
    }
    if (underline) {
      stringbuffer.append("");
    }
    // Packs blue, green, red from high byte to low, the reverse of the parse, so red 255 is
    // written as "ff".
    int i = 0 | color.getBlue() << 16 | color.getGreen() << 8 | color.getRed() << 0;
    stringbuffer.append(decodeString("")).append(Integer.toHexString(i));
    // Size and margin are hex, so size 16 is written as "10".
    stringbuffer.append(decodeString("")).append(Integer.toHexString(size));
    stringbuffer.append(decodeString("")).append(Integer.toHexString(margin));
    if (visible) {
      stringbuffer.append(decodeString(""));
    }
    return stringbuffer.toString();
  }

  /**
   * Same scheme as ChannelListener's: a five-position repeating XOR key that undoes itself.
   */
  private static String decodeString(String s) {
    char[] c1 = s.toCharArray();
    for (int i4 = 0, l4 = c1.length; i4 < l4; i4++) {
      int i5 = 0;
      switch (i4 % 5) {
        case 0:
          i5 = 62;
          break;

        case 1:
          i5 = 5;
          break;

        case 2:
          i5 = 114;
          break;

        case 3:
          i5 = 119;
          break;

        case 4:
          i5 = 122;
          break;
      }
      c1[i4] ^= i5;
    }
    return new String(c1);
  }
}
