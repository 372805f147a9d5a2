/*
 * Declares the callbacks for events on an AdminConnection. Most events come in a plain form and a
 * "With" form that also carries a NamedValue argument. Codes arrive as ints and other payloads as
 * strings. Each callback receives the connection it concerns, so one handler can be given to
 * several connections.
 */
package com.bravirel.protocol2;

import java.io.IOException;

public interface ConnectionHandler {
	
	public void onOpen( AdminConnection channel );
	
	public void onOpenWith( AdminConnection channel, NamedValue message );
	
	public void onMessage( AdminConnection channel, String message );
	
	public void onMessageWith( AdminConnection channel, String message, NamedValue argMessage );
	
	public void onCommand( AdminConnection channel, String command );
	
	public void onCommandWith( AdminConnection channel, String command, NamedValue argMessage );
	
	public void onReply( AdminConnection channel, String reply );
	
	public void onReplyWith( AdminConnection channel, String reply, NamedValue argMessage );
	
	public void onText( AdminConnection channel, String text );
	
	public void onCode( AdminConnection channel, int code );
	
	public void onCodeWith( AdminConnection channel, int code, NamedValue argMessage );
	
	public void onCodeReply( AdminConnection channel, int code );
	
	/**
	 * The IOException itself is passed, so the handler decides how to report or recover.
	 */
	public void onFailure( AdminConnection channel, IOException exception );
	
	public void onClose( AdminConnection channel );
	
}
