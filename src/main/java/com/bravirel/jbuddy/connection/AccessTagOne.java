/*
 * Empty marker type selecting the package-private ErrorAdapter and SessionAdapter constructors;
 * SessionConnection passes null for it.
 */
package com.bravirel.jbuddy.connection;

class AccessTagOne
{
}
