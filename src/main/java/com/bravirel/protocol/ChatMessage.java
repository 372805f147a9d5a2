/*
 * Models one chat message and converts it to and from a tagged text form. All four validating
 * constructors lead to the five-argument one. parseMessage instead fills an unchecked no-argument
 * instance through setters, matching tags against FIELD_TAGS, and accepts the result only if the
 * first dispatched tag closed and sender and recipient are set. Both directions use DATE_FORMAT
 * for the timestamp, and both read the shared AbstractTracker.abortFlag, which serialize can
 * raise.
 */
package com.bravirel.protocol;

import com.bravirel.protocol2.EndianInputStream;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;
import java.util.StringTokenizer;

public class ChatMessage
    implements SerializableMessage, Serializable
{
    /**
     * Returned by getCode. The value 2 goes with flagged being set.
     */
    private int kind;
    /**
     * Returned by getText. The validating constructors reject null or empty values.
     */
    private String sender;
    /**
     * Returned by getName. The validating constructors reject null or empty values.
     */
    private String recipient;
    /**
     * Returned by getTitle. It may be null unless kind is 0 at construction.
     */
    private String body;
    private Date timestamp;
    /**
     * Returned by getPriority. It stays -1 when no positive priority was given.
     */
    private int sequence;
    /**
     * Returned by isValid. It is set by kind 2 in the main constructor or by setFlagged(true).
     */
    private boolean flagged;
    /**
     * Limits the tag scan in parseMessage to the first six FIELD_TAGS entries.
     */
    private static final int FIELD_COUNT = 6;
    private static final String FIELD_TAGS[] = {
        xorChars(""), xorChars(""),
        xorChars(""), xorChars(""),
        xorChars(""), xorChars(""),
        xorChars("")
    };
    /**
     * Shared by serialize and parseMessage, so a written timestamp is read back with the same
     * pattern.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(xorChars(""));

    public int getCode()
    {
        return kind;
    }

    public String getText()
    {
        return sender;
    }

    public String getName()
    {
        return recipient;
    }

    public String getTitle()
    {
        return body;
    }

    public Date getTime()
    {
        return timestamp;
    }

    public int getPriority()
    {
        return sequence;
    }

    public boolean isValid()
    {
        return flagged;
    }

    public ChatMessage(String sender, String recipient, String body)
    {
        this(sender, recipient, body, -1);
    }

    public ChatMessage(String sender, String recipient, String body, int priority)
    {
        this(sender, recipient, body, priority, false);
    }

    public ChatMessage(int kind, String sender, String recipient, String body)
    {
        this(kind, sender, recipient, body, -1);
    }

    /**
     * The main constructor runs with kind 0 and so leaves flagged false. Only kind is then raised
     * to 2 when flag is true.
     */
    public ChatMessage(String sender, String recipient, String body, int priority, boolean flag)
    {
        this(0, sender, recipient, body, priority);
        if(flag)
            kind = 2;
    }

    /**
     * Resets every field, then checks sender, recipient and body in that order, so the first bad
     * argument decides the exception. For example, priority 613 is stored, while 0 or -5 leave
     * sequence at -1.
     */
    public ChatMessage(int kind, String sender, String recipient, String body, int priority)
    {
        // Snapshot of the shared flag. When it is nonzero, the constructor throws right after
        // storing sender.
        int abortFlag = AbstractTracker.abortFlag;
        this.kind = 0;
        this.sender = null;
        this.recipient = null;
        this.body = null;
        timestamp = null;
        sequence = -1;
        flagged = false;
        if(sender == null || sender.length() <= 0)
            throw new IllegalArgumentException(xorChars(""));
        this.sender = sender;
        if(abortFlag != 0)
            throw new IllegalArgumentException(xorChars(""));
        if(recipient == null || recipient.length() <= 0)
            throw new IllegalArgumentException(xorChars(""));
        this.recipient = recipient;
        if(abortFlag != 0)
            throw new IllegalArgumentException(xorChars(""));
        // A null body is accepted for any kind other than 0.
        if(body == null && kind == 0)
            throw new IllegalArgumentException(xorChars(""));
        this.body = body;
        if(priority > 0)
            sequence = priority;
        if(kind == 2)
            flagged = true;
        this.kind = kind;
    }

    /**
     * Lists sequence, kind, sender, recipient and body between literal separators. Timestamp and
     * flagged are left out.
     */
    public String toString()
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(xorChars(""));
        stringbuffer.append(sequence);
        stringbuffer.append(xorChars(""));
        stringbuffer.append(kind);
        stringbuffer.append(xorChars(""));
        stringbuffer.append(sender);
        stringbuffer.append(xorChars(""));
        stringbuffer.append(recipient);
        stringbuffer.append(xorChars(""));
        stringbuffer.append(body);
        return stringbuffer.toString();
    }

    /**
     * Runs each token through a three-state machine. Text collects in stringbuffer and a partly
     * read tag in stringbuffer1, while a stack pairs each recognised open tag with its close tag,
     * whose collected text is then stored on the message. Null or empty input returns null.
     */
    public static SerializableMessage parseMessage(String message)
        throws IllegalArgumentException
    {
        // When this snapshot is zero, each branch ends its token with break label0. When it is
        // nonzero, control runs on into the later branches and the loop stops after the first
        // token.
        int i = AbstractTracker.abortFlag;
        if(message == null || message.length() == 0)
            return null;
        Stack stack = new Stack();
        StringBuffer stringbuffer = new StringBuffer();
        StringBuffer stringbuffer1 = new StringBuffer();
        // The final true returns the delimiter characters as tokens of their own, which drive the
        // state changes.
        StringTokenizer stringtokenizer = new StringTokenizer(message, xorChars(""), true);
        // j is the parser state: 0 reads text, 1 reads a tag name, 2 expects the end of a tag
        int j = 0;
        // Set to 1 when a close tag pops the name matched by the first dispatch check below. The
        // message is rejected without it.
        int l = 0;
        // Built without constructor checks, so fields can arrive in any order and some may stay
        // unset.
        ChatMessage chatmessage = new ChatMessage();
        while(stringtokenizer.hasMoreTokens())
        {
            String s = stringtokenizer.nextToken();
label0:
            {
label1:
                {
                    switch(j)
                    {
                    case 0: // '\0'
                        // In text state, a token equal to the opening literal starts a tag, moving
                        // to state 1 with a fresh tag buffer. Any other token is added to the
                        // text.
                        if(s.equals(""))
                        {
                            j = 1;
                            stringbuffer1 = new StringBuffer("");
                            if(i == 0)
                                break label0;
                        }
                        stringbuffer.append(s);
                        if(i != 0)
                            break;
                        break label0;

                    case 1: // '\001'
                        break;

                    case 2: // '\002'
                        break label1;

                    default:
                        break label0;
                    }
                    boolean flag1 = false;
                    boolean flag2 = false;
                    int i1 = 0;
                    // Compares the token with each tag name as an open tag (flag1) and with the
                    // literal plus the name as a close tag (flag2).
                    while(i1 < FIELD_COUNT && !flag1)
                    {
label3:
                        {
                            if(s.equalsIgnoreCase(FIELD_TAGS[i1]))
                            {
                                flag1 = true;
                                if(i == 0)
                                    break label3;
                            }
                            if(s.equalsIgnoreCase(new StringBuffer().append("").append(FIELD_TAGS[i1]).toString()))
                                flag2 = true;
                        }
                        i1++;
                        if(i != 0)
                            break;
                    }
                    // For an open tag, its name is pushed so the matching close tag can find it,
                    // and state 2 then waits for the end of the tag.
                    if(flag1)
                    {
                        j = 2;
                        stack.push(s);
                        stringbuffer1.append(s);
                        if(i == 0)
                            break label0;
                    }
                    // For a close tag, the latest open tag is popped and the collected text is
                    // stored into the field it names. A new text buffer is then started.
                    if(flag2)
                    {
                        j = 2;
                        if(!stack.empty())
                        {
                            String s1 = (String)stack.pop();
                            try
                            {
label2:
                                {
                                    // When i is zero the first matching check wins. For example,
                                    // text 613 under the tag mapped to setSequence goes through
                                    // Integer.parseInt and becomes sequence 613.
                                    if(s1.equalsIgnoreCase(xorChars("")))
                                    {
                                        l = 1;
                                        if(i == 0)
                                            break label2;
                                    }
                                    if(s1.equalsIgnoreCase(xorChars("")))
                                    {
                                        chatmessage.setSequence(Integer.parseInt(stringbuffer.toString()));
                                        if(i == 0)
                                            break label2;
                                    }
                                    if(s1.equalsIgnoreCase(xorChars("")))
                                    {
                                        chatmessage.setKind(Integer.parseInt(stringbuffer.toString()));
                                        if(i == 0)
                                            break label2;
                                    }
                                    if(s1.equalsIgnoreCase(xorChars("")))
                                    {
                                        chatmessage.setTimestamp(DATE_FORMAT.parse(stringbuffer.toString()));
                                        if(i == 0)
                                            break label2;
                                    }
                                    // Empty sender or recipient text is skipped, so the field
                                    // keeps its earlier value, which is null unless set before.
                                    if(s1.equalsIgnoreCase(xorChars("")))
                                    {
                                        String s2 = stringbuffer.toString();
                                        if(s2.length() <= 0)
                                            break label2;
                                        chatmessage.setSender(s2);
                                        if(i == 0)
                                            break label2;
                                    }
                                    if(s1.equalsIgnoreCase(xorChars("")))
                                    {
                                        String s2 = stringbuffer.toString();
                                        if(s2.length() <= 0)
                                            break label2;
                                        chatmessage.setRecipient(s2);
                                        if(i == 0)
                                            break label2;
                                    }
                                    if(s1.equalsIgnoreCase(xorChars("")))
                                    {
                                        String s2 = stringbuffer.toString();
                                        if(s2.length() > 0)
                                            chatmessage.setBody(s2);
                                    }
                                }
                            }
                            catch(Exception exception)
                            {
                                // A bad number or date is printed together with the whole input,
                                // and parsing continues with the field unchanged.
                                exception.printStackTrace();
                                System.out.println(new StringBuffer().append(xorChars("")).append(message).toString());
                            }
                        }
                        stringbuffer = new StringBuffer();
                        if(i == 0)
                            break label0;
                    }
                    // When neither an open nor a close tag matched, parsing returns to text state
                    // and keeps the tag buffer and token as ordinary text.
                    j = 0;
                    stringbuffer.append(stringbuffer1.toString());
                    stringbuffer.append(s);
                    if(i == 0)
                        break label0;
                }
                // State 2 expects the closing literal. Any other token pops the pushed tag and
                // keeps the characters as text.
                if(s.equals(""))
                {
                    j = 0;
                    if(i == 0)
                        break label0;
                }
                stack.pop();
                j = 0;
                stringbuffer.append(stringbuffer1.toString());
                stringbuffer.append(s);
            }
            if(i != 0)
                break;
        }
        // Accepts the message only when l was set and both getText (sender) and getName
        // (recipient) are non-null.
        if(l == 0 || chatmessage.getText() == null || chatmessage.getName() == null)
        {
            chatmessage = null;
            System.out.println(xorChars(""));
        }
        return chatmessage;
    }

    /**
     * Writes an outer element around priority, kind, an optional timestamp, sender, recipient and
     * an optional body, each between literal markers. Without a positive priority it writes -1.
     * Timestamp and body are written only when non-null.
     */
    public final String serialize()
    {
        int i = AbstractTracker.abortFlag;
        StringBuffer stringbuffer = new StringBuffer(xorChars(""));
        stringbuffer.append(xorChars(""));
        stringbuffer.append(getPriority());
        stringbuffer.append(xorChars(""));
        stringbuffer.append(xorChars(""));
        stringbuffer.append(getCode());
        stringbuffer.append(xorChars(""));
        if(getTime() != null)
        {
            stringbuffer.append(xorChars(""));
            stringbuffer.append(DATE_FORMAT.format(getTime()));
            stringbuffer.append(xorChars(""));
        }
        stringbuffer.append(xorChars(""));
        stringbuffer.append(getText());
        stringbuffer.append(xorChars(""));
        stringbuffer.append(xorChars(""));
        stringbuffer.append(getName());
        stringbuffer.append(xorChars(""));
        if(getTitle() != null)
        {
            stringbuffer.append(xorChars(""));
            stringbuffer.append(getTitle());
            stringbuffer.append(xorChars(""));
        }
        stringbuffer.append(xorChars(""));
        String s = stringbuffer.toString();
        // When EndianInputStream.bigEndian is set, stores abortFlag as read at entry plus one back
        // into AbstractTracker.abortFlag. The constructors and parseMessage check that field.
        if(EndianInputStream.bigEndian)
        {
            i++;
            AbstractTracker.abortFlag = i;
        }
        return s;
    }

    public ChatMessage()
    {
        kind = 0;
        sender = null;
        recipient = null;
        body = null;
        timestamp = null;
        sequence = -1;
        flagged = false;
    }

    /**
     * Passing true also sets kind to 2. Passing false leaves kind unchanged.
     */
    public void setFlagged(boolean flagged)
    {
        this.flagged = flagged;
        if(flagged)
            kind = 2;
    }

    public void setSender(String sender)
    {
        this.sender = sender;
    }

    public void setRecipient(String recipient)
    {
        this.recipient = recipient;
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    public void setTimestamp(Date timestamp)
    {
        this.timestamp = timestamp;
    }

    public void setSequence(int sequence)
    {
        this.sequence = sequence;
    }

    /**
     * Does not touch flagged, so setKind(2) leaves isValid as it was.
     */
    public void setKind(int kind)
    {
        this.kind = kind;
    }

    /**
     * Round trip: prints a message with priority 613, parses that text and prints it again. A null
     * parse result makes the second print throw NullPointerException.
     */
    public static void main(String[] args)
    {
        SerializableMessage chatmessage = new ChatMessage(0, xorChars(""), xorChars(""), xorChars(""), 613);
        System.out.println(chatmessage.serialize());
        SerializableMessage chatmessage1 = parseMessage(chatmessage.serialize());
        System.out.println(chatmessage1.serialize());
    }

    /**
     * Uses the same five-key XOR cycle with its own keys. For example, index 6 uses 6 % 5 = 1,
     * which is 'o'. Running it twice gives back the input.
     */
    private static String xorChars(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        for(int j = 0; j < i; j++)
        {
            switch(j % 5)
            {
            case 0: // '\0'
                ac[j] ^= '[';
                break;

            case 1: // '\001'
                ac[j] ^= 'o';
                break;

            case 2: // '\002'
                ac[j] ^= '\b';
                break;

            case 3: // '\003'
                ac[j] ^= 'K';
                break;

            default:
                ac[j] ^= 4;
                break;
            }
        }

        return new String(ac);
    }
}
