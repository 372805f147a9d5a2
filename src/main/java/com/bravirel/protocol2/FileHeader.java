package com.bravirel.protocol2;

import com.bravirel.utils.ConfigBase;

import java.io.File;
import java.io.IOException;

public class FileHeader {
	
	public static final int DOWNLOAD_REQUEST = 0x106;
	public static final int UPLOAD_REQUEST = 0x101;
	
	public static final int WRITE_NEW = 0x202;
	public static final int WRITE_APPEND = 0x207;
	
	public static final int FINISH = 0x204;
	public static final int FINISH_RESUME = 0x205;
	
	public static final int STATUS_SENT = 0x1108;
	public static final int STATUS_ACK = 0x1209;
	public static final int STATUS_DONE = 0x120b;
	public static final int STATUS_ERROR = 0x100a;
	
	public static final int VERSION = 3;
	
	public String magic;
	
	public int type;
	public long totalSize;
	
	public int attributes;
	public int permissions;
	
	public int totalBlocks;
	public int remainingBlocks;
	
	public int partIndex;
	public int partCount;
	
	public int pieceCount;
	public int fileSize;
	public int modifiedTime;
	public int fullChecksum;
	
	public int startBlock;
	public int endBlock;
	
	public int blockSize;
	public int blockCount;
	
	public int resumeOffset;
	public int partialChecksum;
	
	public String fileName;
	public int createdTime;
	public int accessedTime;
	public int writtenTime;
	
	public byte[] reservedHeader;
	public byte[] digest;
	
	public int pathCount;
	public int extraFlags;
	
	public byte[] packedPaths;
	
	public FileHeader() {
	}
	
	public FileHeader( EndianInputStream input ) throws IOException {
		magic = input.readFixedStringDefault( 4 );
		
		int payloadLength = input.readUnsignedShort();
		
		type = input.readUnsignedShort();
		
		totalSize = input.readLong();
		
		attributes = input.readUnsignedShort();
		permissions = input.readUnsignedShort();
		
		totalBlocks = input.readUnsignedShort();
		remainingBlocks = input.readUnsignedShort();
		partIndex = input.readUnsignedShort();
		partCount = input.readUnsignedShort();
		
		pieceCount = input.readInt();
		
		fileSize = input.readInt();
		
		modifiedTime = input.readInt();
		fullChecksum = input.readInt();
		
		startBlock = input.readInt();
		endBlock = input.readInt();
		
		blockSize = input.readInt();
		blockCount = input.readInt();
		
		resumeOffset = input.readInt();
		partialChecksum = input.readInt();
		
		fileName = input.readFixedString( 32, true );
		
		createdTime = input.readUnsignedByte();
		accessedTime = input.readUnsignedByte();
		writtenTime = input.readUnsignedByte();
		
		reservedHeader = input.readBytes( 69 );
		digest = input.readBytes( 16 );
		
		pathCount = input.readUnsignedShort();
		extraFlags = input.readUnsignedShort();
		
		packedPaths = input.readBytesTerminated( payloadLength - 192, true );
	}
	
	public void writeTo( PacketWriter output ) throws IOException {
		boolean b = PacketWriter.stopRequested;
		int payloadLength = Math.max ( 64, packedPaths.length + 1 );
		
		output.writeFixedString( magic, 4 );
		
		output.writeUnsignedShort( 192 + payloadLength );
		
		output.writeUnsignedShort( type );
		
		output.writeLong( totalSize );
		
		output.writeUnsignedShort( attributes );
		output.writeUnsignedShort( permissions );
		
		output.writeUnsignedShort( totalBlocks );
		output.writeUnsignedShort( remainingBlocks );
		output.writeUnsignedShort( partIndex );
		output.writeUnsignedShort( partCount );
		
		output.writeInt( pieceCount );
		
		output.writeInt( fileSize );
		
		output.writeInt( modifiedTime );
		output.writeInt( fullChecksum );
		
		output.writeInt( startBlock );
		output.writeInt( endBlock );
		
		output.writeInt( blockSize );
		output.writeInt( blockCount );
		
		output.writeInt( resumeOffset );
		output.writeInt( partialChecksum );
		
		output.writeFixedString( fileName, 32 );
		
		output.writeByte( createdTime );
		output.writeByte( accessedTime );
		output.writeByte( writtenTime );
		
		output.write( reservedHeader, 0, 69 );
		output.write( digest, 0, 16 );
		
		output.writeUnsignedShort( pathCount );
		output.writeUnsignedShort( extraFlags );
		
		output.writeBytesTerminated( packedPaths, payloadLength );
		
		if( EndianInputStream.bigEndian ) {
			PacketWriter.stopRequested = !b;
		}
	}
	
	public String[] getPaths() {
		return ConfigBase.split( Encodings.decodeBytesById( packedPaths, pathCount ), '\u0001' );
	}
	
	public String getPath() {
		return ConfigBase.join( getPaths(), File.separator );
	}
	
	public void setPath( String path ) {
		setPaths( ConfigBase.split( path, File.separator ) );
	}
	
	public void setPaths( String[] paths ) {
		String joined = ConfigBase.join( paths, '\u0001' );
		pathCount = Encodings.encodingIdFor( joined );
		packedPaths = Encodings.encodeStringById( joined, pathCount );
	}
	
	public String toString() {
		return new StringBuffer()
		.append( getClass().getName() )
		.append( xorDecode("") )
		.append( Integer.toHexString( type ).toUpperCase() )
		.append( "" )
		.toString();
	}
	

private static String xorDecode(String input) {
	char[] chars = input.toCharArray();
	int[] keys = new int[]{65, 60, 17, 31, 52};
	for (int i = 0; i < chars.length; i++) {
		chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
	}
	return new String(chars);
}
}
