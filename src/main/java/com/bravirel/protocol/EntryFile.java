package com.bravirel.protocol;

import java.io.IOException;

/**
 * A session whose chat rooms are joined (load), kept (save) and flagged (saveAs)
 * on the server; the UI casts an AIM session to it.
 */
public interface EntryFile extends AccountSession {
  public void load(String name) throws IOException;

  public void save() throws IOException;

  public void saveAs(String name, boolean flag) throws IOException;

  public int getStatus3();
}
