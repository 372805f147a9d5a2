// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.community;

public class MyPrivacyAdapter implements MyPrivacyListener
{
  public void changeMyPrivacyDenied(MyPrivacyEvent event)
  {
  }
}
