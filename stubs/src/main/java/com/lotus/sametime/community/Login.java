// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.community;

import com.lotus.sametime.core.types.STPrivacyList;
import com.lotus.sametime.core.types.STUserStatus;

// The signed-on user's own privacy list and status
public abstract class Login
{
  public abstract STPrivacyList getMyPrivacy();
  public abstract void changeMyPrivacy(STPrivacyList privacy);
  public abstract void changeMyStatus(STUserStatus status);
  public abstract void addMyPrivacyListener(MyPrivacyListener listener);
}
