// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.community;

import com.lotus.sametime.core.util.connection.Connection;

// Signs the session's user on to the community and off again; answers come as LoginListener events
public interface CommunityService
{
  public Login getLogin();
  public void setConnectivity(Connection[] connections);
  public void addAdminMsgListener(AdminMsgListener listener);
  public void addLoginListener(LoginListener listener);
  public void loginByPassword(String serverName, String userName, String password);
  public void logout();
  public boolean isLoggedIn();
}
