/*
 * Privileged action that returns the code-source location URL of the given class, for use with
 * AccessController.doPrivileged.
 */
package com.bravirel.util;

import java.security.PrivilegedAction;

class ClassLocationAction implements PrivilegedAction
{
  private final Class clazz;

  ClassLocationAction(Class clazz)
  {
    this.clazz = clazz;
  }

  public Object run()
  {
    return clazz.getProtectionDomain().getCodeSource().getLocation();
  }
}
