package com.bravirel.jbuddy;

import com.bravirel.jbuddy.html.Message;

import java.util.Date;

/**
 * A message handed to a chat room or conversation for sending.
 */
public interface IMessage {
    public int getType();

    public String getText();

    public void setText(String text);

    public Message getHtmlMessage();

    public Date getDate();
}
