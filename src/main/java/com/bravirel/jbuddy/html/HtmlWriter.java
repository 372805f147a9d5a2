package com.bravirel.jbuddy.html;

import java.io.IOException;

/**
 * Implements the functionality needed for an HTML saving/loading mechanism.
 *
 *
 */
public class HtmlWriter
{
  /**
   * Object responsible for intercepting and recording all attribute and text
   * tracking information during HTML loads and saves.
   */
  private final StyleTarget sink;

  /**
   * Writes the specified character
   * @throws IOException if an error occurs
   */
  public void writeChar(char c)throws IOException{
    // This is a no-op
  }

  /**
   * Writes the specified text
   * @throws IOException if an error occurs
   */
  public void writeText(String text)throws IOException{
    // This is a no-op
  }

  /**
   * Sets the specified attribute for a particular text segment in progress
   * @throws IOException if an error occurs
   */
  public void setAttribute(String attr, int value)throws IOException{
    // This is a no-op
  }

  /**
   * Notifies the writer that the text run has completed at the character up
   * to the specified tag (if any), or at the end of the document
   * @throws IOException if an error occurs
   */
  public void endRun(String tagName)throws IOException{
    // This is a no-op
  }

  /**
   * Constructs a writer
   */
  protected HtmlWriter(StyleTarget sink){
    this.sink = sink;
  }
}
