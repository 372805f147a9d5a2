/*
 * Describes one status or message record through its priority, code, text, name, title, time and
 * validity, and defines the integer codes that StatusInfoFactory accepts as record types.
 */
package com.bravirel.protocol;

import java.util.Date;

public interface StatusInfo
{
  // Constants
  
  public final static int STATUS_OFFLINE = 0;
  public final static int STATUS_ONLINE = 1;
  public final static int STATUS_AWAY = 2;
  /**
   * The codes are not contiguous: 0 to 2, 4 to 7, 10, 11, 20, 98 and 99 are defined.
   */
  public final static int STATUS_BUSY = 10;
  public final static int STATUS_IDLE = 11;
  public final static int STATUS_MOBILE = 20;
  public final static int STATUS_CODE_FIVE = 5;
  public final static int STATUS_CODE_SIX = 6;
  public final static int STATUS_CODE_SEVEN = 7;
  public final static int STATUS_CODE_FOUR = 4;
  public final static int STATUS_CODE_98 = 98;
  public final static int STATUS_CODE_99 = 99;

  public int getPriority();
  public int getCode();
  public String getText();
  public String getName();
  public String getTitle();
  public Date getTime();
  public boolean isValid();
}
