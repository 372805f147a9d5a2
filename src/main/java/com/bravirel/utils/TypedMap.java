/*
 * Adds typed getters and setters over a HashMap, boxing primitives on put. The getters return
 * false, 0 or 0L for a missing key, and throw ClassCastException if the key holds a value of
 * another type.
 */
package com.bravirel.utils;

import java.util.HashMap;

public class TypedMap extends HashMap
{
    /**
     * A static switch shared by the whole process; while it is true, many of Node's loops end
     * after their first pass.
     */
    public static boolean flag = false;

    public TypedMap()
    {
    }

    public boolean getBoolean(Object obj)
    {
        Boolean boolean1 = (Boolean)get(obj);
        return boolean1 == null ? false : boolean1.booleanValue();
    }

    public int getInt(Object obj)
    {
        Integer integer = (Integer)get(obj);
        return integer == null ? 0 : integer.intValue();
    }

    public long getLong(Object obj)
    {
        Long long1 = (Long)get(obj);
        return long1 == null ? 0L : long1.longValue();
    }

    public String getString(Object obj)
    {
        String s = (String)get(obj);
        // A missing key and a key mapped to null give the same result.
        return s != null ? s : "";
    }

    public void putBoolean(Object obj, boolean flag1)
    {
        put(obj, new Boolean(flag1));
    }

    public void putInt(Object obj, int i)
    {
        put(obj, new Integer(i));
    }

    public void putLong(Object obj, long l)
    {
        put(obj, new Long(l));
    }
}
