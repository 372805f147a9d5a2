/*
 * Empty marker type whose parameter selects CloseAdapter's package-private constructor.
 */
package com.bravirel.jbuddy.connection;

class AccessTagThree
{
}
