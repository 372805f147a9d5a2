package com.bravirel.protocol;

public interface SessionListener
{
  public final static String AUTHORIZATION_MESSAGE = "AUTHORIZATION REQUEST MESSAGE";
  public void onText(Session2 session, String text) throws Exception;
  public void onStatus(Session2 session, StatusInfo status) throws Exception;
  public void onRequest(Session2 session, ContactStatus contactStatus) throws Exception;
  public void onStatusChanged(Session2 session, StatusInfo status) throws Exception;
}
