package com.bravirel.util;

import java.util.HashMap;

/**
 * A HashMap where primitive values are stored through their java.lang wrappers.
 * Specifically,
 * 
 *   put(Object, boolean) > put(Object, Boolean );
 *   put(Object, long )   > put(Object, Long    );
 *   put(Object, int)     > put(Object, Integer );
 *   
 * with counterpart 'get' methods that return the raw value, or a default
 * when the key is absent, e.g. getBoolean(Object).
 */
public class TypedHashMap  extends HashMap {
    
    public boolean getBoolean(Object key) {
        Boolean value = (Boolean)get(key);
        if(value != null)
            return value.booleanValue();
        
        return false;
    }
    
    public int getInt(Object key) {
        Integer value = (Integer)get(key);
        if(value != null)
            return value.intValue();
        return 0;
    }
     
    public long getLong(Object key) {
        Long value = (Long)get(key);
        if(value != null)
            return value.longValue();
        return 0;
    }
    
    public String getString(Object key) {
        String value = (String)get(key);
        if(value == null)
            return "";
        return value;
    }
    
    public void putBoolean(Object key, boolean val) {
        put(key, new Boolean(val));
    }
    
    public void putInt(Object key, int val) {
        put(key,new Integer(val));
    }
    
    public void putLong(Object key, long val) {
        put(key, new Long(val));
    }
}
