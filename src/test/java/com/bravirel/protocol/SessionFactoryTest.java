package com.bravirel.protocol;

import static org.junit.Assert.assertNull;

import com.bravirel.dialog.AppState;

import org.junit.Test;

// Without a licence SessionFactory creates no session, for any network code.
public class SessionFactoryTest
{
  @Test(timeout = 10000)
  public void withoutALicenceNoSessionIsCreated()
  {
    AppState.setInteractive(false);
    int[] codes = {10, 20, 30, 40, 50, 60, 99};
    for (int i = 0; i < codes.length; i++)
      assertNull(SessionFactory.createSession(null, codes[i], "12345", "secret"));
  }
}
