package com.bravirel.f.settings;

/**
 * The program's settings, one instance: the window, text, styles, shortcuts,
 * items, providers, preferences and extra properties that ConfigLoader fills
 * from the old settings file.
 */
public class AppContext {
   private static AppContext instance = new AppContext();
   private boolean loaded;
   private WindowOptions window = new WindowOptions();
   private TextSettings text = new TextSettings();
   private StyleSettings styles = new StyleSettings();
   private ShortcutSettings shortcuts = new ShortcutSettings();
   private SettingsHolder holder = new SettingsHolder();
   private ItemSettings items = new ItemSettings();
   private ProviderSettings providers = new ProviderSettings();
   private PreferenceStore preferences = new PreferenceStore();
   private ExtraProperties extras = new ExtraProperties();

   public static AppContext getInstance() {
      return instance;
   }

   /** Whether the old settings file was taken over already. */
   public boolean isLocked() {
      return loaded;
   }

   public void setLoaded(boolean loaded) {
      this.loaded = loaded;
   }

   public WindowOptions getWindow() {
      return window;
   }

   public TextSettings getText() {
      return text;
   }

   public StyleSettings getStyles() {
      return styles;
   }

   public ShortcutSettings getShortcuts() {
      return shortcuts;
   }

   public SettingsHolder getHolder() {
      return holder;
   }

   public ItemSettings getItems() {
      return items;
   }

   public ProviderSettings getProviders() {
      return providers;
   }

   public PreferenceStore getPreferences() {
      return preferences;
   }

   public ExtraProperties getExtras() {
      return extras;
   }
}
