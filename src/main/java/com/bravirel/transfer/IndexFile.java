package com.bravirel.transfer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * An index file: a header followed by key and data records, each separated by
 * a two byte pattern.
 * 
 * @see Record
 */
class IndexFile {
	
	/** Version assigned before a header is read. */
	private static final int defaultVersion = 0xB0000;
	
	/**
	 * Header information, the file version.
	 */
	int version;
	
	/**
	 * Header information, written as an int.
	 */
	final int columns;
	
	/**
	 * Header information, written as a short.
	 * 
	 * @see #columns
	 */
	final int rows;
	
	/**
	 * Header information, written as an int after {@link #columns}.
	 */
	int offset;
	
	/**
	 * Records held by this file.
	 */
	final Record[] entries;
	
	private static final byte[] magic = {};
	
	private static final byte[] separator = { (byte) 0xC0, (byte) 0x80 }; 
	
	private static final String emptyText = "";
	
	/**
	 * Constructs an index file without entries.
	 * 
	 * @param rowCount
	 * header information integer.
	 * 
	 * @param columnCount
	 * header information integer.
	 */
	IndexFile(final int rowCount, final int columnCount) {
		
		this(rowCount, columnCount, new Record[0]);
		
	}
	
	IndexFile(final int rowCount, final int columnCount, final Record[] entryArray) {
		
		// assign initialized attributes
		this.version = defaultVersion;
		this.rows = rowCount;
		this.columns = columnCount;
		
		// initialize entries array
		this.entries = entryArray;
		
	}
	
	/**
	 * Constructs an index file. The file is populated with values derived
	 * from the {@code stream}.
	 * 
	 * @param stream
	 * an input stream containing index file information.
	 * 
	 * @throws IOException
	 * if the leading bytes do not match the magic bytes.
	 */
	IndexFile(final DataInputStream stream) throws IOException {
		
		// assign default attributes
		this.version = defaultVersion;
		
		byte[] buffer = new byte[4];
		
		// read the leading bytes
		stream.readFully(buffer);
		
		// validate magic bytes
		if (!Arrays.equals(buffer, magic)) {
			throw new IOException(decodeText(""));
		}
		
		// update attributes
		this.version = stream.readInt();
		
		// allocate buffer
		buffer = new byte[stream.readUnsignedShort()];
		
		this.rows = stream.readShort();
		this.columns = stream.readInt();
		this.offset = stream.readInt();
		
		stream.readFully(buffer);
		
		List entryList = new ArrayList();
		
		try {
			
			// start of the current text segment
			int beg = 0;
			int end = buffer.length - 1;
			
			for (int i = 0; i < end; i++) {
				
				// a separator closes the current segment
				if ((buffer[i] == separator[0]) && (buffer[i+1] == separator[1])) {
					
					entryList.add(new String(buffer, beg, i - beg, decodeText("")));
					
					beg = i + 2;
					i++;
					
					continue;
					
				}
				
			}
			
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		Iterator iterator = entryList.iterator();
		int key;
		String data;
		
		this.entries = new Record[entryList.size() / 2];
		
		for (int i = 0; i < entries.length; i++) {
			
			try {
				
				// get the entry key text
				String keyText = (String) iterator.next();
				
				// get the entry data
				data = (String) iterator.next();
				
				key = Integer.parseInt(keyText);
				
				// create an entry and add to the entries array
				entries[i] = new Record(key, data);
				
			}
			catch (NumberFormatException e) {
				// an entry with a malformed key is left empty
			}
			
		}
		
	}
	
	void write(final DataOutputStream stream) throws IOException {
		
		String text;
		byte[] buffer;
		
		ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
		DataOutputStream outputStream = new DataOutputStream(byteArrayStream);
		
		for (int i = 0; i < entries.length; i++) {
			
			text = String.valueOf(Record.keyOf(entries[i]));
			buffer = text.getBytes(decodeText(""));
			
			outputStream.write(buffer);
			
			// write the separator
			outputStream.write(separator);
			
			// get entry data
			buffer = entries[i].getData();
			
			outputStream.write(buffer);
			
			// write the separator
			outputStream.write(separator);
			
		}
		
		outputStream.close();
		
		buffer = byteArrayStream.toByteArray();
		
		// the header holds the body's length in 16 bits
		if (buffer.length > 0xFFFF) {
			throw new IOException(String.valueOf(buffer.length));
		}
		
		stream.write(magic);
		stream.writeInt(version);
		stream.writeShort(buffer.length);
		stream.writeShort(rows);
		stream.writeInt(columns);
		stream.writeInt(offset);
		stream.write(buffer);
		
	}
	
	/**
	 * Prints the header values and entries of this index file to standard
	 * output.
	 */
	void dump(final String prefix) {
		
		char[] buffer = new char[prefix.length() + 1];
		
		for (int i = buffer.length; --i >= 0;) {
			buffer[i] = ' ';
		}
		
		Record entry;
		
		System.out.print(prefix);
		
		System.out.print(decodeText(""));
		System.out.print(decodeText(""));
		System.out.print(Integer.toHexString(version).toUpperCase());
		System.out.print(decodeText(""));
		System.out.print(Integer.toHexString(rows).toUpperCase());
		System.out.print(decodeText(""));
		System.out.print(Integer.toHexString(columns).toUpperCase());
		System.out.print(decodeText(""));
		System.out.print(Integer.toHexString(offset).toUpperCase());
		
		System.out.println("");
		
		for (int i = 0; i < entries.length; i++) {
			
			entry = entries[i];
			
			String key = String.valueOf(Record.keyOf(entry));
			System.out.print(buffer);
			
			int j = 6 - key.length();
			while (--j >= 0) System.out.print(" ");
			
			System.out.print(key);
			System.out.print(decodeText(""));

			System.out.print(entry.asString());
			
			System.out.println("");
			
		}
		
	}
	
	/**
	 * Creates an entry index over the entries of this file.
	 * 
	 * @see EntryIndex
	 */
	EntryIndex newReader() {
		
		return new EntryIndex(this, entries);
		
	}
	
	private static int modulo(final int value) {

		switch (value % 5) {

			case 0:
				return 123;

			case 1:
				return 90;

			case 2:
				return 102;
				
			case 3:
				return 61;
				
		}

		return 97;

	}
	
	private static String decodeText(final String string) {

		char[] buffer = string.toCharArray();

		for (int i = 0, j; i < buffer.length; i++) {

			j = modulo(i);

			buffer[i] = (char) ((int) buffer[i] ^ j);

		}

		return new String(buffer);

	}
	
}
