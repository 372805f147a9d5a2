package com.bravirel.mailbox;

import java.io.IOException;

/**
 * An error the server reported: its code and detail text; the reason is the
 * error that caused it, if any.
 */
public class ServerException extends IOException {

  private final int code;
  private final String detail;

  ServerException(int code, String detail) {
    super(detail);
    this.code = code;
    this.detail = detail;
  }

  public int getCode() {
    return code;
  }

  public String getDetail() {
    return detail;
  }

  public Throwable getReason() {
    return getCause();
  }
}
