/*
 * Runs one side of a socket file transfer. A socket is attached once. start() then launches a
 * SenderThread, and transferLoop repeatedly reads a FileHeader and hands it to the overridable
 * handleHeader hook. copyStream moves an exact byte count in throttled chunks, counting progress
 * and optionally updating a checksum. When the loop ends for any reason, the connection is closed
 * and an error event goes to listeners through a proxy.
 */
package com.bravirel.protocol2;

import com.bravirel.utils.MulticastProxy;
import com.bravirel.utils.ValueHolder;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class TransferBase {
	
	/**
	 * Shared by all instances; set to PeerTransferListener.class by the first constructor.
	 */
	static Class factoryClass;
	
	/**
	 * Events are raised through this proxy. addListener and removeListener change the same
	 * registry.
	 */
	protected final PeerTransferListener listener;
	
	private MulticastProxy listenerRegistry;
	
	private boolean connected;
	private Socket socket;
	
	private EndianInputStream reader;
	
	protected FileHeader header;
	
	protected File file;
	
	/**
	 * Incremented only in copyStream, across every copy this object makes.
	 */
	protected int transferredBytes;
	protected int totalBytes;
	
	/**
	 * Starts unstarted, so the first start() call sees it not alive and replaces it.
	 */
	private Thread loopThread = new SenderThread( this );
	
	private int bufferSize = 8000;
	
	/**
	 * Read on every chunk in copyStream; volatile so a change from another thread takes effect.
	 */
	private volatile long delayMillis = 3;
	
	public TransferBase() {
		listenerRegistry = new MulticastProxy(
				factoryClass != null? factoryClass : ( factoryClass = PeerTransferListener.class )
				);
		
		listener = (PeerTransferListener) listenerRegistry.getProxy();
	}
	
	public void addListener( PeerTransferListener newListener ) {
		listenerRegistry.addListener( newListener );
	}
	
	public synchronized void attachSocket( Socket newSocket ) throws IOException {
		// A second attach fails while connected; disconnect clears the flag.
		if( connected ) throw new IOException( xorDecode("") );
		reader = new EndianInputStream( newSocket.getInputStream() );
		socket = newSocket;
		connected = true;
	}
	
	public synchronized void disconnect() {
		if( connected ) {
			// Cleared before closing so the loop's isConnected check ends it. Close failures are
			// ignored.
			connected = false;
			try {
				reader.close();
			} catch ( IOException ignore ) {
			}
			try {
				socket.close();
			} catch ( IOException ignore ) {
			}
		}
	}
	
	public File getFile() {
		return file;
	}
	
	public int getTransferredBytes() {
		return transferredBytes;
	}
	
	public int getTotalBytes() {
		return totalBytes;
	}
	
	public synchronized boolean isConnected() {
		return connected;
	}
	
	public void removeListener( PeerTransferListener oldListener ) {
		listenerRegistry.removeListener( oldListener );
	}
	
	public synchronized void start() throws IOException {
		if( !connected ) throw new IOException( xorDecode("") );
		// A Java thread cannot be restarted, so a finished loop gets a new thread. A live one is
		// left alone.
		if( !loopThread.isAlive() ) {
			loopThread = new SenderThread( this );
			loopThread.start();
		}
	}
	
	/**
	 * Does nothing here; subclasses act on each header.
	 */
	protected void handleHeader( FileHeader newHeader ) throws IOException {
	}
	
	protected void readHeader() throws IOException {
		header = new FileHeader( reader );
	}
	
	protected void relayFromSocket( OutputStream output, int length, FileChecksum checksum ) throws IOException {
		copyStream( socket.getInputStream(), output, length, checksum );
	}
	
	protected void handleTransfer() throws IOException {
		readHeader();
		handleHeader( header );
	}
	
/**
 * Static entry point into the private loop.
 */
static void runLoop(TransferBase receiver ) {
		receiver.transferLoop();
	}
	
	protected void sendToSocket( InputStream input, int length ) throws IOException {
		copyStream( input, socket.getOutputStream(), length, null );
	}
	
	/**
	 * The whole header is built in memory first and then written in one call.
	 */
	protected void sendHeader( FileHeader newHeader ) throws IOException {
		PacketWriter buffer = new PacketWriter();
		newHeader.writeTo( buffer );
		socket.getOutputStream().write( buffer.toByteArray() );
	}
	
	private void transferLoop() {
		// Default reported when the loop ends through a stop, interrupt or disconnect rather than
		// an IOException.
		IOException exception = new IOException( xorDecode("") );
		try {
			do {
				if( Thread.interrupted() || !isConnected() ) break;
				handleTransfer();
			} while ( !PacketWriter.stopRequested );
		} catch ( IOException x ) {
			exception = x;
		}
		// Runs on every exit, so listeners always get onError, even on a normal stop.
		disconnect();
		ValueHolder event = new ValueHolder( this );
		event.put( xorDecode("") , exception );
		listener.onError( event );
	}
	
	private void copyStream( InputStream input, OutputStream output, int length, FileChecksum checksum ) throws IOException {
		int bytesRead;
		int bytesReadTotal = 0;
		byte[] buffer = new byte[ bufferSize ];
		while( bytesReadTotal < length ) {
			// For example, length 20000 with bufferSize 8000 reads 8000, 8000, then 4000.
			bytesRead = input.read( buffer, 0, Math.min( bufferSize, length - bytesReadTotal ) );
			if( bytesRead < 0 ) throw new EOFException();
			if( bytesRead > 0 ) {
				output.write( buffer, 0, bytesRead );
				if( checksum != null ) {
					checksum.update( buffer, 0, bytesRead );
				}
				bytesReadTotal += bytesRead;
				transferredBytes += bytesRead;
			}
			// Pausing after each chunk caps throughput; at 3 ms per 8000 bytes that is about 2.6
			// million bytes per second.
			try {
				Thread.sleep( delayMillis );
			} catch ( InterruptedException ignore ) {
				// An interrupt ends the copy only when stopRequested is set; otherwise copying
				// continues.
				if ( PacketWriter.stopRequested ) break;
			}
		}
	}
	

	static Class loadClass( String name ) {
		try {
			return Class.forName( name );
		} catch ( ClassNotFoundException x ) {
			// A missing class becomes an Error, so callers need no checked exception.
			throw new NoClassDefFoundError( x.getMessage() );
		}
	}
	private static String xorDecode(String input) {
		char[] chars = input.toCharArray();
		int[] keys = new int[]{75, 41, 43, 125, 40};
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
		}
		return new String(chars);
	}
}
