/*
 * Acts on the three kinds of login-server response. A data challenge is answered with a digest
 * sent through the session's presence handler, a redirect opens a connection to the given host
 * with its token, and a code with its message is passed to the session as a RequestMessage.
 */
package com.bravirel.protocol2;

import java.io.IOException;
import java.security.MessageDigest;

class LoginResponseHandler extends ResponseListener {

    private final OscarSession session;

  LoginResponseHandler(OscarSession session) {
        this.session = session;
    }

    void onData(byte[] data) {
    try {
      // The algorithm name, the appended text and its charset all come from unscramble.
      MessageDigest md = MessageDigest.getInstance(unscramble(""));
      ProfileRecord profile = session.createLoginInfo();
      profile.setTag2Bytes((byte[]) null);
      // The digest covers the server data, then the session secret, then the fixed text; changing
      // this order gives a different digest.
      md.update(data);
      md.update(OscarSession.getSecret(session));
      md.update(unscramble("").getBytes(unscramble("")));
      profile.setTag37Bytes(md.digest());
      // The session is marked not logged in before the profile holding the digest in tag 37 is
      // sent.
      OscarSession.setLoggedIn(this.session, false);
      session.presenceHandler.send(profile);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  void onEntry(String host, int port, byte[] token) {
    ProfileRecord profile = new ProfileRecord();
    // The server's token goes into tag 6 of the profile used for the new connection.
    profile.setTag6Bytes(token);
    try {
      session.connect(host, port, profile);
    } catch (IOException e) {
      // A failed connect is reported through session.onError rather than thrown.
      session.onError(e);
    }
  }

  void onCode(int code, String message) {
    try {
      session.onTrailerReceived(new RequestMessage(code, message));
    } catch (IOException e) {
    }
  }

  /**
   * Uses the same five-position XOR scheme as DownloadConnector.unscramble, with a different set
   * of key characters.
   */
  private static String unscramble(String s) {
    char[] chars = s.toCharArray();
    int length = chars.length;
    int i;
    for(i = 0; i < length; ++i) {
      switch(i%5) {
      case 0: {
        chars[i] = ((char)(chars[i]^'\u0012'));
        break;
      }
      case 1: {
        chars[i] = ((char)(chars[i]^'\u001d'));
        break;
      }
      case 2: {
        chars[i] = ((char)(chars[i]^'\u0018'));
        break;
      }
      case 3: {
        chars[i] = ((char)(chars[i]^'H'));
        break;
      }
      default: {
        chars[i] = ((char)(chars[i]^'9'));
      }
      }
    }
    return new String(chars);
  }
}
