/*
 * Receives a session's callbacks; AbstractTracker hands events to onStatus and contact entries to
 * onRequest, and ignores any exception these throw.
 */
package com.bravirel.protocol;

public interface SessionListener
{
  public final static String AUTHORIZATION_MESSAGE = "AUTHORIZATION REQUEST MESSAGE";
  public void onText(AccountSession session, String text) throws Exception;
  public void onStatus(AccountSession session, StatusInfo status) throws Exception;
  public void onRequest(AccountSession session, ContactStatus contactStatus) throws Exception;
  public void onStatusChanged(AccountSession session, StatusInfo status) throws Exception;
}
