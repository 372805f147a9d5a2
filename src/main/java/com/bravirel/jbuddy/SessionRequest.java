/*
 * A serializable message made by the create factory from a request's type, sender name, id and
 * text, and stamped with the time it was built. Its text can be parsed into an HTML Message by a
 * parser set afterwards with setSerializer.
 */
package com.bravirel.jbuddy;

import com.bravirel.jbuddy.html.Message;
import com.bravirel.jbuddy.html.MessageParser;
import com.bravirel.messaging.BuddyInfo;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Date;

/**
 * A request another user sends to a session (an invitation with its text), handed on as a
 * message; its text is read as HTML by the parser it is given.
 */
public class SessionRequest implements IMessage, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Transient, like the parser, so neither survives serialization; a deserialized request has
     * both set to null.
     */
    private transient BuddyInfo service;
    private int type;
    private String name;
    private String id;
    private String text;
    /**
     * Set when the object is built, not when it is sent; it is not transient, so a deserialized
     * copy keeps the original time.
     */
    private final Date date = new Date();
    private transient MessageParser serializer;

    public static SessionRequest create(BuddyInfo service, int type, String name, String id, String text) {
        SessionRequest request = new SessionRequest();
        request.service = service;
        request.type = type;
        request.name = name;
        request.id = id;
        request.text = text;
        return request;
    }

    public void setSerializer(MessageParser serializer) {
        this.serializer = serializer;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Message getHtmlMessage() {
        // With no parser (as after deserialization, until setSerializer is called again) or no
        // text, there is no message.
        if (serializer == null || text == null) {
            return null;
        }
        // A new Message is built on each call, so callers never share one; a read failure gives
        // null rather than a partly filled message.
        Message message = new Message();
        try {
            serializer.parse(message, new StringReader(text));
        } catch (IOException e) {
            return null;
        }
        return message;
    }

    public Date getDate() {
        return date;
    }
}
