/*
 * Empty marker type whose parameter selects LoginAdapter's package-private constructor.
 */
package com.bravirel.jbuddy.connection;

class AccessTagFour
{
}
