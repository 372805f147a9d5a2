/*
 * Empty marker type whose parameter selects OwnerAdapter's package-private constructor.
 */
package com.bravirel.jbuddy.connection;

class AccessTagTwo
{
}
