/*
 * Callbacks a SecureConnection makes to its channel listeners. ChannelCallbacks calls
 * onStatusChanged with the cookie, channel number, name and status of an ICBM status report.
 */
package com.bravirel.protocol2;

public interface ChannelListener {
   void onStatusChanged(SecureConnection room, long roomId, int roomType, String roomName, int state);

   void onChannelJoined(SecureConnection room, Channel channel, Context context);

   void onGroupJoined(SecureConnection room, Group grp, Context context);

   void onMessageReceived(SecureConnection room, String channelId, boolean isPrivate, RoomMessage message);

   void onPositionUpdated(SecureConnection room, String userId, boolean isSelf, float x, float y);

   void onValueChanged(SecureConnection room, AccountInfo info, float delta);
}
