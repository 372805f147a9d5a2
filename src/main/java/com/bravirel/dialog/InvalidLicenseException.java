package com.bravirel.dialog;

// Thrown where a licence check refuses to build a session.
public class InvalidLicenseException extends InvalidArgumentException {

}
