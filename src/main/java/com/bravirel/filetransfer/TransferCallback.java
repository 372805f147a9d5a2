/*
 * Adds no members to BasicSession; it is only a second name for that type.
 */
package com.bravirel.filetransfer;

import com.bravirel.protocol.BasicSession;

public interface TransferCallback extends BasicSession {
}
