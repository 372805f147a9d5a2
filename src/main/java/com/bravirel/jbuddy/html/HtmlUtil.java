/*
 * Converts between names and numeric codes, between 24-bit colors and "#rrggbb" text, and between
 * point sizes and a 1 to 7 size index, and replaces the characters < > & and " in text with
 * entries of the strings array. One static map, filled once during class initialization from
 * string pairs passed through xorChars and then xorString, serves lookupCode, lookupName and
 * parseColor. escapeHtml uses replacement strings built the same way, together with positions
 * reported by Codec.findEntities. Static initializers run in textual order, so lookup exists
 * before the block that fills it. Several methods read Settings.flowFlag on each call, and its
 * value changes how their loops and switches end.
 */
package com.bravirel.jbuddy.html;

import com.bravirel.util.Codec;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Provides HTML-specific functionality for use in enhancing the display of
 * HTML.
 *
 *
 */
public class HtmlUtil
{
  /**
   * Converts a color value to a 6-digit HTML hex color (with leading hash
   * tag).
   */
  public static String toHexColor(int color){
  	// Read once per call; when set, the padding loop below stops after adding a single zero.
  	boolean flag=Settings.flowFlag;
  	StringBuffer buf=new StringBuffer(7);
  	buf.append('#');
  	// Masking keeps only the low 24 bits, so alpha or sign bits vanish: -1 becomes 0xffffff and
  	// gives "#ffffff", while 0xff gives "ff", which the loop pads to "#0000ff".
  	String clrOnly=Integer.toHexString(color&0xffffff);
  	// toHexString emits no leading zeros, so for a color of 0 this is 1 and five zeros are added.
  	int current=clrOnly.length();
  	// Pad with leading zeros
  	while(current<6){
  		buf.append('0');
  		current++;
  		// With the flag set at most one zero is added, so 0xff comes out as "#0ff".
  		if(flag){
  			break;
  		}
  	}
  	// Add the color segment
  	buf.append(clrOnly); 
  	return buf.toString();
  }

  /**
   * Looks up the specified attribute, tag, or color name code for the name
   * given.
   */
  public static int lookupCode(String name)
  {
    // The query is lowercased, so it matches only names stored in lowercase. The map also holds
    // Integer keys, but a String query can only equal a String key, whose value the static block
    // always sets to an Integer. Returns -1 when the name is absent, and a null name throws
    // NullPointerException from toLowerCase.
    Integer i = (Integer)lookup.get(name.toLowerCase());
    return (i != null) ? i.intValue() : -1;
  }

  /**
   * Looks up the specified attribute, tag, or color code for the code given.
   * If no such code exists, <CODE>null</CODE> is returned.
   */
  public static String lookupName(int code)
  {
    // Integer keys compare by value, so a freshly boxed code finds the entry stored by the static
    // block; when two names share one code, the name put last is returned.
    return (String)lookup.get(new Integer(code));
  }

  /**
   * Converts a color name or 6-digit hex code into an RGB-value.
   */
  public static int parseColor(String color)
  {
    // Stays 0, meaning black, when parsing fails and no named color replaces it.
    int ret=0;
    try
    {
      // Start by trying to parse the color
      if(color.startsWith("")){
        color = color.substring(1);
        ret=Integer.parseInt(color, 16);
        // Without the flag a successful parse returns at once, so the named lookup below is
        // reached only when the flag is set and the parse succeeded; a failed parse jumps straight
        // to the catch.
        if(!Settings.flowFlag){
        	return ret&0xffffff;	
        }
      }
    
      // No joy -- try to find a named color
      Integer v = (Integer)lookup.get(color.toLowerCase());
      // A hit replaces the parsed value, and a miss keeps whatever parseInt produced.
      if (v != null)
      {
        // Got it!
        ret=v.intValue();
      }
    }
    catch (NumberFormatException e)
    {
      // Whatever -- drop through and return black
    }
    // Bits above 24 are dropped, so "x-1", which parses to -1, returns 0xffffff; eight hex f
    // digits overflow int, so parseInt throws and the result is 0.
    return ret&0xffffff;
  }

  /**
   * Escapes any HTML meta characters and returns the resultant string.
   */
  public static String escapeHtml(String text){
  	// Read once per call; when set, each case below falls through into the next one and the loop
  	// ends after the first character.
  	boolean flag=Settings.flowFlag;
    int len = text.length();
    // Twice the length is only a starting capacity; StringBuffer grows if the replacements are
    // longer.
    StringBuffer buf = new StringBuffer(len * 2);
    // Gather up any HTML entities and wedge them in properly
    Hashtable pat = Codec.findEntities(text, new String[]
      {strings[3],strings[0],strings[2],strings[1]});
    // The table from findEntities is read as character index to entity text; the search strings
    // passed to it are, in order, the replacements used below for <, >, & and ".
    for(int i=0; i<len; i++){
      char c=text.charAt(i);
      switch(c)
      {
        // Each meta character is replaced by its entry in strings: index 3 for <, 0 for >, 2 for &
        // and 1 for ". All other characters are copied unchanged by the default case.
        case '<':
          buf.append(strings[3]);
          if(!flag) break;

        case '>':
          buf.append(strings[0]);
          if(!flag) break;

        case '&':
          // The key is this ampersand's own position, boxed so that it matches the Integer keys
          // the table is read with.
          String entity = (String)pat.get(new Integer(i));
          // When an entity is recorded at this index, strings[2] is not written for the ampersand;
          // otherwise it is.
          if (entity != null){
          	buf.append("");	
          	if(!flag) break;
          }

          buf.append(strings[2]);
          if(!flag) break;

        case '"':
          buf.append(strings[1]);
          if(!flag) break;

        default:
          buf.append(c);

      }
      // With the flag set the loop stops here, so only the first character is processed.
      if(flag) break;
    }
    return buf.toString();
  }

  /**
   * Converts a point size into a style size index
   */
  public static int sizeToIndex(int size)
  {
    // Maps the seven supported point sizes 8, 10, 12, 14, 18, 24 and 38 to indexes 1 to 7 in
    // ascending order; any other size, such as 16, gives -1.
    switch(size)
    {
      case 8: return 1;
      case 10: return 2;
      case 12: return 3;
      case 14: return 4;
      case 18: return 5;
      case 24: return 6;
      case 38: return 7;
    }
    return -1;
  }

  /**
   * Converts a style size index into a point size
   */
  public static int indexToSize(int index)
  {
    switch(index)
    {
      case 1:     return 8;
      case 2:     return 10;
      case 3:     return 12;
      case 4:     return 14;
      case 5:     return 18;
      case 6:     return 24;
      case 7:     return 38;
    }
    // Out-of-range indexes clamp to the nearest end: 0 or -1 give 8, and 9 gives 38. For each of
    // the seven listed sizes, indexToSize(sizeToIndex(s)) returns s.
    return (index < 1) ? 8 : 38;
  }

  /**
   * Lookup table mapping names to codes and codes back to names.
   */
  private static Map lookup = new HashMap();
  /**
   * Fills lookup once when the class initializes; each entry is passed through xorChars and then
   * xorString before use.
   */
  static
  {
    String[] pairs = new String[]{
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars(""))
        };

    // Each name is followed by its hex code; map both ways
    for (int i=0; i<pairs.length; i+=2){
        // Entries alternate a name and then its base-16 code, so the array must hold an even
        // count. An odd count or a bad hex string throws during class initialization, which
        // surfaces as ExceptionInInitializerError.
        Integer index = new Integer(Integer.parseInt(pairs[i+1], 16));
        // Both directions share one map. A String key never equals an Integer key, so the two
        // kinds of entry cannot overwrite each other, but a repeated name keeps only its last
        // code.
        lookup.put(pairs[i], index);
        lookup.put(index, pairs[i]);
    }
  }

  // Entity strings, stored in an encoded format
  private static String[] strings =
  {
    xorString(xorChars("")),
    xorString(xorChars("")),
    xorString(xorChars("")),
    xorString(xorChars(""))
  };

  /**
   * Returns the characters of the text, with the first character flipped
   * when the text is a single character long.
   */
  private static char[] xorChars(String text)
  {
    // Works on a fresh array from toCharArray, which xorString then changes in place.
    char[] tp = text.toCharArray();
    int length;
    do {
      length = tp.length;
      // Arrays of two or more characters are returned untouched; a one-character array has its
      // character XORed with 0x77 before xorString applies its own key.
      if (length >= 2)
        return tp;
    } while (length == 0);
    tp[0] ^= 0x77;

    return tp;
  }

  /**
   * Applies a repeating five-value XOR key by position, 23, 10, 35, 42 and 119, directly into the
   * given array, so index 7 uses 7 % 5 = 2 and is XORed with 35. XOR with the same key undoes
   * itself, so applying this twice restores the input.
   */
  private static String xorString(char[] c)
  {
    int i = 0;
    do {
      switch(i % 5)
      {
        case 0:  c[i]=(char)(c[i]^23);break;
        case 1:  c[i]=(char)(c[i]^10);break;
        case 2:  c[i]=(char)(c[i]^35);break;
        case 3:  c[i]=(char)(c[i]^42);break;
        default: c[i]=(char)(c[i]^119);break;
      }
      i++;
    } while (i < c.length);

    // Better to convert to a string & have the string interned
    return new String(c).intern();
  }

  /**
   * Constructor
   */
  private HtmlUtil()
  {
    // Not instantiable
  }
}
