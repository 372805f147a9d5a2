package com.bravirel.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/** A date format built from a pattern. */
public class DateCodec extends SimpleDateFormat
{
  public DateCodec(String pattern)
  {
    super(pattern);
  }

  public synchronized String formatDate(Date date)
  {
    return format(date);
  }
}
