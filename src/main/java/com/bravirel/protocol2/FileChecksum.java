/*
 * Computes a 16-bit one's-complement checksum over file or stream bytes. The static helpers make a
 * fresh instance, feed it a whole file or a bounded prefix, and return the value. On an instance,
 * calls accumulate into one shared value. Every method is synchronized, so concurrent updates
 * serialize. Read loops stop early once PacketWriter.stopRequested is set.
 */
package com.bravirel.protocol2;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileChecksum {
	
	private static final int BUFFER_SIZE = 10240;
	
	private long checksum = 0;
	
	public static long checksumOf( File file ) throws IOException {
		FileChecksum checksum = new FileChecksum();
		checksum.updateFrom( file );
		return checksum.getChecksum();
	}
	
	/**
	 * If the file is shorter than maxSize, updateFromStreamLimited throws EOFException.
	 */
	public static long checksumOfPrefix( File file, int maxSize ) throws IOException {
		FileChecksum checksum = new FileChecksum();
		checksum.updateFromPrefix( file, maxSize );
		return checksum.getChecksum();
	}
	
	public synchronized long getChecksum() {
		return checksum;
	}
	
	public synchronized void reset() {
		checksum = 0;
	}
	
	public synchronized void setChecksum( long checksum ) {
		this.checksum = checksum;
	}
	
	public synchronized void updateFrom( File file ) throws IOException {
		InputStream input = new FileInputStream( file );
		updateFromStream( input );
		input.close();
	}
	
	public synchronized void updateFromPrefix( File file, int maxSize ) throws IOException {
		InputStream input = new FileInputStream( file );
		updateFromStreamLimited( input, maxSize );
		input.close();
	}
	
	public synchronized void updateFromStream( InputStream input ) throws IOException {
		byte[] buffer = new byte[ BUFFER_SIZE ];
		int bytesRead;
		do {
			bytesRead = input.read( buffer );
			if( bytesRead < 0 ) break;
			if( bytesRead > 0 ) {
				update( buffer, 0, bytesRead );
			}
		} while ( !PacketWriter.stopRequested );
	}
	
	public synchronized void updateFromStreamLimited( InputStream input, int maxSize ) throws IOException {
		byte[] buffer = new byte[ BUFFER_SIZE ];
		int bytesRead;
		int bytesReadTotal = 0;
		while( bytesReadTotal < maxSize ) {
			// Never asks for more than the bytes still allowed, so at most maxSize bytes are
			// consumed.
			bytesRead = input.read( buffer, 0, Math.min( BUFFER_SIZE, maxSize - bytesReadTotal ) );
			if( bytesRead < 0 ) throw new EOFException();
			if( bytesRead > 0 ) {
				bytesReadTotal += bytesRead;
				update( buffer, 0, bytesRead );
			}
			if ( PacketWriter.stopRequested ) break;
		}
	}
	
	// 16-bit one's-complement style sum over big-endian byte pairs, kept in the upper half of the value
	public synchronized void update( byte[] newBytes, int start, int length ) {
		boolean b = PacketWriter.stopRequested;
		// Restores the 16-bit running sum from the upper half where it was stored.
		checksum = ( checksum >> 16 ) & 0x0ffffL;
		for( int i = 0; i < length; i++ ) {
			int c = newBytes[ start + i ] & 0x0ff;
			// Byte parity is counted from start on each call. Even offsets (n = 1) are subtracted
			// as the high byte and odd offsets as the low byte.
			int n = 1 - ( i % 2 );
			checksum -= ( c << ( 8 * n ) );
			if ( b ) break;
		}
		// fold the borrow back into the low 16 bits
		while( checksum < 0 ) {
			// Example from zero with bytes 0x12, 0x34: the sum is -0x1234, the low 16 bits are
			// 0xEDCC, the borrow term is 0, giving 0xEDCB.
			checksum = ( checksum & 0x0ffffL ) - ( ( ~checksum >> 16 ) & 0x0ffffL ) - 1;
			if ( b ) break;
		}
		// In that example the stored value becomes 0xEDCB0000.
		checksum = checksum << 16;
	}
	
}
