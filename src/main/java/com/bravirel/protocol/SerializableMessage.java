package com.bravirel.protocol;

/**
 * An interface to represent a message instance
 */
public interface SerializableMessage
    extends StatusInfo
{
    /**
     * Returns a serialized representation of the message, sutiable for writing
     * to a stream or file
     *
     * @return the serialized message as a string
     */
    public String serialize();
}
