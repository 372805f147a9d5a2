/*
 * Gives each of its six ChannelListener callbacks an empty body. It can be passed where a listener
 * is required and no reaction is wanted, or extended to override only selected callbacks.
 */
package com.bravirel.protocol2;

public class NoOpChannelListener implements ChannelListener {
   public void onStatusChanged(SecureConnection room, long timestamp, int code, String name, int extra) {
   }

   public void onChannelJoined(SecureConnection room, Channel channel, Context context) {
   }

   public void onGroupJoined(SecureConnection room, Group group, Context context) {
   }

   public void onMessageReceived(SecureConnection room, String channel, boolean isOwn, RoomMessage message) {
   }

   public void onPositionUpdated(SecureConnection room, String channel, boolean isOwn, float x, float y) {
   }

   public void onValueChanged(SecureConnection room, AccountInfo info, float delta) {
   }
}
