package com.bravirel.contact;

// The account a session is made from (SessionFactory.createSessionFromConfig):
// login name, account number, protocol (state code), password and index.
public interface SessionAccount
{
  public String getHost();
  public int getPort();
  public int getRetryCount();
  public String getPassword();
  public int getTimeout();
}
