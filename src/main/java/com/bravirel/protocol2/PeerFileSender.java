/*
 * Sends a file, or every file under a directory, to a peer over a TransferBase socket, then
 * disconnects. handleTransfer walks the tree depth first. For each regular file, sendFile fills
 * the outgoing header2 with the size, checksum, modification time in seconds and a path relative
 * to sourceFile, and sends an upload request. It then follows the receiver's replies: WRITE_NEW
 * receives the whole file, while FINISH_RESUME leads to a resume offer and, on WRITE_APPEND, to
 * the remaining bytes. header2 keeps the constructor's counts across all files, while the
 * inherited header holds each reply; every opened file must end with a FINISH reply or an
 * IOException is thrown.
 */
package com.bravirel.protocol2;

import com.bravirel.utils.ValueHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PeerFileSender extends TransferBase {
	
	private File sourceFile;
	
	/**
	 * Outgoing header reused for every file; sendFile rewrites only the per-file fields.
	 */
	private FileHeader header2 = new FileHeader();
	private long totalSize;
	
	private InputStream input;
	
	/**
	 * totalBlocks and remainingBlocks both start at FileListing's file count, and remainingBlocks
	 * drops by one for each finished file. The reserved and digest arrays are left zero-filled.
	 */
	public PeerFileSender( long totalSize, File fileToSend ) throws IOException {
		FileListing listing = new FileListing( fileToSend );
		int totalBlocks = listing.getFileCount();
		int pieceCount = listing.getTotalSize();
		
		header2.magic = xorDecode3("");
		header2.totalSize = totalSize;
		header2.totalBlocks = totalBlocks;
		header2.remainingBlocks = totalBlocks;
		header2.pieceCount = pieceCount;
		header2.fileName = xorDecode3("");
		header2.reservedHeader = new byte[ 69 ];
		header2.digest = new byte[ 16 ];
		
		this.totalSize = totalSize;
		sourceFile = fileToSend;
	}
	
	public synchronized void disconnect() {
		super.disconnect();
		if( input != null ) {
			try {
				input.close();
			} catch ( IOException ignore ) {
			}
		}
	}
	
	public long getTotalSize() {
		return totalSize;
	}
	
	public File getSourceFile() {
		return sourceFile;
	}
	
	/**
	 * Allowed only before connecting; it also updates header2, so later headers carry the new
	 * size.
	 */
	public void setTotalSize( long newTotalSize ) throws IOException {
		if( isConnected() ) throw new IOException( xorDecode3("") );
		
		totalSize = newTotalSize;
		header2.totalSize = totalSize;
	}
	
	protected synchronized void readHeader() throws IOException {
		super.readHeader();
	}
	
	protected void handleTransfer() throws IOException {
		sendPath( sourceFile );
		
		disconnect();
	}
	
	/**
	 * The sourceFile itself maps to its bare name; any other file gets the names from just below
	 * sourceFile down to the file, joined with File.separator. Example: sourceFile /data/pics and
	 * file /data/pics/x/a.jpg give x/a.jpg on a system using '/'.
	 */
	private String relativePath( File file ) {
		boolean b = PacketWriter.stopRequested;
		if( file.equals( sourceFile ) ) return file.getName();
		List pathList = new LinkedList();
		StringBuffer newStringBuffer = new StringBuffer();
		File ancestor = file.getParentFile();
		
		while( ancestor != null && !ancestor.equals( sourceFile ) ) {
			// Inserting at the front turns the walk from child towards root into root-to-child
			// order.
			pathList.add( 0, ancestor.getName() );
			ancestor = ancestor.getParentFile();
			if ( b ) break;
		}
		
		Iterator pathIterator = pathList.iterator();
		while( pathIterator.hasNext() ) {
			String dirName = (String) pathIterator.next();
			newStringBuffer.append( dirName ).append( File.separator );
			if ( b ) break;
		}
		
		return newStringBuffer.append( file.getName() ).toString();
	}
	
	/**
	 * Directories are never sent themselves: their children are visited in listFiles order and the
	 * method returns, so an empty or unlistable directory sends nothing.
	 */
	private void sendPath( File file ) throws IOException {
		if( file.isDirectory() ) {
			File[] sourceFileList = file.listFiles();
			if (sourceFileList == null) return;
			int n = sourceFileList.length;
			int i = 0;
			do {
				if( i >= n ) return;
				sendPath( sourceFileList[ i ] );
				i++;
			} while ( !PacketWriter.stopRequested );
		}
		sendFile( file );
	}
	
	/**
	 * A file that cannot be opened is skipped after its stack trace is printed, and no header is
	 * sent for it.
	 */
	private void sendFile( File newFile ) throws IOException {
		input = null;
		try{
			input = new FileInputStream( newFile );
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
		if( input != null ) {
			// the header holds the length as an int
			if( newFile.length() > Integer.MAX_VALUE ) throw new IOException( newFile.toString() );
			String relativePath = relativePath( newFile );
			
			int checksum = (int) FileChecksum.checksumOf( newFile );
			
			// Whole seconds, truncated: for example, 5999 ms becomes 5.
			int lastModified = (int) ( newFile.lastModified() / 1000 );
			int fileLength = (int) newFile.length();
			
			header2.partIndex = 1;
			header2.partCount = 1;
			header2.modifiedTime = lastModified;
			header2.fullChecksum = checksum;
			header2.fileSize = fileLength;
			// Zeroed because header2 is reused and a previous file's resume may have set these
			// fields.
			header2.resumeOffset = 0;
			header2.partialChecksum = 0;
			header2.setPath( relativePath );
			header2.type = FileHeader.UPLOAD_REQUEST;
			
			sendHeader( header2 );
			// The reply to the upload request chooses the path: WRITE_NEW, FINISH_RESUME, or
			// FINISH when the receiver needs nothing.
			readHeader();
			
			file = newFile;
			transferredBytes = 0;
			totalBytes = fileLength;
			
			listener.onStart( new ValueHolder( this ) );
			
			int partialChecksum;
			int resumeOffset;
			boolean b = PacketWriter.stopRequested;

			switch( header.type ) {	
				case FileHeader.WRITE_NEW:
					sendToSocket( input, fileLength );
					readHeader();
					if( !b ) break;
				case FileHeader.FINISH_RESUME:
					// the receiver holds part of the file; offer to continue after it
					resumeOffset = header.resumeOffset;
					partialChecksum = (int) FileChecksum.checksumOfPrefix( newFile, resumeOffset );
					// A mismatch leaves the offset at 0, so the offer covers the whole file.
					// Example: the receiver holds 400 of 1000 bytes with a matching checksum, so
					// 400 is offered and 600 bytes follow a WRITE_APPEND.
					if ( partialChecksum == header.partialChecksum ) {
						header2.resumeOffset = resumeOffset;
						header2.partialChecksum = partialChecksum;
					}
					header2.type = FileHeader.DOWNLOAD_REQUEST;
					sendHeader( header2 );
					readHeader();
					// Any other reply, such as FINISH when the receiver declined, goes straight to
					// the final check.
					if ( header.type != FileHeader.WRITE_APPEND ) break;
					transferredBytes = header2.resumeOffset;
					input.skip( transferredBytes );
					sendToSocket( input, fileLength - transferredBytes );
					readHeader();
			}
			
			// The last reply must be FINISH; anything else, including an unhandled first reply,
			// fails this file.
			if( header.type != FileHeader.FINISH ) {
				throw new IOException( xorDecode3("") );
			}
			
			header2.remainingBlocks--;
			input.close();
			listener.onComplete( new ValueHolder( this ) );
		}
	}
	

	

	private static String xorDecode3(String input) {
		char[] chars = input.toCharArray();
		int[] keys = new int[]{115, 42, 7, 3, 89};
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
		}
		return new String(chars);
	}
}
