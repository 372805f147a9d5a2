/*
 * Holds one provider entry's settings, filled through setters. The boolean and String overloads of
 * setName and setTarget set different fields.
 */
package com.bravirel.f.settings;

import java.util.HashMap;
import java.util.Map;

/**
 * A provider's entry: name, target, provider, order, its switches, its items
 * and further named values.
 */
public class ProviderEntry {
   private String name;
   private boolean named;
   /**
    * Created with the entry, and getItems returns this same object, so callers change the items in
    * place.
    */
   private ItemSettings items = new ItemSettings();
   private boolean targetShown;
   private String target;
   private String provider;
   private boolean tooltip;
   /**
    * An entry starts enabled and visible until those setters are called with false.
    */
   private boolean enabled = true;
   private int order;
   private boolean visible = true;
   /**
    * put replaces any earlier value stored under the same key.
    */
   private Map values = new HashMap();

   public void setName(String name) {
      this.name = name;
   }

   /**
    * This overload sets only the named flag, not the name.
    */
   public void setName(boolean named) {
      this.named = named;
   }

   public ItemSettings getItems() {
      return items;
   }

   /**
    * This overload sets only the targetShown flag, not the target string.
    */
   public void setTarget(boolean targetShown) {
      this.targetShown = targetShown;
   }

   public void setTarget(String target) {
      this.target = target;
   }

   public void setProvider(String provider) {
      this.provider = provider;
   }

   public void setTooltip(boolean tooltip) {
      this.tooltip = tooltip;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public int getOrder() {
      return order;
   }

   public void setOrder(int order) {
      this.order = order;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   public void put(String key, String value) {
      values.put(key, value);
   }
}
