// Stand-in for com.config.store.StoreException of the outside settings-store library
// (no registry serves it): a failure to read or write a stored record.
package com.config.store;

public class StoreException extends Exception {
    public StoreException(String message) {
        super(message);
    }
}
