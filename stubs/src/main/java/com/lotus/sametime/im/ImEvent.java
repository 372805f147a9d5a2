// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.im;

/**
 * Holds the values passed to its constructor; each getter returns one of them unchanged, with the
 * data array not copied.
 */
public class ImEvent
{
  public ImEvent(Im im, int reason, String text, int dataType, int dataSubType, byte[] data)
  {
    this.im = im;
    this.reason = reason;
    this.text = text;
    this.dataType = dataType;
    this.dataSubType = dataSubType;
    this.data = data;
  }

  public Im getIm()
  {
    return im;
  }

  public int getReason()
  {
    return reason;
  }

  public String getText()
  {
    return text;
  }

  public int getDataType()
  {
    return dataType;
  }

  public int getDataSubType()
  {
    return dataSubType;
  }

  public byte[] getData()
  {
    return data;
  }

  private final Im im;
  private final int reason;
  private final String text;
  private final int dataType;
  private final int dataSubType;
  private final byte[] data;
}
