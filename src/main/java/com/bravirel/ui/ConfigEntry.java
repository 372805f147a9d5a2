/*
 * Immutable holder pairing an integer id with a name and a string value.
 */
package com.bravirel.ui;

class ConfigEntry {
    final String name;
    final int id;
    final String value;


    ConfigEntry(int id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }
}
