/*
 * Holds one contact's status, group, name, nickname and address as a serializable bean whose
 * setters store values without checks. toString joins these fields into one string after walking
 * the name character by character, and that walk stops early once AbstractTracker.abortFlag is
 * nonzero.
 */
package com.bravirel.contact;

import com.bravirel.protocol.AbstractTracker;

import java.io.Serializable;

public class ContactInfo
implements Serializable
{
    private int status;
    private int group;
    private String name;
    private String nickname;
    private String address;

    public ContactInfo()
    {
    }

    /**
     * Sets only status, so group stays 0 and the text fields stay null.
     */
    public ContactInfo(int param)
    {
        status = param;
    }

    public int getStatus()
    {
        return status;
    }

    public int getGroup()
    {
        return group;
    }

    public String getName()
    {
        return name;
    }

    public String getNickname()
    {
        return nickname;
    }

    public String getAddress()
    {
        return address;
    }

    public void setStatus(int param)
    {
        status = param;
    }

    public void setGroup(int param)
    {
        group = param;
    }

    public void setName(String param)
    {
        name = param;
    }

    public void setNickname(String param)
    {
        nickname = param;
    }

    public void setAddress(String param)
    {
        address = param;
    }

    public String toString()
    {
        String result = new String();
        if(name != null)
        {
            for(int i = 0; i < name.length(); i++)
            {
                result = result + "";
                // abortFlag is a shared static field and is read again on each pass.
                if(AbstractTracker.abortFlag != 0)
                    break;
            }

        }
        // String concatenation writes a null nickname or address as the text null.
        return "" + xorChars("") + status + "" + group + "" + result + "" + nickname + "" + address + "";
    }

    /**
     * XORs each character with one of five keys chosen by index mod 5. For example, index 7 uses
     * the key for 7 % 5 = 2, which is 0x66. Because XOR undoes itself, running this twice gives
     * back the input.
     */
    private static String xorChars(String message)
    {
        char charArray[] = message.toCharArray();
        int i = charArray.length;
        for(int j = 0; j < i; j++)
        {
            switch(j % 5)
            {
                case 0: // '\0'
                    charArray[j] ^= 0x7a;
                    break;

                case 1: // '\001'
                    charArray[j] ^= 0x68;
                    break;

                case 2: // '\002'
                    charArray[j] ^= 0x66;
                    break;

                case 3: // '\003'
                    charArray[j] ^= 0x69;
                    break;

                default:
                    charArray[j] ^= 0x7b;
                    break;
            }
        }

        return new String(charArray);
    }
}
