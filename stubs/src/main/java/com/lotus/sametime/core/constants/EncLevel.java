// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.core.constants;

// The encryption level asked of an IM; the in-process community sends nothing over a wire
public class EncLevel
{
  public final static EncLevel ENC_LEVEL_NONE = new EncLevel();

  private EncLevel()
  {
  }
}
