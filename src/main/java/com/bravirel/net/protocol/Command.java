package com.bravirel.net.protocol;

public class Command {
	public Command(String name, String[] args) {
		this.name = name;
		this.args = args;
	}
	
	/**
	 * Get the argument given by index <CODE>n</CODE>. If <CODE>n</CODE>
	 * exceeds the number of arguments, then the empty string, <CODE>""</CODE>,
	 * is returned.
	 *
	 * @param n the index of the argument to return (starting from 0)
	 */
	public String getArg(int n) {
		if (n < 0) {
			throw new IllegalArgumentException(decode(""));
		} else if (n < args.length) {
			return args[n];
		} else {
			return "";
		}
	}
	
	public int getIntArg(int n) {
		String arg = getArg(n);
		if (arg != null) {
			try {
				return Integer.parseInt(arg);
			} catch (NumberFormatException e) {
				return 0;
			}
		} else {
			return 0;
		}
	}
	
	public long getLongArg(int n) {
		String arg = getArg(n);
		if (arg != null) {
			try {
				return Long.parseLong(arg);
			} catch (NumberFormatException e) {
				return 0;
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * Gets the array of optional arguments of the command.
	 */
	public String[] getArgs() { return args; }
	
	/**
	 * Gets the name of the command.
	 */
	public String getName() { return name; }
	
	private static String decode(String enc) {
		char[] b1 = enc.toCharArray();
		for (int i = 0, size = b1.length; i < size; i++) {
			char c;
			switch (i % 5) {
				case 0:
					c = (char) 0x1c;
					break;
				case 1:
					c = (char) 0x66;
					break;
				case 2:
					c = (char) 0x65;
					break;
				case 3:
					c = (char) 0x6;
					break;
				default:
					c = (char) 0x37;
					break;
			}
			b1[i] = (char) (((int) b1[i]) ^ c);
		}
		String plain = new String(b1);
		return plain;
	}
	
	private String name;
	private String[] args;
}
