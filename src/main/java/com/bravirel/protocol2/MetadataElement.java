package com.bravirel.protocol2;

import com.bravirel.net.core.DataElement;

/**
 * An entry of an indexed batch that the session keeps, marked with the key of
 * the request it answers.
 */
public class MetadataElement implements DataElement {
    private String copyright;

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }
}
