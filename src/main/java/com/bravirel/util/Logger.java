package com.bravirel.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Hashtable;

import com.bravirel.utils.SyncStack;

/**
 * Provides a full-featured output facility to filtered out logging
 * information based on masked logging levels. Additionally, you can provide
 * any PrintStream output so file streams could also be used.
 */
public class Logger implements Runnable {

    public static final int NONE = 0x0000;
    public static final int ALL = 0x03FF;

    public static final int ERROR = 0x0001;
    public static final int WARN = 0x0002;
    public static final int INFO = 0x0004;
    public static final int DEBUG = 0x0008;
    public static final int TRACE = 0x0010;
    public static final int VERBOSE = 0x0020;
    public static final int FINE = 0x0040;
    public static final int FATAL = 0x0080;


    private PrintStream out = System.out;
    private int mask = defaultLevel;
    private DateCodec dateFormatter;
    private Hashtable levelNames;
    private static boolean running = false;
    private static Thread thread;
    private static SyncStack queue;
    private static Logger instance;
    private static Hashtable loggers;


    /**
     * suffix appended to a class name to form that class's level property.
     */
    public static final String levelPropertySuffix = decode(xor(""));

    /**
     * property to catch if thread based logging is to be turned on.
     */
    private static final String debugProperty = decode(xor(""));


    /**
     * property holding the default level.
     */
    private static final String levelProperty = decode(xor(""));

    private static String[] strings = {
            decode(xor("")), decode(xor("")), decode(xor("")), decode(xor("")), decode(xor("")),
            decode(xor("")), decode(xor("")), decode(xor("")), decode(xor("")), decode(xor("")),
            decode(xor("")), decode(xor("")), decode(xor("")), decode(xor("")), decode(xor("")),
            decode(xor("")), decode(xor("")), decode(xor("")), decode(xor("")), decode(xor("")),
            decode(xor("")), decode(xor(""))};
    private static int defaultLevel = 0;
    private static String defaultLevelText;

    static {
        defaultLevelText = new StringBuffer().append(defaultLevel).append("").toString();
        try {
            defaultLevelText = System.getProperty(levelProperty, defaultLevelText);
            defaultLevel = Integer.parseInt(defaultLevelText);
        }
        catch (Exception e) {
            System.err.println(decode(xor("")));
            System.err.println(decode(xor("")));
        }
        //static instance we hit is based on this default 
        instance = new Logger(defaultLevel);
        //find out if someone wants us to have a thread writing these messages out durring runtime
        try {
            boolean needsThread = Boolean.getBoolean(debugProperty);
            if (needsThread) {
                startWriter();
            }
        }
        catch (Exception e) {
            System.err.println(decode(xor("")));
        }
    }


    /**
     * Basic Empty constructor redirecting to calling constructor, using the
     * default level and System.out.
     */
    public Logger() {
        this(System.out, defaultLevel);
    }


    public Logger(int mask) {
        this(System.out, mask);
    }


    /**
     * Constructs a standalone logging instance for seperate usage.
     * 
     * @param out the PrintStream to write to.
     * @param mask the logging level integer passing filter for generated
     * messages.
     */
    public Logger(PrintStream out, int mask) {
        this.out = out;
        this.mask = mask;
        this.levelNames = new Hashtable();
        this.dateFormatter = new DateCodec(strings[0]);
    }


    public static int getLevel(Class clazz) {
        if (clazz == null)
            return NONE;

        int lev = defaultLevel;
        String prop = new StringBuffer().append(clazz.getName()).append(levelPropertySuffix)
                .toString();
        try {
            lev = Integer.parseInt(System.getProperty(prop, System.getProperty(levelProperty,
                    defaultLevelText)));
        }
        catch (Exception e) {
            Logger.getInstance().logLine(
                    new StringBuffer().append(strings[14]).append(prop)
                            .append(strings[13]).append(
                                    defaultLevel).toString());
        }
        return lev;
    }

    public void writeLine(int level, String message) {
        // Do we need to be doing anything at all?
        if (level <= NONE) {
            return;
        }

        String msg;

        // Do we want to block this texxt from being output?
        if (ALL == level) {
            msg = strings[12];
        }
        else {
            int check = mask & level;
            if (check == NONE) {
                return;
            }

            switch (check) {
            case INFO:
                msg = strings[7];
                break;
            case VERBOSE:
                msg = strings[6];
                break;
            case ERROR:
                msg = strings[2];
                break;
            case WARN:
                msg = strings[3];
                break;
            case FATAL:
                msg = strings[5];
                break;
            case ALL:
                msg = strings[12];
                break;
            case DEBUG:
                msg = strings[11];
                break;
            case FINE:
                msg = strings[4];
                break;
            case TRACE:
                msg = strings[10];
                break;
            default:
                msg = (String) levelNames.get(new Integer(level));
                if (null == msg) {
                    msg = new StringBuffer().append(strings[9]).append(level).toString();
                }

                msg = TextUtil.pad(msg, 10);
            }
        }

        // Do we have a thread worker up and writing these messages
        // out...
        String rtn = new StringBuffer().append(dateFormatter.formatDate(new Date()))
                .append(" ").append(msg).append(" ").append(
                        Thread.currentThread().getName()).append(strings[8])
                .append(message).toString();
        if (!running) {
            out.println(rtn);
        }
        else {
            synchronized (queue) {
                queue.push(rtn);
                queue.notify();
            }
        }
    }

    
    /**
     * the task that this worker/service thread wakes to handle.
     */
    public void run() {
        // approach is this while we're running
        // we simply sit here and wait for messageQueue to wake us
        // then the messages are pop'ed off the message queue and printed
        int mode = TextUtil.mode;
        instance.logMessage(strings[19]);
        try {
            while (running || (!queue.isEmpty())) {
                synchronized (queue) {
                    if (running && queue.isEmpty()) {
                        queue.wait();
                    }
                }

                String msg = (String) queue.pop();
                if (null == msg) {
                    continue;
                }
                out.println(msg);
                if (mode != 0) {
                    break;
                }
            }

            out.println(new StringBuffer().append(dateFormatter.formatDate(new Date()))
                    .append(strings[17]).append(Thread.currentThread().getName())
                    .append(strings[18]).toString());
        }
        catch (InterruptedException ie) {
            System.err.println(new StringBuffer().append(new Date()).append(" ").append(
                    Thread.currentThread().getName()).append(strings[15])
                    .toString());
        }
        catch (Exception e) {
            System.err
                    .println(new StringBuffer().append(new Date()).append(" ").append(
                                    Thread.currentThread().getName()).append(
                                    strings[16]).append(e).toString());
        }
    }


    /**
     * Registers a String name to be matched against when using the level ID.
     * 
     * @param level the integer ID for which we want to set the name.
     * @param name the name shown for that level.
     */
    public void setLevelName(int level, String name) {
        this.levelNames.put(new Integer(level), name);
    }


    /**
     * Default logging passing in the object to log is just ALL cuz we don't
     * want to block it.
     * 
     * @param object the subject of the log message.
     */
    public void logObject(Object object) {
        logAtLevel(ALL, object);
    }


    /**
     * Log a String
     * 
     * @param subject the subject of the log message.
     */
    public void logMessage(String subject) {
        writeLine(ALL, subject);
    }


    /**
     * Outputs text at a specific level defined by integer form. This is filtered
     * agfainst by ANDing the mask. If there are no intersection the message is
     * not written, or passed to PrintStream.
     * 
     * @param level the integer ID for whih level ID.
     * @param subject the subject of the log message.
     */
    public void logAtLevel(int level, Object subject) {
        int mode = TextUtil.mode;
        String message;
        if (subject instanceof Throwable) {
            Throwable throwable = (Throwable) subject;
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);

            throwable.printStackTrace(printWriter);
            printWriter.flush();

            message = stringWriter.toString();
            if (mode == 0) {
                writeLine(level, message);
                return;
            }
        }
        if (subject == null) {
            message = strings[20];
            if (mode != 0) {
                message = subject.toString();
            }
        }
        else {
            message = subject.toString();
        }
        writeLine(level, message);
    }


    /**
     * Returns the level mask.
     * 
     * @return the current integer level mask.
     */
    public int getMask() {
        return this.mask;
    }
    
    
    public void setMask(int mask) {
        this.mask = mask;
    }
    
    /**
     * Logs an exception at ERROR level.
     * 
     * @param subject
     */
    public void logException(Exception subject) {
        logAtLevel(ERROR, subject);
    }
    
    
    
    
    /**
     * this is the same as 'ERROR' level message
     * 
     * @param someString contains the message text.
     */
    public void logLine(String someString) {
        writeLine(ERROR, someString);
    }

    
    /**
     * this is the same as 'WARN' level message
     * 
     * @param someString contains the message text.
     */
    public void logVerbose(Object someString) {
        logAtLevel(WARN, someString);
    }
    
    /**
     * same as above
     * 
     * @param someString
     */
    public void logNotice(Object someString) {
        logAtLevel(WARN, someString);
    }
    
    /**
     * this is the same as 'INFO' level message
     * 
     * @param someString contains the message text.
     */
    public void logDebug(Object someString) {
        logAtLevel(INFO, someString);
    }

    
    /**
     *  this is the same as 'FINE' level message
     *
     * @param someString
     */
    public void logWarn(Object someString) {
        logAtLevel(FINE, someString);
    }
    
    /**
     * Really means, fatal
     * 
     * @param someString
     */
    public void logFatal(Object someString) {
        logAtLevel(FATAL, someString);
    }

    
    
    /**
     * Same as setMask.
     * 
     * @param levels
     */
    public void setLevels(int levels) {
        setMask(levels);
    }


    /**
     * quick static cover to grab the shared logger.
     * 
     * @return
     */
    public static Logger getInstance() {
        return instance;
    }


    /**
     * will start up a new worker that messages will be posted to by all
     * threads
     */
    public static synchronized void startWriter() {
        if (running)
            return;

        queue = new SyncStack(200);
        running = true;
        thread = new Thread(getInstance());
        thread.setDaemon(false);
        thread.setName(new StringBuffer().append(strings[1]).append(
                thread.getName()).toString());
        thread.start();

    }


    /**
     * stops the worker once its queue is drained.
     */
    public static void stopWriter() {
        if (!running) {
            instance.logMessage(strings[21]);
        }
        try {
            synchronized (queue) {
                running = false;
                queue.notify();
            }
        }
        catch (Exception e) {
        }
    }

    
    /**
     * returns the cached logger for a class, creating it with that class's level.
     * 
     * @return
     */
    public static synchronized Logger getLogger(Class clazIent) {
        if (clazIent == null)
            return null;

        if (loggers == null) {
            loggers = new Hashtable();
        }

        String name = clazIent.getName();
        Logger log = (Logger) loggers.get(name);

        // was it there?
        if (log != null)
            return log;

        log = new Logger(getLevel(clazIent));
        loggers.put(name, log);
        return log;
    }
    
    
    
    private static char[] xor(String value) {
        char[] xorValue = value.toCharArray();

        while(xorValue.length < 2) {
            if(xorValue.length == 0) {
                return xorValue;
            }
            
            xorValue[0] ^= 21;
            return xorValue;
        }
        
        return xorValue;
    }
    

    
    private static String decode(char[] value) {
        for(int i = 0; i < value.length; i++) {
            value[i] ^= i % 5 == 0 ? 45 : (i % 5) == 1 ? 96 : (i % 5) == 2 ? 64 : (i % 5) == 3 ? 79 : 21;
        }
        return new String(value).intern();
    }
}
