package com.bravirel.jbuddy.connection;

import java.util.Locale;

public class CodedName
{
    private String name;
    private int code;

    public CodedName(
        String name,
        int code )
    {
        this.name = name.toLowerCase( Locale.ENGLISH );
        this.code = code;
    }

    public boolean equals(
        Object object )
    {
        if ( object instanceof CodedName )
        {
            CodedName name = (CodedName) object;
            return code == name.code && this.name.equals( name.name );
        }
        return false;
    }

    public int getCode()
    {
        return code;
    }

    public String getName()
    {
        return name;
    }


    public int hashCode()
    {
        return name.hashCode() + code;
    }
}
