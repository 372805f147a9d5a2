package com.bravirel.protocol2;

import java.io.IOException;

public interface ConnectionHandler {
	
	public void onOpen( Connection2 channel );
	
	public void onOpenWith( Connection2 channel, NamedValue message );
	
	public void onMessage( Connection2 channel, String message );
	
	public void onMessageWith( Connection2 channel, String message, NamedValue argMessage );
	
	public void onCommand( Connection2 channel, String command );
	
	public void onCommandWith( Connection2 channel, String command, NamedValue argMessage );
	
	public void onReply( Connection2 channel, String reply );
	
	public void onReplyWith( Connection2 channel, String reply, NamedValue argMessage );
	
	public void onText( Connection2 channel, String text );
	
	public void onCode( Connection2 channel, int code );
	
	public void onCodeWith( Connection2 channel, int code, NamedValue argMessage );
	
	public void onCodeReply( Connection2 channel, int code );
	
	public void onFailure( Connection2 channel, IOException exception );
	
	public void onClose( Connection2 channel );
	
}
