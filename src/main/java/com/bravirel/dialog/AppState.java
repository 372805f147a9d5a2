/*
 * Checks a product key at start-up and keeps the result as per-slot state codes. check takes a key
 * from its argument, from the stored files or from a prompt. It validates the key, runs a
 * usage-limit check for limited key types and loads the result into keyRecord. handleChoices then
 * loops on dialogs until slot 0 is no longer codeA or the exit hook runs. computeId maps each item
 * slot to codeA, codeB or codeC from keyRecord, and the slotState fields cache these codes after
 * the loop.
 */
package com.bravirel.dialog;

import com.bravirel.protocol.ProtocolConstants;
import com.bravirel.utils.ConfigBase;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Instances only carry a background check's arguments onto its thread; all other state is static.
 */
public class AppState implements Runnable {
	
	private static ResourceBundle messages;

	// Codes are re-randomized on load; codeC must stay codeA + codeB + codeD
	public static int codeA = 0;
	public static int codeB = -1;
	public static int codeC = -2;
	/** Connection slot limited to one connection; no key mode yields it in this version. */
	public static int restricted = -1;

	/** State code of item slot 0. */
	public static int slotState0 = codeA;
	public static int slotState1 = codeA;
	public static int slotState2 = codeA;
	public static int slotState3 = codeA;
	public static int slotState4 = codeA;
	public static int slotState5 = codeA;
	
	/**
	 * Third addend of codeC; computeId recomputes codeA + codeB + codeD and falls back to codeA
	 * when the sum differs.
	 */
	private static int codeD = -3;
	private static String[] statusLabels;
	private static String[] itemNames;
	private static String productTitle;
	private static int itemCount;
	/**
	 * Offset read from the accepted key; 0 and 101 skip the usage-limit check, and any other value
	 * is passed to checkUsageLimit as the limit.
	 */
	private static int keyType;
	/**
	 * Machine code from ActivationCode.computeId(0), set by each check; promptForKey accepts a key
	 * whose code is 0 or equal to it.
	 */
	private static int currentDate;
	private static int minVersion;
	private static boolean allowTrial;		      
	/**
	 * Set once a usage-limit check passes; retryRegistration then skips that check for later keys.
	 */
	private static boolean trialStarted;
	private static String blankKey;
	private static com.bravirel.dialog.ButtonStateHolder keyRecord;
	private static boolean usesFileStore;
	private static File dataDir;
	private static String dataFolderName;
	private static String dataFileName;
	private static String stampFolderName;
	private static String stampFileName;	
	/**
	 * True while no valid key is loaded; status output then shows bundle labels instead of the key
	 * text and the user name.
	 */
	private static boolean useLabels;
	/**
	 * Guards startBackground so that only one background check runs at a time; run clears it when
	 * the check ends.
	 */
	private static boolean running;
	private static Resettable exitHook;
	private static String userName;
	private static boolean interactive;
	static Class resourceClass;
	/**
	 * Read into a local at the start of most methods. When it is zero, the padding and item loops
	 * run fully and each labelled block ends at its first matching case.
	 */
	public static int breakFlag;
	/**
	 * Arguments of a background check, handed on to check by run.
	 */
	private File storeDir = null;
	private String storeName = null;
	private String storeKey = null;
	private Refreshable completionListener = null;
	
	static {
		// Draws three random codes, each scaled by 100000 and shifted by one, and redraws codeB
		// until it differs from codeA. codeC is their sum, e.g. 7 + 12 + 5 = 24, which computeId
		// rechecks.
		LaggedFibonacciRandom rng = new LaggedFibonacciRandom();
	    codeA = (int)(rng.nextValue() * 100000.0) + 1;
	    do {
	    	codeB = (int)(rng.nextValue() * 100000.0) + 1;
	    } while(codeB == codeA);
	    codeD = (int)(rng.nextValue() * 100000.0) + 1;
	    codeC = codeA + codeB + codeD;
	    // The slot fields took codeA's declared value before this block ran, so they are set again
	    // to the drawn codeA.
	    slotState0 = codeA;
	    slotState1 = codeA;
	    slotState2 = codeA;
	    slotState3 = codeA;
	    slotState4 = codeA;
	    slotState5 = codeA;
	
		blankKey = decodeString("");
		userName = null;
		keyRecord = new ButtonStateHolder();
		dataDir = null;
		dataFolderName = decodeString("");
		dataFileName = decodeString("");
		stampFolderName = decodeString("");
		stampFileName = decodeString("");
		usesFileStore = false;
		interactive = true;
		allowTrial = true;
		productTitle = "";
		exitHook = null;
		// Six item slots and four status labels; getMode results index statusLabels directly, so
		// modes must lie in 0 to 3.
		itemNames = new String[] { null, null, null, null, null, null };
		itemCount = 0;
		statusLabels = new String[] { null, null, null, null };
		minVersion = 0;
		keyType = 0;
		trialStarted = false;
		currentDate = -1;
		useLabels = true;
		
		String lo = ProtocolConstants.BUNDLE_PACKAGE;
		// A bundle base name holding a space is passed through ConfigBase.replace first.
		if(lo.indexOf(" ") > 0)
			lo = ConfigBase.replace(lo, "", "");
		
		// getBundle throws MissingResourceException when no bundle matches, which makes loading
		// this class fail.
		messages = ResourceBundle.getBundle(lo+""+decodeString(""),Locale.getDefault());
	    statusLabels[0] = messages.getString(decodeString(""));
		statusLabels[1] = messages.getString(decodeString(""));
		statusLabels[2] = messages.getString(decodeString(""));
		statusLabels[3] = messages.getString(decodeString(""));
	    running = false;
	}

	public static ResourceBundle getMessages() {
		return messages;
	}
	
	/** True if the key string can be parsed. */
	private static boolean isValidKey(String key) {
		try {
		com.bravirel.dialog.ButtonStateHolder keyRecord2 = new com.bravirel.dialog.ButtonStateHolder();
		// Parsing counts as success only if load, getOffset and getCode all finish without an
		// exception; their results are discarded.
		keyRecord2.load(key);
		keyRecord2.getOffset();
		keyRecord2.getCode();
			return true;
		} catch(Exception ex) {
			return false;
		}
	}		
		
	private static boolean isBlank(String name) {
		// An empty name counts as blank too, because the loop never runs; check and promptForKey
		// reject blank names.
		final int nameLength = name.length();
		for(int a = 0; a < nameLength; ++a) {
			if(!Character.isWhitespace(name.charAt(a)))
				return false;
			if(breakFlag != 0)
				break;
		}
		return true;
	}
		
	/** True if today is past the given expiration date. */
	private static boolean isExpired(com.bravirel.dialog.SimpleDate expiration) {
		final Calendar now = Calendar.getInstance();

		final int expYear = expiration.getYear();
		final int expMonth = expiration.getMonth();
		final int expDay = expiration.getDay();

		// Calendar months are zero-based, hence the minus one. The expiry point is midnight at the
		// start of the expiration day, so any later moment of that day already counts as expired.
		final Calendar exp = new GregorianCalendar(expYear, expMonth - 1, expDay);

		return now.after(exp);
	}
		
	/** Returns [0] key and [1] name/user, or null if not found. */
	private static Vector readStoredKey() {
		try {
			// The data file holds the key and the name, each ended by '\n' in two-byte chars. The
			// stamp file holds an encoded number that must match one derived from modification
			// times. Any exception, including a missing file, ends in null.
			final File dataDir2 = new File(dataDir,dataFolderName);
			final File dataFile = new File(dataDir2,dataFileName);
			final File stampDir = new File(dataDir,stampFolderName);
			final File stampFile = new File(stampDir,stampFileName);
			Vector vec = new Vector(2);
		
			RandomAccessFile r = new RandomAccessFile(dataFile,"");
			char c = 0;
			String ss = "";
			// readChar reads two bytes per character, matching writeChars; reaching the end before
			// '\n' throws EOFException, which the outer catch turns into null.
			while((c = r.readChar()) != '\n') {
				ss = ss + c;
				if(breakFlag != 0)
					break;
			}
			try {
				// restoreKey is applied to the first line; if it throws, the line is kept as it
				// was read.
				ss = com.bravirel.dialog.ButtonStateHolder.restoreKey(ss);
			} catch(Exception ex) {}
			vec.addElement(ss);
					
			ss = "";
			while((c = r.readChar()) != '\n') {
				ss = ss + c;
				if(breakFlag != 0)
					break;
			}
			vec.addElement(ss);
			r.close();
		
			r = new RandomAccessFile(stampFile,"");
			ss = "";
			while((c = r.readChar()) != '\n') {
				ss = ss + c;
				if(breakFlag != 0)
					break;
			}
			r.close();
			int stamp = com.bravirel.dialog.ActivationCode.decodeCode(ss);
		
			// The expected stamp is the sum of the data file's and the folder's modification times
			// in seconds, taken mod 1023, plus one. E.g. 5000000 ms and 3000000 ms give (5000 +
			// 3000) % 1023 + 1 = 840.
			int expected = 1 + (int)((com.bravirel.dialog.ActivationCode.getLastModified(dataFile) / 1000 + com.bravirel.dialog.ActivationCode.getLastModified(dataDir2) / 1000)
					% 1023);
		
			if(stamp == expected)
				return vec;

			// A stamp that does not match shows a message and gives null.
			final String[] actions = { messages.getString(decodeString("")) };
			final String msg = messages.getString(decodeString(""));
			MessageDialog2.show(
					productTitle,msg,
					2,actions);
			return null;
		} catch(Exception ex) {}
		return null;
	}
		
	/**
	 * Prints to standard output the same status that showRegistrationDialog shows: title, key,
	 * user name, key-type line, machine code and one row per item.
	 */
	public static void showStatus() {
		int p = breakFlag;
			
		Object o = null;
		System.out.println(productTitle + decodeString("") 
				+ ProtocolConstants.TITLE_PART + ""
				+ ProtocolConstants.TITLE_SUFFIX + "\n");
					
		System.out.print(decodeString(""));
		// Without a valid key (useLabels), a bundle label stands in for the key text; a nonzero
		// breakFlag prints both.
		if(useLabels) {
			System.out.println(messages.getString(decodeString("")));
			if(p != 0)
				System.out.println(keyRecord.getKeyText());
		} else
			System.out.println(keyRecord.getKeyText());
			
		System.out.print(decodeString(""));
		if(useLabels) {
			System.out.println(messages.getString(decodeString("")));
			if(p != 0)
				System.out.println((userName!=null) ? userName : "");
		} else
			System.out.println((userName!=null) ? userName : "");
			
		System.out.print(decodeString(""));
		done: { 
			
		if(useLabels) {
			System.out.println(messages.getString(decodeString("")));
			if(p == 0)
				break done;
		}
				
		// Key-type line: 101 and 1 each have their own text, any other positive offset is
		// formatted into a message with the number, and 0 or less gets a fixed text.
		if(keyType > 0) {
			if(keyType == 101) {
				System.out.println(messages.getString(decodeString("")));
				if(p == 0)
					break done;
			}
					
			if(keyType == 1) {
				System.out.println(messages.getString(decodeString("")));
				if(p == 0)
					break done;
			}
						
			Object[] typeArgs = { new Integer(keyType) };
			String typeFormat = messages.getString(decodeString(""));
			System.out.println(MessageFormat.format(typeFormat,typeArgs));
				
			if(p != 0)
				System.out.println(messages.getString(decodeString("")));								
		} else
			System.out.println(messages.getString(decodeString("")));
		}
			
		System.out.println(decodeString("") 
					+ com.bravirel.dialog.ActivationCode.encodeCode(currentDate));
			
		System.out.println(decodeString(""));
		System.out.println(decodeString(""));
			
		for(int a = 0; a < itemCount; ++a) {
			String subject = itemNames[a];
			// Pads the item name to 35 characters and the state label to 6 so rows line up; e.g. a
			// 6-character name gets 29 spaces. Longer texts are left as they are.
			while(subject.length() < 35) {
				subject += " ";
				if(p != 0)
					break;
			}
			System.out.print(subject);
							
			String stateText = statusLabels[keyRecord.getMode(a)];
			while(stateText.length() < 6) {
				stateText += " ";
				if(p != 0)
					break;
			}
			System.out.print(stateText);
				
			// getTone gives an index into the key's presets, or a negative value when the item has
			// no expiration, which leaves the column blank.
			final int expIndex = keyRecord.getTone(a);
			String expText = (expIndex < 0) 
							? "" : keyRecord.getPreset(expIndex).toString();
							
			System.out.println(expText);

			if(p != 0)
				break;
		}
					
	}
		
	/**
	 * Sets the data folder and writes the key and name straight to the stored files without
	 * parsing them; the result is writeStoredKey's.
	 */
	public static boolean initialize(File dataDir2, String ss, String name) {
		dataDir = dataDir2;
		return writeStoredKey(ss,name);
	}

	private static boolean writeStoredKey(String ss, String name) {
		try {
			final File dataDir2 = new File(dataDir,dataFolderName);
			final File dataFile = new File(dataDir2,dataFileName);
			final File stampDir = new File(dataDir,stampFolderName);
			final File stampFile = new File(stampDir,stampFileName);
				
			// mkdirs creates the key folder when needed; the stamp folder is made separately
			// before its file is written.
			dataDir2.mkdirs();
				
			RandomAccessFile r = new RandomAccessFile(dataFile,decodeString(""));
			try {
		          // reorderKey is applied before writing; if it throws, the key is written
		          // unchanged.
		          ss = com.bravirel.dialog.ButtonStateHolder.reorderKey(ss);
		        } catch(Exception aaad) {}
			// writeChars stores two bytes per char, which readStoredKey's readChar loop expects.
			r.writeChars(ss);
			r.writeChar('\n');
			r.writeChars(name);
			r.writeChar('\n');
			
			r.close();
		
			// The data file is closed before its modification time is read, so the stamp reflects
			// this write; readStoredKey derives its expected value the same way.
			int stamp = 1 + (int)((com.bravirel.dialog.ActivationCode.getLastModified(dataFile) 
						/ 1000 + com.bravirel.dialog.ActivationCode.getLastModified(dataDir2) / 1000)
							% 1023);
				
			stampDir.mkdirs();
			r = new RandomAccessFile(stampFile,decodeString(""));
			r.writeChars(com.bravirel.dialog.ActivationCode.encodeCode(stamp));
			r.writeChar('\n');
			r.close();
			return true;
		} catch(Exception exception) {
			// Any failure, such as an unwritable folder, shows a message formatted with the
			// exception text and returns false; a partly written data file stays in place.
			final Object[] args = { exception.toString() };
			final String[] actions = { messages.getString(decodeString("")) };
			final String msg = messages.getString(decodeString(""));
			MessageDialog2.show(productTitle,
					MessageFormat.format(msg,args),2,actions);
			return false;
		}
	}
		
	/** Shows the registration status dialog; returns the dialog's confirmation result. */
	private static boolean showRegistrationDialog() {
		String type3;
		int p = breakFlag;
		// Fills the dialog with the same fields and rows that showStatus prints, shows it
		// centered, disposes it and returns isConfirmed.
		InfoDialog info = new InfoDialog();
		info.setTitle(productTitle + decodeString("") + ProtocolConstants.TITLE_PART 
				+ ""+ ProtocolConstants.TITLE_SUFFIX + "");
		String codeLabel;
		if(useLabels) {
			codeLabel = messages.getString(decodeString(""));
			info.setFirstField(codeLabel);
			if(p != 0) {
				codeLabel = keyRecord.getKeyText();
				info.setFirstField(codeLabel);
			}
		} else {
			codeLabel = keyRecord.getKeyText();
			info.setFirstField(codeLabel);
		}
			
		String nameLabel;
		if(useLabels) {
			nameLabel = messages.getString(decodeString(""));
			info.setThirdField(nameLabel);
	
			nameLabel = (userName != null) ? userName : "";
			if(p != 0)
				info.setThirdField(nameLabel);
		} else {
			nameLabel = (userName != null) ? userName : "";
			info.setThirdField(nameLabel);
		}
			
		String expLabel;
		done: {
		if(useLabels) {
			expLabel = messages.getString(decodeString(""));
			info.setFourthField(expLabel);

			if(p == 0)
				break done;
		}
				
		if(keyType > 0) {
			if(keyType == 101) {
				expLabel = messages.getString(decodeString(""));
				info.setFourthField(expLabel);
				if(p == 0)
					break done;
			}
					
			if(keyType == 1) {
				expLabel = messages.getString(decodeString(""));
				info.setFourthField(expLabel);
				if(p == 0)
					break done;
			}
					
			Object[] typeArgs = { new Integer(keyType) };
			String typeLabel = messages.getString(decodeString(""));
			typeLabel = MessageFormat.format(typeLabel,typeArgs);
			info.setFourthField(typeLabel);
		
			if(p != 0)
				info.setFourthField(messages.getString(decodeString("")));
		} else
			info.setFourthField(messages.getString(decodeString("")));
		}
										
		// The second field holds the encoded machine code from the last check.
		info.setSecondField(com.bravirel.dialog.ActivationCode.encodeCode(currentDate));
			
		String[] columnOne = new String[itemCount];
		String[] columnTwo = new String[itemCount];
		String[] columnThree = new String[itemCount];
		// The column arrays are sized by itemCount; when breakFlag is nonzero, only the first row
		// is filled.
		for(int a = 0; a < itemCount; ++a) {
			columnOne[a] = itemNames[a];
			columnTwo[a] = statusLabels[keyRecord.getMode(a)];
				 
			int idx = keyRecord.getTone(a);

			type3 = (idx < 0) ? ""
							: keyRecord.getPreset(idx).toString();
						
			columnThree[a] = type3;
			if(p != 0)
				break;
		}
						
		info.setTableContent(columnOne,columnTwo,columnThree);
			
		info.showCentered();
		final boolean accepted = info.isConfirmed();
		info.dispose();
		return accepted;
	}
			
	
	/** Reads the text resource named after the product title; null on error. */
	public static String readResourceText() {
		// The resource name is the product title plus a suffix, and a name holding a space goes
		// through ConfigBase.replace. The class used to load it is looked up once and cached in
		// resourceClass.
		String ss = productTitle + decodeString("");
		String key = "";
		ss = (ss.indexOf(" ") > 0) 
				? ConfigBase.replace(ss,"","") : ss;
		String resName = key + ss;
		InputStream res = null;
		try {
			Class clz = (resourceClass == null) ? (resourceClass = loadClass(decodeString(""))) : resourceClass;
			// getResourceAsStream gives null for a missing resource; the read then throws, and the
			// catch shows a message naming the resource and returns null.
			res = clz.getResourceAsStream(resName);
				
			byte[] buf = new byte[4096];
			int count;
			Object object = null;
			StringBuffer result = new StringBuffer();
			while((count = res.read(buf)) != -1) {
				// Each chunk of up to 4096 bytes becomes text in the platform's default charset.
				result.append(new String(buf,0,count));
				if(breakFlag != 0)
					break;
			}
			return result.toString();
		} catch(Exception ex) {
			String resNome = MessageFormat.format(messages.getString(decodeString("")),
						new String[] { ss });
			String erro = decodeString("");
			String getString = messages.getString(erro);
			
			String[] choices = { getString };
			String msg = resNome;

			MessageDialog2.show(
					productTitle,msg,
					2,choices);
			return null;
		} finally {
			// The stream is closed on both paths, and a failure to close is ignored.
			if(res != null) {
				try { res.close(); }
				catch(IOException ioexc2) {}
			}
		}
	}
		
	/** Shows the resource text and the key entry dialog; returns [0] key and [1] name, or null if cancelled. */
	private static Vector promptForKey() {
		// The resource text is shown first; a missing text, or a true result from that dialog,
		// ends with null. The key dialog then repeats until a key passes or isConfirmed returns
		// true.
		final MessageDialog messageDialog = new MessageDialog();
		messageDialog.setTitle(productTitle + decodeString(""));
		final String msg = readResourceText();
		if(msg != null) {
			messageDialog.showMessage(msg);
				
			final boolean respond = messageDialog.getResult();
			if(respond) {
				messageDialog.dispose();
				return null;
			}
				
			String name;
			final CredentialsDialog keyDialog = new CredentialsDialog();
			keyDialog.setTitle(productTitle);
			keyDialog.setFirstField("");
			keyDialog.setName("");
			while(true) {
				final String errorMsg;
				keyDialog.showCentered();
				String ss;
				if(keyDialog.isConfirmed()) {
					keyDialog.dispose();
					return null;
				}
				ss = "";
				name = "";
				boolean accepted = true;
				int typeCode = -2;
				boolean error = false;
				try {
					// Only the first 39 characters of the field are taken; a shorter entry makes
					// substring throw, which counts as an unreadable key.
					ss = keyDialog.getFirstField().substring(0,39);
					name = keyDialog.getName();
					final com.bravirel.dialog.ButtonStateHolder holder = new com.bravirel.dialog.ButtonStateHolder();
					holder.load(ss);
					holder.getOffset();
					typeCode = holder.getCode();
				} catch(Exception ex) {
					error = true;
				}
				// Picks the error message. An unreadable key gets one message; a code of 0 or
				// equal to currentDate is accepted unless the name is blank; any other code gets a
				// message showing both encoded codes. null means accepted.
				errorMsg = (error) ? (messages.getString(decodeString("")))
							: (typeCode == 0 || typeCode == currentDate) ? 
									(isBlank(name)) ? 
										messages.getString(decodeString("")) : null									
								: MessageFormat.format(messages.getString(decodeString("")),new String[] {
											com.bravirel.dialog.ActivationCode.encodeCode(typeCode),
											com.bravirel.dialog.ActivationCode.encodeCode(currentDate) });

				if(errorMsg == null) {
					// The accepted key and name are written to the stored files before the pair is
					// returned.
					writeStoredKey(ss,name);
					Vector vec = new Vector(2);
					vec.addElement(ss);
					vec.addElement(name);
					keyDialog.dispose();

					return vec;          // Success
				}
				// re-entry error
				final String[] choices = { messages.getString(decodeString("")) };
				// After the error message, the loop shows the key dialog again.
				MessageDialog2.show(productTitle, errorMsg, 
								2,choices);
			}
		} else
			return null;
	}
		
	/**
	 * Counts other uses of this key through DiscoveryThread and passes when that count leaves room
	 * for this use. slotNum is fixed at 1, so with limit 3 a count of 0 to 2 passes, while 3 or a
	 * negative error count fails.
	 */
	private static boolean checkUsageLimit(String ss, int limit) {
		int p = breakFlag;
		String message = decodeString("");
		int slotCount = -1;
		int slotNum = 1;
		StatusDialog statusDialog = null;
		
		if(interactive) {
			statusDialog = new StatusDialog();
			statusDialog.setTitle(productTitle);
			statusDialog.showDialog();
		}
			
		if(slotNum <= limit) {
			try {
				// The key is reduced to a checksum, and only that value goes to discover, along
				// with the limit, the dialog and slotNum.
				com.bravirel.utils.Checksum checksum = new com.bravirel.utils.Checksum();
				checksum.update(ss);
				checksum.finish();
				
				slotCount = DiscoveryThread.discover
									(checksum.getValue(),
												limit,statusDialog,slotNum);
			} catch(Exception ex) {
				slotCount = -1;
				message = ex.toString();
			}
		}
			
		if((slotCount < 0) || (slotCount > limit - slotNum)) {
			String msg;
	
			// Picks one message: a single-use limit hit by a later slot, a slot beyond the limit,
			// a discovery error with its text, a single-use key already in use, or the general
			// limit with its number. With slotNum 1 the first two cases never match.
			done: {
			if(limit == 1 && slotNum > 1) {
				msg = messages.getString(decodeString(""));
					
				final Object[] args = { new Integer(slotNum) };
				msg = MessageFormat.format(msg,args);
					
				if(p == 0)
					break done;
			}

			if(slotNum > limit) {
				msg = messages.getString(decodeString(""));
					
				final Object[] args = { new Integer(limit), 
										new Integer(slotNum) };
				msg = MessageFormat.format(msg,args);

				if(p == 0)
					break done;
			}

			if(slotCount < 0) {
				msg = messages.getString(decodeString(""));
					
				final Object[] args = { message };
				msg = MessageFormat.format(msg,args);
								
				if(p == 0)
					break done;
			}

			if(limit == 1) {
				msg = messages.getString(decodeString(""));
				if(p == 0)
					break done;
			}

			msg = MessageFormat.format(messages.getString(decodeString("")),
					new Object[] { new Integer(limit) });
			}

			// Failure returns false either way; the dialog's result only decides whether the exit
			// hook runs. Without a dialog, the message goes to standard error and the hook runs.
			boolean canClose;
			if(statusDialog != null) {
				statusDialog.accept(msg);
				canClose = statusDialog.getResult();
				statusDialog.setVisible(false);
				statusDialog.dispose();
					
				if(p != 0) {
				System.err.println(msg);
				canClose = true;
				}
			} else {
				System.err.println(msg);
				canClose = true;
			}

			if(canClose) {
				try {
					if(exitHook != null)
						exitHook.reset();
				} catch(Exception exception2) {}
				return false;
			} else {
				System.err.println(msg);
				return false;
			}
		} else {
			// On success the progress dialog is closed and true is returned.
			if(statusDialog != null) {
				statusDialog.setVisible(false);
				statusDialog.dispose();
			}
			return true;
		}
	}

	/** Returns the current key. */
	public static String getLicenseKey() {
		return keyRecord.getKeyText();
	}

	/** Returns the level (seed) of the current key. */
	public static int getLicenseType() {
		return keyRecord.getSeed();
	}

	/** Returns the machine code the current key is bound to, encoded. */
	public static String getLicenseCode() {
		return com.bravirel.dialog.ActivationCode.encodeCode(keyRecord.getCode());
	}

	/** Returns the trial days of the current key. */
	public static int getTrialDays() {
		return keyRecord.getOffset();
	}

	/** Returns true if a data folder has been set. */
	public static boolean hasDataDir() {
		return usesFileStore;
	}
		
	/** Sets whether interactive dialogs should be shown. Default is true. */
	public static void setInteractive(boolean b) {
		interactive = b;
	}
		
	/** Whether interactive dialogs are shown. */
	public static boolean isInteractive() {
		return interactive;
	}

	/** Sets whether the option to discard the stored key is offered. Default is true. */
	public static void setAllowTrial(boolean b) {
		allowTrial = b;
	}
		
	/** Whether the option to discard the stored key is offered. */
	public static boolean isAllowTrial() {
		return allowTrial;
	}

	/** Sets the product title used in dialogs and dialog titles. */
	public static void setProductTitle(String s) {
		if(s != null)
			productTitle = s;
	}

	/** Returns the product title. */
	public static String getProductTitle() {
		return productTitle;
	}

	/** Returns the data folder, or null. */
	public static File getDataDir() {
		return dataDir;
	}

	/** Sets the hook invoked when the program is to exit. */
	public static void setExitHook(Resettable xit) {
		exitHook = xit;
	}

	/** Returns the exit hook, or null. */
	public static Resettable getExitHook() {
		return exitHook;
	}

	/** Sets the minimum seed value the key record must have. */
	public static void setMinVersion(int version) {
		minVersion = version;
	}

	/** Sets the item names shown in dialogs (up to 6); without names they are read from the bundle. */
	public static void setItemNames(String[] names) {
		int p = breakFlag;
		if(names != null) {
			itemCount = (names.length <= 6) ? names.length : 6;
			int a = 0;
			do {
				if(a >= itemCount)
					return;
				itemNames[a] = new String(names[a]);
				++a;
			} while(p == 0);
		}
		int a = 0;
		while(a < 6) {
			try {
				final String subjectKey = decodeString("") + a;
				final String subject = messages.getString(subjectKey);
					
				if(subject.length() > 0) {
					itemNames[a] = subject;

					if(p == 0) {
						++a;
						continue;
					}
				}
			} catch(Exception ex) {
				break;
			}
			if(p == 0)
				break;
			++a;
			if(p != 0)
				break;
		}
		itemCount = a;
	}

	/**
	 * Returns false without starting anything while a check is running. Otherwise it marks running
	 * and starts a thread whose run performs check and then calls the listener's refresh.
	 */
	public static synchronized boolean startBackground(Refreshable refreshable, java.io.File dir, String key, String name) {
		if(running)                   
			return false;
		running = true;
		AppState f = new AppState(dir,key,name);
		f.completionListener = refreshable;
		new Thread(f).start();
		return running;
	}

	private AppState(File dir, String key, String name) {
		storeDir = dir;
		storeName = key;
		storeKey = name;
	}

	public void run() {
		check(storeDir,storeName,storeKey);
		// running is cleared before refresh, so the listener may start another background check.
		running = false;
		completionListener.refresh();
	}

	/** Sets the data folder and runs the key check. */
	public static void checkWithDir(File dataDir2) {
		check(dataDir2,null,null);
	}

	/** Runs the check using the given key string. */
	public static void checkWithKey(String ss) {
		check(null,ss,null);
	}

	/**
	 * The first argument goes to check as the key string and the second as the name.
	 */
	public static void checkWithNameKey(String name, String key) {
		check(null,name,key);
	}

	private static void check(File dataDir2, String ss, String name) {
		int p = breakFlag;

		boolean badKey = false;
		String kf = null;
		String key = null;
			
		// dataDir and currentDate are set before the key is judged, because readStoredKey and
		// promptForKey both use them.
		dataDir = dataDir2;
		usesFileStore = dataDir != null;
			
		currentDate = com.bravirel.dialog.ActivationCode.computeId(0);
			
		done: { 
			
		// A parseable key argument is taken with its name as given; an unparseable one marks the
		// key bad without reading the stored files.
		if(ss != null) {
			if(isValidKey(ss)) {
				kf = ss;
				key = name;
				break done;
			}
			badKey = true;
			if(p == 0)
				break done;
		}

		Vector vec;
		// A null from readStoredKey marks the key bad. A stored key that won't parse, or has a
		// blank name, leads to the prompt, or to a message and the exit hook when interactive is
		// false.
		if((vec = readStoredKey()) == null) {
			badKey = true;
			if(p == 0)
				break done;
		}

		kf = (String)vec.elementAt(0);
		key = (String)vec.elementAt(1);
		if(!isValidKey(kf) || isBlank(key)) {
			if(!interactive) {
				final String[] actions = { messages.getString(decodeString("")) };
				final String msg = messages.getString(decodeString(""));
				MessageDialog2.show(productTitle,msg,2,actions);

				try {
					if(exitHook != null)
						exitHook.reset();
				} catch(Exception exception2) {}
				return;
			}

			// Cancelling the prompt marks the key bad; a returned pair replaces the stored one.
			if((vec = promptForKey()) == null) {
				badKey = true;
				if(p != 0) {
					kf = (String)vec.elementAt(0);
					key = (String)vec.elementAt(1);
				}
			} else {
				kf = (String)vec.elementAt(0);
				key = (String)vec.elementAt(1);
			}
		}
		}
			
		if(!badKey) {
			try {
				int typeCode = -2;
				final com.bravirel.dialog.ButtonStateHolder holder2 = new com.bravirel.dialog.ButtonStateHolder();
				// The accepted key is parsed again and its offset becomes keyType. Limited types
				// must pass checkUsageLimit; a failed check or any exception marks the key bad.
				holder2.load(kf);
				keyType = holder2.getOffset();
				typeCode = holder2.getCode();
				
				if(!(keyType == 0 || keyType == 101)) {
					if(checkUsageLimit(kf,keyType)) {
						trialStarted = true; // later key changes skip the usage check
						if(p != 0)
							badKey = true;
					} else
						badKey = true;
				}
			} catch(Exception exception1) {
				badKey = true;
			}
		}
			
		// A bad key leaves no user name and loads blankKey, and useLabels follows badKey so that
		// the status output shows labels.
		userName = (badKey || key == null) 
									? null : new String(key);

		keyRecord.load(badKey ? blankKey : kf);
		useLabels = badKey;

		// handleChoices runs only after keyRecord is final, because its loop tests computeId(0).
		handleChoices();
		// If slot 0 reports codeB, a dialog offers further actions; choosing index 1, which is
		// offered only with a data folder, calls retryRegistration.
		if(computeId(0) == codeB) {
			final String[] students;
			if(usesFileStore) {
				students = new String[] { 
							messages.getString(decodeString("")), 
				        	messages.getString(decodeString("")) };
			} else {
				students = new String[1];
				students[0] = messages.getString(decodeString(""));
			}
			final String toc = messages.getString(decodeString(""));
			if(MessageDialog2.show(productTitle,toc,1,students) 
					== 1)
				retryRegistration();
		}
	}
		
	/** Executes a chain of choices until can continue with normal use, exit, etc. */
	private static void handleChoices() {
		int p = breakFlag;
		// Loops while computeId(0) is codeA; retryRegistration calls back into this method, so a
		// new key nests another loop.
		while(computeId(0) == codeA) {
			// Without interactive dialogs there is nothing to choose, so the exit hook runs and
			// the method returns.
			if(!interactive) {
				try {
					if(exitHook != null)
						exitHook.reset();
				} catch(Exception exception2) {}
				return;
			}

			final String toc = messages.getString(decodeString(""));
			final String forgetKey = messages.getString(decodeString(""));
			final String exitLabel = messages.getString(decodeString(""));

			String[] actions;
				
			// Registering again needs the data folder, forgetting the key needs allowTrial, and
			// exit comes last; e.g. a data folder without allowTrial gives register and exit.
			done: {
			if(usesFileStore && allowTrial) {
				actions = new String[] { toc, forgetKey, exitLabel };
				if(p == 0)
					break done;
			}
			if(usesFileStore) {
				actions = new String[] { toc, exitLabel };
				if(p == 0)
					break done;
			}
			if(allowTrial) {
				actions = new String[] { forgetKey, exitLabel };
				if(p != 0) {
					actions = new String[] { exitLabel };
				}
								
			} else {
				actions = new String[] { exitLabel };
			}
			}

			String msgText = messages.getString(decodeString(""));
			int msg = MessageDialog2.show(
					productTitle,msgText,2,actions);

			// Choices are matched by label text; after a register choice the loop tests slot 0
			// again with the new key.
			if(msg >= 0 && msg < actions.length) {
				if(actions[msg].equals(toc)) {
					retryRegistration();
					if(p == 0)
						continue;
				}
			
				if(actions[msg].equals(forgetKey)) {
					if(usesFileStore) {
						try {
							final File dataDir2 = new File(dataDir,dataFolderName);
							final File dataFile = new File(dataDir2,
											dataFileName);
							final File stampDir
							         = new File(dataDir,stampFolderName);
							final File stampFile = new File(stampDir,
				        			 stampFileName);
							
							// Files are deleted before their folders, since File.delete removes
							// only empty folders; failures are ignored.
							dataFile.delete();
							stampFile.delete();
							dataDir2.delete();
							stampDir.delete();
						} catch(Exception exception2) {}
					}
				
					// Forgetting loads blankKey, so the next test of slot 0 gives codeA and the
					// dialog comes back.
					userName = null;
					keyRecord.load(blankKey);
					useLabels = true;
					if(p == 0)
						continue;
				}
			}

			// Any other result, including an index outside the list, runs the exit hook and ends.
			try {
				if(exitHook != null)
					exitHook.reset();
			} catch(Exception exception2) {}
			return;
		}
			
		// Once slot 0 is no longer codeA, the six slot codes are cached in the public fields.
		slotState0 = computeId(0);
		slotState1 = computeId(1);
		slotState2 = computeId(2);
		slotState3 = computeId(3);
		slotState4 = computeId(4);
		slotState5 = computeId(5);
	}
		
	/** Returns the state code for the given item slot. */
	public static int computeId(int slot) {
		// Any failing check or exception yields codeA. Only after the slot range, the minVersion
		// seed, the expiry and the code sum all pass does mode 1 or 2 give codeC and mode 3 give
		// codeB; e.g. with itemCount 2, slot 4 gives codeA.
		try {

		if(slot < 0 || slot >= itemCount)
			return codeA;
			
		if(keyRecord == null || keyRecord.getSeed() 
						< minVersion) {
			return codeA;
		}
			
		int expIdx = keyRecord.getTone(slot); 
		if(expIdx >= 0 && isExpired(
				keyRecord.getPreset(expIdx)))
			return codeA;

			// codeC was set to this sum when the class loaded, so a change to any of the three
			// codes turns every slot into codeA.
			if(codeC != codeA + codeB + codeD)
				return codeA;
			
			switch(keyRecord.getMode(slot)) {
				case 1:
				case 2:
					return codeC;
				case 3:
					return codeB;
				default:
					return codeA;
			}
			
		} catch(Throwable ex) {
			return codeA;
		}
	}
		
	/** Registration dialog. True if any key/name were entered/changed. */
	public static boolean registerInteractively() {
		// Shows the status dialog until it is confirmed. Each unconfirmed round tries a new key,
		// and a refused or failed retry stops the loop.
		if(!interactive)
			return false;
			
		boolean wasChanged = false;	
		while(!showRegistrationDialog()) {
			if(!retryRegistration()) {
				break;
			} else
				wasChanged = true;
			
			if(breakFlag != 0)
				break;
		}
		return wasChanged;
	}

	/** Prompts for a new key; true if the key was changed. */
	public static boolean retryRegistration() {
		// Needs both interactive dialogs and a data folder; otherwise, or on cancel or exception,
		// it returns false without touching the key.
		if(!interactive || !usesFileStore)
			return false;
		try {				
			Vector vec;
			
			if((vec = promptForKey()) == null) {
				return false;
			} else {
				keyRecord.load((String)vec.elementAt(0));
				userName = (String)vec.elementAt(1);
				keyType = keyRecord.getOffset();
				useLabels = false;
				// The usage check runs only for limited key types and only until one check has
				// passed; a failure reverts to blankKey and labels.
				if(keyType != 0 && keyType != 101 && !trialStarted) {
					if(checkUsageLimit((String)vec.elementAt(0),keyType)) {
						trialStarted = true;
						if(breakFlag != 0) {
							userName = null;
							keyRecord.load(blankKey);
							useLabels = true;
						}
					} else {
						userName = null;
						keyRecord.load(blankKey);
						useLabels = true;
					}
				}
				// handleChoices runs again, so a rejected key brings back the choice dialog; true
				// is returned even then.
				handleChoices();
				return true;
			}
		} catch(Exception exception) {
			return false;
		}
	}
	
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError carrying the same message.
	 */
	static Class loadClass(String name) {
		try { return Class.forName(name); }
		catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private static String decodeString(String text) {
		// XORs each character with a key that repeats every five positions; applying it twice
		// returns the input, and the length never changes.
		char[] ca = text.toCharArray();
        final int length = ca.length;
        for(int i = 0; i < length; ++i) {
            int x;
            switch(i % 5) {
                case 0: x = 84; break;
                case 1: x = 106; break;
                case 2: x = 4; break;
                case 3: x = 119; break;
                default: x = 1;
            }
            ca[i] ^= x;
        }
        return new String(ca);
    }

}
