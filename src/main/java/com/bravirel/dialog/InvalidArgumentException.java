/*
 * Declares an unchecked exception type that adds nothing to IllegalArgumentException.
 */
package com.bravirel.dialog;

public class InvalidArgumentException extends IllegalArgumentException {

}
