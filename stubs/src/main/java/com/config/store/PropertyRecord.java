// Stand-in for com.config.store.PropertyRecord of the outside settings-store library
// (no registry serves it): one named record of field values.
package com.config.store;

import java.util.Properties;

public class PropertyRecord {
    final Properties values = new Properties();

    public String getValue(String field) {
        return values.getProperty(field);
    }
}
