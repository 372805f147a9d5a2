/*
 * Static factory that builds an account session for a numeric protocol type. It returns null when
 * isAvailable reports no license, when the type matches no MODE constant, or when the chosen
 * constructor throws InvalidArgumentException. createSession builds a session from a host and an
 * id. createSessionFromConfig builds one from a SessionAccount and a ContactInfo, taking the type
 * from the account. Types MODE_TEN and MODE_TWENTY each choose between two implementations, based
 * on boolean system properties that readFlags copies into static fields; once a field is set true
 * it stays true. checkAndInit drives registration depending on whether the application is
 * interactive.
 */
package com.bravirel.protocol;

import com.bravirel.contact.BuddyConnection;
import com.bravirel.contact.SessionAccount;
import com.bravirel.contact.ContactInfo;
import com.bravirel.contact.TaskBase;
import com.bravirel.dialog.InvalidArgumentException;
import com.bravirel.dialog.AppState;
import com.bravirel.dialog.LicenseManager2;
import com.bravirel.cache.PageCache;
import com.bravirel.protocol.markup.Session;
import com.bravirel.pagecache.PageLoader;
import com.bravirel.callbacks.DownloadManager;
import com.bravirel.net.listener.SametimeSession;
import com.bravirel.cache2.SessionManager;
import com.bravirel.protocol.messenger.TorrentClient;
import com.bravirel.session.handlers.TorrentEngine;
import com.bravirel.filetransfer.XmppConnector;

public final class SessionFactory
{
  // Declarations

  private static boolean verboseLogging = false;
  private static boolean traceEnabled = false;

  // Constructors

  private SessionFactory() throws InstantiationException
  {
    // The private constructor always throws, so the class is used only through its static methods.
    throw new InstantiationException(decryptString(""));
  }

  // Public methods

  public static boolean isAvailable ()
  {
    // Availability is exactly the license state reported by LicenseManager2.
    return LicenseManager2.isLicensed();
  }

  public static void checkAndInit()
  {
    isAvailable();
    if (AppState.isInteractive() == false)
    {
      AppState.showStatus();
      System.out.println(decryptString(TEXT_1));
      // When not interactive, the status is shown and a message printed; the method returns there
      // unless AbstractTracker.abortFlag is nonzero, in which case it falls through to interactive
      // registration.
      if (AbstractTracker.abortFlag == 0)
        return;
    }
    AppState.registerInteractively();
  }

  public static AccountSession createSession (SessionListener listener, int type, String host, String id)
  {
    // The license check comes first, so an unlicensed caller gets null for every type.
    if (isAvailable() == false)
      return null;
    else
      try
      {
        switch (type)
        {
          // Each MODE constant maps to exactly one implementation constructed from the same
          // listener, host and id; a type matching none of them reaches default and yields null.
          case AccountSession.MODE_NINETY_NINE:
            return new Session(listener, host, id);
          case AccountSession.MODE_FIFTY:
            return new XmppConnector(listener, host, id);
          case AccountSession.MODE_SIXTY:
            return new SametimeSession(listener, host, id);
          case AccountSession.MODE_THIRTY:
            return new SessionManager(listener, host, id);
          case AccountSession.MODE_FORTY:
            return new PageCache(listener, host, id);
          case AccountSession.MODE_TEN:
          {
            // readFlags runs on every call, so a property set later is picked up; a property
            // cleared later is not, because the fields are never reset to false.
            readFlags();
            if (verboseLogging == true)
              return new TorrentEngine(listener, host, id);
            else
              return new TorrentClient(listener, host, id);
          }
          case AccountSession.MODE_TWENTY:
          {
            readFlags();
            if (traceEnabled == true)
              return new DownloadManager(listener, host, id);
            else
              return new PageLoader(listener, host, id);
          }
          default:
            return null;
        }
      }
      catch (InvalidArgumentException e)
      {
        // The error line wraps TaskBase.describeStateCode(type) in two fixed texts and goes to
        // standard error; the caller then receives null.
        System.err.println(decryptString(TEXT_2) + TaskBase.describeStateCode(type) + decryptString(TEXT_3));
        return null;
      }    
  }
  
  public static BuddyConnection createSessionFromConfig (SessionListener listener, SessionAccount policy, ContactInfo mask, int loadTimeout)
  {
    // Null arguments return null before the license is checked.
    if ((listener == null) || (policy == null) || (mask == null))
      return null;
    // The account's getRetryCount value serves as the type and must equal one of the MODE
    // constants for a session to be built.
    final int type = policy.getRetryCount();
    if (isAvailable() == false)
      return null;
    else
      try
      {
        switch (type)
        {
          case AccountSession.MODE_NINETY_NINE:
            return new Session(listener, policy, mask);
          case AccountSession.MODE_FIFTY:
            return new XmppConnector(listener, policy, mask);
          case AccountSession.MODE_SIXTY:
            return new SametimeSession(listener, policy, mask);
          case AccountSession.MODE_THIRTY:
            return new SessionManager(listener, policy, mask);
          case AccountSession.MODE_FORTY:
            return new PageCache(listener, policy, mask);
          case AccountSession.MODE_TEN:
          {
            readFlags();
            if (verboseLogging == true)
              return new TorrentEngine(listener, policy, mask);
            else
              return new TorrentClient(listener, policy, mask);
          }
          case AccountSession.MODE_TWENTY:
          {
            readFlags();
            if (traceEnabled == true)
              return new DownloadManager(listener, policy, mask);
            else
              return new PageLoader(listener, policy, mask);
          }
          default:
            return null;
        }
      }
      catch (InvalidArgumentException e)
      {
        System.err.println(decryptString(TEXT_2) + TaskBase.describeStateCode(type) + decryptString(TEXT_3));
        return null;
      }    
  }

  // Private methods

  // Reads the system properties that select the alternative implementations
  private static void readFlags()
  {
    // Boolean.getBoolean is true only when the named property equals "true", ignoring case. If the
    // first property is true, verboseLogging is set; otherwise a message is printed. If the second
    // property is true, traceEnabled is set and the method returns when abortFlag is 0; otherwise
    // a message is printed. An exception from a property lookup is swallowed and leaves the
    // remaining fields unchanged.
    final int abort = AbstractTracker.abortFlag;
    try
    {
      if (Boolean.getBoolean(decryptString(TEXT_7)) == true)
      {
        verboseLogging = true;
        if (abort != 0)
          System.out.println(decryptString(TEXT_7));
      }
      else
        System.out.println(decryptString(TEXT_4));
      if (Boolean.getBoolean(decryptString(TEXT_5)) == true)
      {
        traceEnabled = true;
        if (abort == 0)
          return;
      }
      System.out.println(decryptString(TEXT_6));
    }
    catch (Exception e) {}
  }

  private static int getDefaultValue()
  {
    return 0;
  }

  // Decodes a string obfuscated with a five-value repeating XOR key
  private static String decryptString(String value)
  {
    // The key cycles with the index: 122, 43, 20, 64 and 81, then back to 122 at index 5.
    char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 122;
          break;
        case 1:
          key = 43;
          break;
        case 2:
          key = 20;
          break;
        case 3:
          key = 64;
          break;
        default:
          key = 81;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars);
  }

  // Constants

  private final static String TEXT_7 = "";
  private final static String TEXT_1 = "";
  private final static String TEXT_3 = "";
  private final static String TEXT_5 = "";
  private final static String TEXT_6 = "";
  private final static String TEXT_2 = "";
  private final static String TEXT_4 = "";
}
