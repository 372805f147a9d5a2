/*
 * Receives one file from a peer over a TransferBase socket into a tree under saveDir.
 * handleTransfer reads the sender's upload request and confines the named path to saveDir. It then
 * compares any local copy by size and checksum to skip it, rewrite it, or ask to resume after a
 * shorter copy, in which case resumeDownload handles the sender's follow-up and appends the rest.
 * The inherited header object is reused for every reply, and each completed path ends with a
 * FINISH header carrying the bytes accounted for and the running checksum, followed by onComplete.
 * canOverwrite, canCreate and canAppend are hooks that can refuse a write without ending the
 * exchange.
 */
package com.bravirel.protocol2;

import com.bravirel.utils.ValueHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class PeerFileReceiver extends TransferBase {
	
	/**
	 * Given at construction and copied into every header read, overriding the value stored there.
	 */
	private long totalSize;
	/**
	 * Root that every received path must stay inside; setSaveDir accepts only an existing
	 * directory, and resolveFile compares it against canonical paths, so it must be canonical to
	 * match.
	 */
	private File saveDir = new File( File.pathSeparator );
	
	private FileChecksum checksum = new FileChecksum();
	/**
	 * Stream of the file being written, kept in a field so that disconnect can close it if the
	 * transfer stops midway.
	 */
	private OutputStream output;
	
	public PeerFileReceiver( long totalSize ) throws IOException {
		this.totalSize = totalSize;
	}
	
	public synchronized void connect( String host, int port ) throws IOException {
		attachSocket( new Socket( host, port ) );
	}
	
	public synchronized void disconnect() {
		super.disconnect();
		if( output != null ) {
			try {
				output.close();
			} catch ( IOException ignore ) {
			}
		}
	}
	
	public long getTotalSize() {
		return totalSize;
	}
	
	public File getSaveDir() {
		return saveDir;
	}
	
	public synchronized void setSaveDir( File newDir ) throws IOException {
		if ( !newDir.isDirectory() ) throw new IOException( xorDecode2("") );
		saveDir = newDir;
	}
	
	/**
	 * These hooks allow every write; a subclass may return false to leave the file alone, and the
	 * receiver still replies with FINISH.
	 */
	protected boolean canOverwrite( File file ) {
		return true;
	}
	
	protected boolean canCreate( File file ) {
		return true;
	}
	
	protected boolean canAppend( File newDir ) {
		return true;
	}
	
	/**
	 * Canonicalizing first removes any .. segments, then the loop accepts the path only if saveDir
	 * is one of its ancestors. Example: with saveDir /in, a/b.txt becomes /in/a/b.txt, whose
	 * parent chain reaches /in; ../x becomes /x, whose chain never meets /in, so an IOException
	 * naming the path is thrown.
	 */
	private synchronized File resolveFile( String relative ) throws IOException {
		File target = new File( saveDir, relative ).getCanonicalFile();
		File ancestor = target.getParentFile();
		while( ancestor != null ) {
			if( ancestor.equals( saveDir ) ) return target;
			ancestor = ancestor.getParentFile();
			if ( PacketWriter.stopRequested ) break;
		}
		throw new IOException( new StringBuffer().append( xorDecode2("") ).append( relative ).append( "" ).toString() );
	}
	
	/**
	 * Second step of a resume, where the sender must answer with DOWNLOAD_REQUEST. Data is written
	 * only if the local file has exactly resumeOffset bytes; if the file is missing or has another
	 * length, nothing is written and FINISH reports zero bytes.
	 */
	private void resumeDownload() throws IOException {
		readHeader();
		
		if( header.type != FileHeader.DOWNLOAD_REQUEST ) throw new IOException( xorDecode2("") );
		
		File newFile = resolveFile( header.getPath() );
		checksum.reset();
		transferredBytes = 0;
		
		// leaving this block goes on to the completion reply
		existing:
		if ( newFile.exists() ) {
			int resumeOffset = header.resumeOffset;
			
			if( newFile.length() == resumeOffset ) {
				// Example: the local copy has 400 bytes, the offset is 400, the checksum matches
				// and fileSize is 1000. The running checksum restarts from the sender's value and
				// 600 bytes are appended.
				if( (int) FileChecksum.checksumOf( newFile ) == header.partialChecksum ) {
					checksum.setChecksum( header.partialChecksum );
					transferredBytes = resumeOffset;
					
					if( !canAppend( newFile ) ) break existing;
					writeFile( newFile, header.fileSize - transferredBytes, true );
					if ( !PacketWriter.stopRequested ) break existing;
				}
				
				// A nonzero offset reaching here is an error; with offset 0, the whole file is
				// written from the start with append off.
				if( resumeOffset != 0 ) {
					throw new IOException( xorDecode2("") );
				}
				
				if( canOverwrite( newFile ) ) {
					writeFile( newFile, header.fileSize, false );
				}
			}
		}
		
		sendComplete();
		listener.onComplete( new ValueHolder( this ) );
	}
	
	private void downloadFile() throws IOException {
		boolean b = PacketWriter.stopRequested;
		
		readHeader();
		
		if( header.type != FileHeader.UPLOAD_REQUEST ) throw new IOException( xorDecode2("") );
		
		File newFile = resolveFile( header.getPath() );
		checksum.reset();
		file = newFile;
		transferredBytes = 0;
		totalBytes = header.fileSize;
		
		// onStart fires before any local check, with totalBytes set to the announced size, so
		// listeners see the file even when it is then skipped.
		listener.onStart( new ValueHolder( this ) );
		
		// leaving this block goes on to the completion reply
		existing:
		if ( newFile.exists() ) {
			int fileSize = header.fileSize;
			long oldSize = newFile.length();
			
			// With PacketWriter.stopRequested clear, a file of the same size and checksum is not
			// transferred and FINISH reports its full size; one of the same size with a different
			// checksum, or a longer local copy, is rewritten from the start when canOverwrite
			// allows.
			if( oldSize == fileSize ) {
				if( (int) FileChecksum.checksumOf( newFile ) == header.fullChecksum ) {
					checksum.setChecksum( header.fullChecksum );
					transferredBytes = fileSize;
					if ( !b ) break existing;
				}
				if( !canOverwrite( newFile ) ) break existing;
				createFile( newFile, fileSize );
				if ( !b ) break existing;
			}
			if ( oldSize > fileSize ) {
				if( !canOverwrite( newFile ) ) break existing;
				createFile( newFile, fileSize );
				if ( !b ) break existing;
			}
			// shorter local copy: ask the sender to continue after it
			checksum.updateFrom( newFile );
			// Example: 1000 bytes announced and 400 held locally. The checksum is primed from
			// those 400 bytes and FINISH_RESUME reports 400 to the sender.
			transferredBytes = (int) newFile.length();
			
			sendResumePoint();
			// resumeDownload sends its own FINISH and onComplete, so this path returns rather than
			// sending a second reply.
			resumeDownload();
			return;
		} else {
			if( canCreate( newFile ) ) {
				createFile( newFile, header.fileSize );
			}
		}
		
		sendComplete();
		listener.onComplete( new ValueHolder( this ) );
	}
	
	private void createFile( File newFile, int length ) throws IOException {
		writeData( FileHeader.WRITE_NEW, newFile, length, false );
	}
	
	private void writeFile( File newFile, int length, boolean resume ) throws IOException {
		writeData( FileHeader.WRITE_APPEND, newFile, length, resume );
	}
	
	/**
	 * The file is opened first, so an open failure is printed and rethrown before any reply goes
	 * out. Only then is the reply header of the given type sent and length bytes relayed from the
	 * socket through the shared checksum; resume selects FileOutputStream append mode.
	 */
	private void writeData( int type, File newFile, int length, boolean resume ) throws IOException {
		output = null;
		try{
			// Creates any missing directories of the relative path; resolveFile guarantees the
			// parent lies under saveDir.
			newFile.getParentFile().mkdirs();
			output = new FileOutputStream( newFile.toString(), resume );
		}
		catch( IOException e )
		{
			e.printStackTrace();
			throw e;
		}
		if( output != null ) {
			header.type = type;
			sendHeader( header );
			relayFromSocket( output, length, checksum );
			output.close();
		}
	}
	
	/**
	 * The sender reads these fields: resumeOffset carries the bytes accounted for, and
	 * partialChecksum carries the running checksum cut to an int.
	 */
	private void sendComplete() throws IOException {
		header.type = FileHeader.FINISH;
		header.resumeOffset = transferredBytes;
		header.partialChecksum = (int) checksum.getChecksum();
		
		sendHeader( header );
	}
	
	/**
	 * Same fields as sendComplete under FINISH_RESUME; the sender compares partialChecksum with
	 * its own checksum of the first resumeOffset bytes.
	 */
	private void sendResumePoint() throws IOException {
		header.type = FileHeader.FINISH_RESUME;
		header.resumeOffset = transferredBytes;
		header.partialChecksum = (int) checksum.getChecksum();
		
		sendHeader( header );
	}
	
	/**
	 * The totalSize from the constructor replaces whatever super.readHeader stored.
	 */
	protected synchronized void readHeader() throws IOException {
		super.readHeader();
		header.totalSize = totalSize;
	}
	
	protected void handleTransfer() throws IOException {
		downloadFile();
	}
	

	
private static String xorDecode2(String input) {
	char[] chars = input.toCharArray();
	int[] keys = new int[]{100, 25, 3, 13, 103};
	for (int i = 0; i < chars.length; i++) {
		chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
	}
	return new String(chars);
}
}
