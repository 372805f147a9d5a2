package com.bravirel.f.settings;

import com.bravirel.ui.DisplayNames;
import com.bravirel.ui.ProviderInfo;
import com.bravirel.util.ConfigNode;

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
      ConfigNode root = this.readConfig();
      WindowOptions window = this.context.getWindow();
      for (ConfigNode child : (Iterable<ConfigNode>) root) {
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
               window.setTitle(child.getValue());
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[44])) {
               window.setSubtitle(child.getValue());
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

   protected void applyWindowBounds(ConfigNode node) {
      int flag = PreferenceAdapter.flag;
      WindowOptions window = this.context.getWindow();
      Rectangle bounds = new Rectangle();
      for (ConfigNode child : (Iterable<ConfigNode>) node) {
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

   protected void applyText(ConfigNode node) {
      int flag = PreferenceAdapter.flag;
      TextSettings text = this.context.getText();
      for (ConfigNode child : (Iterable<ConfigNode>) node) {
         String name = child.getName();
         dispatch: {
            if (name.equals(encodedStrings[53])) {
               text.setText(child.getText(true));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[5])) {
               text.setText(child.getValue());
            }
         }
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyLayout(ConfigNode node) {
      int flag = PreferenceAdapter.flag;
      WindowOptions window = this.context.getWindow();
      WindowStyle style = window.getStyle();
      for (ConfigNode child : (Iterable<ConfigNode>) node) {
         String name = child.getName();
         dispatch: {
            if (name.equals(encodedStrings[38])) {
               window.setCaption(child.getText(false));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[37])) {
               window.setResizable(child.getText(true));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[13])) {
               style.setFontName(child.getValue());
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
               window.setVisible(child.getText(true));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[34])) {
               window.setMaximized(child.getText(true));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[36])) {
               window.setMinimized(child.getText(true));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[33])) {
               window.setClosable(child.getText(true));
            }
         }
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyFonts(ConfigNode node) {
      int flag = PreferenceAdapter.flag;
      StyleSettings styles = this.context.getStyles();
      ShortcutSettings shortcuts = this.context.getShortcuts();
      for (ConfigNode child : (Iterable<ConfigNode>) node) {
         String name = child.getName();
         dispatch: {
            if (name.equals(encodedStrings[4])) {
               shortcuts.setKey(child.getText(false));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[5])) {
               shortcuts.setKey(child.getValue());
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

   protected void applyStyles(ConfigNode node) {
      int flag = PreferenceAdapter.flag;
      StyleSettings styles = this.context.getStyles();
      StyleColors colors = styles.getColors();
      for (ConfigNode child : (Iterable<ConfigNode>) node) {
         String name = child.getName();
         dispatch: {
            if (name.equals(encodedStrings[9])) {
               try {
                  colors.setForeground(Color.decode(child.getValue()));
                  break dispatch;
               } catch (NumberFormatException e) {
                  if (flag == 0) {
                     break dispatch;
                  }
               }
            }
            if (name.equals(encodedStrings[6])) {
               colors.setFontFamily(child.getText(false));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[8])) {
               try {
                  colors.setBackground(Color.decode(child.getValue()));
                  break dispatch;
               } catch (NumberFormatException e) {
                  if (flag == 0) {
                     break dispatch;
                  }
               }
            }
            if (name.equals(encodedStrings[13])) {
               colors.setFontFamily(child.getValue());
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
               colors.setBorderStyle(child.getText(false));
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
               styles.setLayout(child.getText(false));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[16])) {
               styles.setTheme(child.getText(false));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[14])) {
               colors.setHighlight(child.getText(false));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[12])) {
               styles.setSkin(child.getText(false));
            }
         }
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyShortcuts(ConfigNode node) {
      int flag = PreferenceAdapter.flag;
      SettingsHolder holder = this.context.getHolder();
      for (ConfigNode child : (Iterable<ConfigNode>) node) {
         String name = child.getName();
         dispatch: {
            if (name.equals(encodedStrings[59])) {
               holder.setIndex(child.getInt(SettingsHolder.DEFAULT_INDEX));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[58])) {
               holder.setName(child.getValue());
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[57])) {
               holder.setValue(child.getText(false));
            }
         }
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyWindow(ConfigNode n, ProviderInfo providerInfo) {
      int flag = PreferenceAdapter.flag;
      ProviderSettings providerSettings = AppContext.getInstance().getProviders().forProvider(providerInfo);
      String name = n.getName();
      ProviderEntry entry = providerSettings.getEntry(n.getAttribute(encodedStrings[19], name));
      entry.setName(n.getName());
      for (ConfigNode child : (Iterable<ConfigNode>) n) {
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
               entry.setTarget(child.getText(false));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (childName.equals(encodedStrings[20])) {
               entry.setProvider(DisplayNames.decodeString(child.getValue()));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (childName.equals(encodedStrings[17])) {
               entry.setTooltip(child.getText(false));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (childName.equals(encodedStrings[18])) {
               entry.setName(child.getText(false));
            }
         }
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyWindowOptions(ConfigNode n, ProviderEntry e) {
      int flag = PreferenceAdapter.flag;
      for (ConfigNode child : (Iterable<ConfigNode>) n) {
         String name = child.getName();
         dispatch: {
            if (name.equals(encodedStrings[30])) {
               e.setTarget(child.getValue());
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[31])) {
               e.setEnabled(child.getText(false));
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
               e.setVisible(child.getText(true));
            }
         }
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyWindowEntries(ConfigNode n, ProviderEntry e) {
      int flag = PreferenceAdapter.flag;
      for (ConfigNode entry : (Iterable<ConfigNode>) n) {
         e.put(entry.getName(), entry.getValue());
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyProviders(ConfigNode parent) {
      int flag = PreferenceAdapter.flag;
      for (ConfigNode provider : (Iterable<ConfigNode>) parent) {
         ProviderInfo pi = DisplayNames.findLevelByName(provider.getName());
         if (pi != null) {
            ConfigNode windows = provider.getChild(encodedStrings[2]);
            if (windows != null) {
               this.applyProvider(windows, pi);
            }
         }
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyProvider(ConfigNode n, ProviderInfo i) {
      int flag = PreferenceAdapter.flag;
      for (ConfigNode child : (Iterable<ConfigNode>) n) {
         this.applyWindow(child, i);
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyItem(ConfigNode n, ItemSettings itemSettings) {
      int flag = PreferenceAdapter.flag;
      for (ConfigNode child : (Iterable<ConfigNode>) n) {
         String name = child.getName();
         dispatch: {
            if (name.equals(encodedStrings[4])) {
               itemSettings.setName(child.getText(false));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[30])) {
               itemSettings.setName(child.getValue());
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[27])) {
               itemSettings.setDefault(child.getValue());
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
               itemSettings.setHint(child.getValue());
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[26])) {
               itemSettings.setEnabled(child.getText(true));
               if (flag == 0) {
                  break dispatch;
               }
            }
            if (name.equals(encodedStrings[25])) {
               itemSettings.setDescription(child.getValue());
            }
         }
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyGroups(ConfigNode n) {
      int flag = PreferenceAdapter.flag;
      PreferenceStore p = AppContext.getInstance().getPreferences();
      for (ConfigNode child : (Iterable<ConfigNode>) n) {
         if (child.getName().equals(encodedStrings[52])) {
            p.setOrdering(child.getText(true));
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

   protected void applyEntry(ConfigNode n) {
      int flag = PreferenceAdapter.flag;
      String key = n.getName();
      EntrySettings s = AppContext.getInstance().getPreferences().getEntry(key);
      for (ConfigNode child : (Iterable<ConfigNode>) n) {
         String name = child.getName();
         if (name.equals(encodedStrings[39])) {
            s.setLabel(child.getText(false));
            if (flag == 0) {
               continue;
            }
         }
         if (name.equals(encodedStrings[4])) {
            s.setEnabled(child.getText(true));
            if (flag == 0) {
               continue;
            }
         }
         if (!name.equals(encodedStrings[5])) {
            continue;
         }
         s.setLabel(child.getValue());
         if (flag != 0) {
            break;
         }
      }
   }

   protected void applyExtras(ConfigNode n) {
      ConfigNode props = n.getChild(encodedStrings[56]);
      if (props != null) {
         this.applyProperties(props);
      }
   }

   protected void applyProperties(ConfigNode n) {
      int flag = PreferenceAdapter.flag;
      ExtraProperties extras = AppContext.getInstance().getExtras();
      for (ConfigNode prop : (Iterable<ConfigNode>) n) {
         extras.put(prop.getName(), prop.getValue());
         if (flag != 0) {
            break;
         }
      }
   }

   protected ConfigNode readConfig() throws IOException {
      InputStream fin = new FileInputStream(configPath);

      ConfigNode root;
      try {
         root = new ConfigNode(encodedStrings[55]);
         root.parse(new InputStreamReader(fin, encodedStrings[54]));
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
