package com.bravirel.f.settings;

import com.bravirel.ui.DisplayNames;
import com.bravirel.ui.ProtocolProfile;
import com.bravirel.utils.Node;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConfigLoader {
   private static final String configPath;
   private AppContext context;
   private static String[] encodedStrings = {xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
         xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
         xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
         xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
         xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
         xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
         xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
         xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
         xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
         xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
         xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
         xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
         xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))};

   static {
      configPath = System.getProperty(xorToString(toXorChars(""))) + xorToString(toXorChars(""));
   }

   public ConfigLoader() {
      this.context = AppContext.getInstance();
   }

   public static void main(String[] args) throws Exception {
      (new ConfigLoader()).load();
   }

   public boolean needsLoad() {
      return (new File(configPath)).exists() && !this.context.isLocked();
   }

   public void load() throws Exception {
      int flag = PreferenceAdapter.flag;
      if (!this.needsLoad()) {
         return;
      }
      Node root = this.readConfig();
      WindowOptions window = this.context.getWindow();
      for (Node child : (Iterable<Node>) root) {
         String name = child.getName();
         dispatch: {
            if (name.equals(encodedStrings[47])) {
               this.applyWindowBounds(child);
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[45])) {
               this.applyProviders(child);
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[48])) {
               window.setTitle(child.getValue(null));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[44])) {
               window.setSubtitle(child.getValue(null));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[41])) {
               this.applyText(child);
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[40])) {
               this.applyLayout(child);
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[49])) {
               this.applyFonts(child);
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[42])) {
               this.applyStyles(child);
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[51])) {
               this.applyItem(child, AppContext.getInstance().getItems());
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[43])) {
               this.applyShortcuts(child);
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[46])) {
               this.applyGroups(child);
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[50])) {
               this.applyExtras(child);
            }
         }
         if (flag != 0) {
            break;
         }
      }
      this.context.setLoaded(true);
   }

   protected void applyWindowBounds(Node node) {
      int flag = PreferenceAdapter.flag;
      WindowOptions window = this.context.getWindow();
      Rectangle bounds = new Rectangle();
      for (Node child : (Iterable<Node>) node) {
         String name = child.getName();
         dispatch: {
            if (name.equals("")) {
               bounds.x = child.getInt(0);
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals("")) {
               bounds.y = child.getInt(0);
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[0])) {
               bounds.width = child.getInt(0);
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[1])) {
               bounds.height = child.getInt(0);
            }
         }
         if (flag != 0) {
            break;
         }
      }
      window.setBounds(bounds);
   }

   protected void applyText(Node node) {
      int flag = PreferenceAdapter.flag;
      TextSettings text = this.context.getText();
      for (Node child : (Iterable<Node>) node) {
         String name = child.getName();
         dispatch: {
            if (name.equals(encodedStrings[53])) {
               text.setText(child.getBoolean(true));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[5])) {
               text.setText(child.getValue(null));
            }
         }
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyLayout(Node node) {
      int flag = PreferenceAdapter.flag;
      WindowOptions window = this.context.getWindow();
      WindowStyle style = window.getStyle();
      for (Node child : (Iterable<Node>) node) {
         String name = child.getName();
         dispatch: {
            if (name.equals(encodedStrings[38])) {
               window.setCaption(child.getBoolean(false));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[37])) {
               window.setResizable(child.getBoolean(true));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[13])) {
               style.setFontName(child.getValue(null));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[7])) {
               style.setFontSize(child.getInt(style.getFontSize()));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[35])) {
               window.setVisible(child.getBoolean(true));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[34])) {
               window.setMaximized(child.getBoolean(true));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[36])) {
               window.setMinimized(child.getBoolean(true));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[33])) {
               window.setClosable(child.getBoolean(true));
            }
         }
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyFonts(Node node) {
      int flag = PreferenceAdapter.flag;
      StyleSettings styles = this.context.getStyles();
      ShortcutSettings shortcuts = this.context.getShortcuts();
      for (Node child : (Iterable<Node>) node) {
         String name = child.getName();
         dispatch: {
            if (name.equals(encodedStrings[4])) {
               shortcuts.setKey(child.getBoolean(false));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[5])) {
               shortcuts.setKey(child.getValue(null));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[3])) {
               styles.setColumns(child.getInt(10));
            }
         }
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyStyles(Node node) {
      int flag = PreferenceAdapter.flag;
      StyleSettings styles = this.context.getStyles();
      StyleColors colors = styles.getColors();
      for (Node child : (Iterable<Node>) node) {
         String name = child.getName();
         dispatch: {
            if (name.equals(encodedStrings[9])) {
               try {
                  colors.setForeground(Color.decode(child.getValue(null)));
                  break dispatch;
               } catch (NumberFormatException e) {
                  if (flag == 0) {
                     break dispatch;
                  }
               }
            }
            if (name.equals(encodedStrings[6])) {
               colors.setFontFamily(child.getBoolean(false));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[8])) {
               try {
                  colors.setBackground(Color.decode(child.getValue(null)));
                  break dispatch;
               } catch (NumberFormatException e) {
                  if (flag == 0) {
                     break dispatch;
                  }
               }
            }
            if (name.equals(encodedStrings[13])) {
               colors.setFontFamily(child.getValue(null));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[7])) {
               colors.setFontSize(child.getInt(colors.getFontSize()));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[10])) {
               colors.setBorderStyle(child.getBoolean(false));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[15])) {
               styles.setRows(child.getInt(100));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[11])) {
               styles.setLayout(child.getBoolean(false));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[16])) {
               styles.setTheme(child.getBoolean(false));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[14])) {
               colors.setHighlight(child.getBoolean(false));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[12])) {
               styles.setSkin(child.getBoolean(false));
            }
         }
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyShortcuts(Node node) {
      int flag = PreferenceAdapter.flag;
      SettingsHolder holder = this.context.getHolder();
      for (Node child : (Iterable<Node>) node) {
         String name = child.getName();
         dispatch: {
            if (name.equals(encodedStrings[59])) {
               holder.setIndex(child.getInt(SettingsHolder.DEFAULT_INDEX));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[58])) {
               holder.setName(child.getValue(null));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[57])) {
               holder.setValue(child.getBoolean(false));
            }
         }
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyWindow(Node n, ProtocolProfile providerInfo) {
      int flag = PreferenceAdapter.flag;
      ProviderSettings providerSettings = AppContext.getInstance().getProviders().forProvider(providerInfo);
      String name = n.getName();
      ProviderEntry entry = providerSettings.getEntry(n.getValue(encodedStrings[19], name));
      entry.setName(n.getName());
      for (Node child : (Iterable<Node>) n) {
         String childName = child.getName();
         dispatch: {
            if (childName.equals(encodedStrings[22])) {
               this.applyWindowOptions(child, entry);
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (childName.equals(encodedStrings[24])) {
               this.applyWindowEntries(child, entry);
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (childName.equals(encodedStrings[21])) {
               this.applyItem(child, entry.getItems());
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (childName.equals(encodedStrings[23])) {
               entry.setTarget(child.getBoolean(false));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (childName.equals(encodedStrings[20])) {
               entry.setProvider(DisplayNames.decodeString(child.getValue(null)));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (childName.equals(encodedStrings[17])) {
               entry.setTooltip(child.getBoolean(false));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (childName.equals(encodedStrings[18])) {
               entry.setName(child.getBoolean(false));
            }
         }
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyWindowOptions(Node n, ProviderEntry e) {
      int flag = PreferenceAdapter.flag;
      for (Node child : (Iterable<Node>) n) {
         String name = child.getName();
         dispatch: {
            if (name.equals(encodedStrings[30])) {
               e.setTarget(child.getValue(null));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[31])) {
               e.setEnabled(child.getBoolean(false));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[28])) {
               e.setOrder(child.getInt(e.getOrder()));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[32])) {
               e.setVisible(child.getBoolean(true));
            }
         }
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyWindowEntries(Node n, ProviderEntry e) {
      int flag = PreferenceAdapter.flag;
      for (Node entry : (Iterable<Node>) n) {
         e.put(entry.getName(), entry.getValue(null));
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyProviders(Node parent) {
      int flag = PreferenceAdapter.flag;
      for (Node provider : (Iterable<Node>) parent) {
         ProtocolProfile pi = DisplayNames.findLevelByName(provider.getName());
         if (pi != null) {
            Node windows = provider.findChild(encodedStrings[2]);
            if (windows != null) {
               this.applyProvider(windows, pi);
            }
         }
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyProvider(Node n, ProtocolProfile i) {
      int flag = PreferenceAdapter.flag;
      for (Node child : (Iterable<Node>) n) {
         this.applyWindow(child, i);
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyItem(Node n, ItemSettings itemSettings) {
      int flag = PreferenceAdapter.flag;
      for (Node child : (Iterable<Node>) n) {
         String name = child.getName();
         dispatch: {
            if (name.equals(encodedStrings[4])) {
               itemSettings.setName(child.getBoolean(false));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[30])) {
               itemSettings.setName(child.getValue(null));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[27])) {
               itemSettings.setDefault(child.getValue(null));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[28])) {
               itemSettings.setWidth(child.getInt(1080));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[29])) {
               itemSettings.setHint(child.getValue(null));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[26])) {
               itemSettings.setEnabled(child.getBoolean(true));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[25])) {
               itemSettings.setDescription(child.getValue(null));
            }
         }
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyGroups(Node n) {
      int flag = PreferenceAdapter.flag;
      PreferenceStore p = AppContext.getInstance().getPreferences();
      for (Node child : (Iterable<Node>) n) {
         if (child.getName().equals(encodedStrings[52])) {
            p.setOrdering(child.getBoolean(true));
            if (flag != 0) {
               this.applyEntry(child);
            }
         } else {
            this.applyEntry(child);
         }
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyEntry(Node n) {
      int flag = PreferenceAdapter.flag;
      String key = n.getName();
      EntrySettings s = AppContext.getInstance().getPreferences().getEntry(key);
      for (Node child : (Iterable<Node>) n) {
         String name = child.getName();
         if (name.equals(encodedStrings[39])) {
            s.setLabel(child.getBoolean(false));
            if (flag == 0) {
               continue;
            }
         }
         if (name.equals(encodedStrings[4])) {
            s.setEnabled(child.getBoolean(true));
            if (flag == 0) {
               continue;
            }
         }
         if (!name.equals(encodedStrings[5])) {
            continue;
         }
         s.setLabel(child.getValue(null));
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyExtras(Node n) {
      Node props = n.findChild(encodedStrings[56]);
      if (props != null) {
         this.applyProperties(props);
      }
   }

   protected void applyProperties(Node n) {
      int flag = PreferenceAdapter.flag;
      ExtraProperties extras = AppContext.getInstance().getExtras();
      for (Node prop : (Iterable<Node>) n) {
         extras.put(prop.getName(), prop.getValue(null));
         if (flag != 0) {
            break;
         }
      }
   }

   protected Node readConfig() throws IOException {
      InputStream fin = new FileInputStream(configPath);

      Node root;
      try {
         root = new Node(encodedStrings[55]);
         root.load(new InputStreamReader(fin, encodedStrings[54]));
      } finally {
         try {
            fin.close();
         } catch (Exception ignored) {
         }
      }

      return root;
   }

   // First step of decoding the obfuscated string table: single-character strings get their char XOR-ed.
   private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      char[] current = chars;
      int length;
      char[] result;
      do {
         length = current.length;
         result = chars;
         if (length >= 2) {
            return result;
         }
         chars = result;
         current = result;
      } while (length == 0);
      result = chars;
      current[0] ^= 0x5e;
      return result;
   }

   // Second step of decoding the obfuscated string table: XOR with a repeating five-value key.
   private static String xorToString(char[] chars) {
      int length = chars.length;
      int index = 0;
      int end = length;
      char[] buffer = chars;
      int done;
      if (length <= 1) {
         done = 0;
      } else {
         done = 1;
      }
      while (true) {
         if (done != 0) {
            if (end <= index) {
               return new String(buffer).intern();
            }
            done = 0;
            continue;
         }
         char[] target = buffer;
         int position = index;
         while (true) {
            char c = target[position];
            int key;
            switch (index % 5) {
               case 0:
                  key = 36;
                  break;
               case 1:
                  key = 20;
                  break;
               case 2:
                  key = 4;
                  break;
               case 3:
                  key = 10;
                  break;
               default:
                  key = 94;
                  break;
            }
            target[position] = (char) (c ^ key);
            index++;
            if (end != 0) {
               done = 1;
               break;
            }
            target = buffer;
            position = end;
         }
      }
   }
}
