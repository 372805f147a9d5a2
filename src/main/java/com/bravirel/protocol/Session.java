/*
 * Names an AccountSession again and adds no methods.
 */
package com.bravirel.protocol;

public interface Session
    extends AccountSession
{
}
