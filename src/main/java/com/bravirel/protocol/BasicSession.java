package com.bravirel.protocol;

/**
 * Marker interface that adds no members to AccountSession.
 */
public interface BasicSession extends AccountSession
{
}
