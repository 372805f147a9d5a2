package com.bravirel.transfer;

/**
 * A named token with a label, display flags, level, indent and width.
 */
public class Token {
	
	/** Token level; 999 marks a hidden token, 1 to 9 a list token. */
	int level;
	
	/** Token name. */
	String name;
	
	/** Token is hidden. */
	boolean hidden;
	
	/** Token is bold. */
	boolean bold;
	
	/** Token label. */
	String label;
	
	/** Token is italic; also makes the token a list token. */
	boolean italic;
	
	/** Token indentation. */
	int indent;
	
	/** Token width; 0 means no width. */
	int width;
	
	public static boolean verbose;
	
	Token(final String name) {
		
		label = "";
		this.name = name;
		
		hidden = false;
		bold = false;
		italic = false;
		
		width = 0;
		
		level = 0;
		indent = 0;
		
	}
	
	public String getLabel() {
		return label;
	}
	
	public int getIndent() {
		return indent;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getLevel() {
		return level;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isHidden() {
		return hidden || (level == 999);
	}
	
	public boolean isBold() {
		return bold;
	}
	
	public boolean isList() {
		return italic || ((level >= 1) && (level <= 9));
	}
	
	public boolean hasWidth() {
		return width != 0;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
}
