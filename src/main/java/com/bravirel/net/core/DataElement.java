package com.bravirel.net.core;

/**
 * An entry of an indexed batch an ICQ session receives.
 */
public interface DataElement {
}
