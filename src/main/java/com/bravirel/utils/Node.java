/*
 * Holds a tree of named nodes: each node is a list of child nodes, and a leaf child's name serves
 * as its parent's value. load passes a Tokenizer to the recursive parsing constructor, which
 * attaches each node it reads to its parent. write and writeNode print the tree back, with
 * indentation and quoting. Path methods take arrays of names and go down one level per element:
 * findPath and getOrAddPath follow the first child that matches, while findMatches follows every
 * match. The typed getters and setters store a value as a node's single leaf child.
 */
package com.bravirel.utils;

import com.bravirel.protocol2.EndianInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Node extends ArrayList
{
    /**
     * These are the parse states of the tokenizer-driven constructor, which keeps them as the
     * plain numbers 1, 2 and 3 in its local variable i.
     */
    static final int STATE_NAME = 1;
    static final int STATE_VALUE = 2;
    static final int STATE_CHILDREN = 3;
    /**
     * For a leaf that holds a value, this is the value text. The parsing constructor assigns it
     * directly, so it skips the non-empty check in setName.
     */
    String name;

    /**
     * Writes i spaces; a zero or negative i writes nothing.
     */
    static void writeIndent(Writer writer, int i) throws IOException
    {
        while (i > 0)
        {
            writer.write(' ');
            i--;
            if (TypedMap.flag)
                break;
        }
    }

    /**
     * Concatenates, with no separator, the child names of each node in the list; an element that
     * is not a Node makes the cast throw ClassCastException.
     */
    static String joinNodes(List list)
    {
        StringBuffer stringbuffer = new StringBuffer();
        for (Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            Node node = (Node)iterator.next();
            stringbuffer.append(node.joinChildNames());
            if (TypedMap.flag)
                break;
        }

        return stringbuffer.toString();
    }

    // Returns the value unchanged unless it starts with a quote or contains a character up to a space.
    static String quote(String s)
    {
        boolean flag = TypedMap.flag;
        // Empty input returns before chars[0] would be read.
        if (s.length() == 0)
            return s;
        char chars[] = s.toCharArray();
        boolean flag1 = false;
label0:
        {
            if (chars[0] == '"')
            {
                flag1 = true;
                if (!flag)
                    break label0;
            }
            for (int i = 0; i < chars.length; i++)
            {
                // The test <= ' ' matches the space and every control character below it, such as
                // tab and newline.
                if (chars[i] <= ' ')
                {
                    flag1 = true;
                    if (!flag)
                        break;
                }
                if (flag)
                    break;
            }

        }
        if (!flag1)
            return s;
        StringBuffer stringbuffer = new StringBuffer(chars.length * 2);
        stringbuffer.append("");
        for (int i = 0; i < chars.length; i++)
        {
            char c = chars[i];
            if (c == '"')
                stringbuffer.append("");
            stringbuffer.append(c);
            if (flag)
                break;
        }

        stringbuffer.append("");
        return stringbuffer.toString();
    }

    /**
     * Creates a detached node with no children; setName rejects a null or empty name.
     */
    public Node(String s)
    {
        setName(s);
    }

    /**
     * Reads one node from the tokenizer. State 1 means only the name has been read. If the next
     * text equals the fixed marker, the node becomes a block (state 2); any other text becomes the
     * first leaf value (state 3), and later texts add more leaf values. Inside a block, the same
     * marker closes it, and any other token starts a nested child. END finishes the node in states
     * 1 and 3, and EOF finishes it in any state.
     */
    Node(Node parent, Tokenizer tokenizer) throws IOException
    {
        super();
        boolean flag = TypedMap.flag;
        int i = -1;
        char c;
        while ((c = tokenizer.next()) != Tokenizer.EOF)
        {
            if (c == Tokenizer.END)
            {
                // Before a name is read (i still -1), or inside a block (state 2), END is ignored,
                // so a block ends only at its closing marker.
                if (i != 1 && i != 3)
                    continue;
                return;
            }
            // The first token becomes the name, and the node is added to its parent right away, so
            // it stays attached even if the input ends before its body.
            if (name == null)
            {
                i = 1;
                name = tokenizer.text;
                parent.add(this);
                if (!flag)
                    continue;
            }
            if (i == 1)
            {
                String s = tokenizer.text;
                // Compared with the block marker: a match opens a block, and any other text is
                // stored as a leaf value.
                if (s.equals(""))
                {
                    i = 2;
                    if (!flag)
                        continue;
                }
                i = 3;
                add(new Node(s));
                if (!flag)
                    continue;
            }
            // In value mode, each further token becomes another leaf value until END or EOF.
            if (i == 3)
            {
                add(new Node(tokenizer.text));
                if (!flag)
                    continue;
            }
            if (i != 2)
                continue;
            // The closing marker ends the block; the tokens after it up to END or EOF are skipped
            // so they are not read as another node.
            if (tokenizer.text.equals(""))
            {
                char c1;
                while ((c1 = tokenizer.next()) != Tokenizer.END && c1 != Tokenizer.EOF) ;
                return;
            }
            // The token is pushed back so the nested constructor reads it as the child's name.
            tokenizer.unread();
            // The child adds itself to this node inside its constructor, so the returned object
            // does not need to be kept.
            new Node(this, tokenizer);
            if (flag)
                break;
        }
    }

    /**
     * Reads the first child's name. new Boolean(s) is true only for "true" in any letter case, so
     * any other text gives false; the default is used only when there are no children.
     */
    public boolean getBoolean(boolean flag)
    {
        String s = getValue(null);
        return s != null ? (new Boolean(s)).booleanValue() : flag;
    }

    /**
     * A missing child gives the default, and an empty name reads this node itself, because
     * findChild returns this for it.
     */
    public boolean getBoolean(String s, boolean flag)
    {
        Node child = findChild(s);
        return child != null ? child.getBoolean(flag) : flag;
    }

    /**
     * A value that is not a decimal int, such as "12a" or "3.5", makes parseInt throw, and the
     * default i is returned instead.
     */
    public int getInt(int i)
    {
        try
        {
            return Integer.parseInt(getValue(""));
        }
        catch (NumberFormatException numberformatexception)
        {
            return i;
        }
    }

    public int getInt(String s, int i)
    {
        Node child = findChild(s);
        return child != null ? child.getInt(i) : i;
    }

    /**
     * Replaces all children with a single leaf named "true" or "false".
     */
    public void setBoolean(boolean flag)
    {
        setValue(flag + "");
    }

    /**
     * For example, setInt(42) leaves a single child named "42" and drops any earlier children.
     */
    public void setInt(int i)
    {
        setValue(i + "");
    }

    /**
     * Rejecting null and empty names means the public constructor never builds a nameless node.
     */
    public void setName(String s)
    {
        if (s == null || s.length() == 0)
        {
            throw new IllegalArgumentException(xorDecode("") + s);
        }
        else
        {
            name = s;
            return;
        }
    }

    public String getName()
    {
        return name;
    }

    /**
     * Creates a new node at each level, even when children with the same name already exist.
     * addPath({"a","b"}) adds a new "a" holding a new "b" and returns that "b". Empty elements are
     * skipped, because addChild returns the current node for them.
     */
    public Node addPath(String vals[])
    {
        if (vals == null)
        {
            throw new IllegalArgumentException(xorDecode("") + vals);
        }
        else
        {
            Node node = this;
            for (int i = 0; i < vals.length; i++)
            {
                node = node.addChild(vals[i]);
                if (TypedMap.flag)
                    break;
            }

            return node;
        }
    }

    /**
     * An empty name adds nothing and returns this node, so the path methods treat empty segments
     * as no-ops. Duplicate names are allowed.
     */
    public Node addChild(String s)
    {
        if (s == null)
        {
            throw new IllegalArgumentException(xorDecode("") + s);
        }
        if (s.length() == 0)
            return this;
        Node child = new Node(s);
        add(child);
        return child;
    }

    /**
     * Reuses the first child with each name and creates only the levels that are missing, so two
     * calls with the same path return the same node.
     */
    public Node getOrAddPath(String vals[])
    {
        if (vals == null)
        {
            throw new IllegalArgumentException(xorDecode("") + vals);
        }
        else
        {
            Node node = this;
            for (int i = 0; i < vals.length; i++)
            {
                node = node.getOrAddChild(vals[i]);
                if (TypedMap.flag)
                    break;
            }

            return node;
        }
    }

    public Node getOrAddChild(String s)
    {
        if (s == null)
        {
            throw new IllegalArgumentException(xorDecode("") + s);
        }
        if (s.length() == 0)
            return this;
        Node child = findChild(s);
        return child != null ? child : addChild(s);
    }

    /**
     * Removes the children named by the last element, under each node matched by the elements
     * before it; an empty array does nothing. For {"a","b"}, the "b" children under each "a" are
     * removed.
     */
    public void removePath(String vals[])
    {
        if (vals == null)
            throw new IllegalArgumentException(xorDecode("") + vals);
        if (vals.length == 0)
            return;
        if (vals.length == 1)
        {
            removeChildren(vals[0]);
        }
        else
        {
            // Splits the path into the prefix that findMatches resolves and the final name to
            // remove.
            String prefix[] = new String[vals.length - 1];
            String s = vals[vals.length - 1];
            System.arraycopy(vals, 0, prefix, 0, prefix.length);
            Iterator iterator = findMatches(prefix).iterator();
            do
            {
                if (!iterator.hasNext())
                    break;
                Node node = (Node)iterator.next();
                node.removeChildren(s);
                if (TypedMap.flag)
                    break;
            } while (true);
        }
    }

    public void removeChildren(String s)
    {
        if (s == null)
        {
            throw new IllegalArgumentException(xorDecode("") + s);
        }
        else
        {
            // Iterator.remove lets children be deleted during the walk without a
            // ConcurrentModificationException, and the loop goes on past the first match.
            for (Iterator iterator = iterator(); iterator.hasNext();)
            {
                Node child = (Node)iterator.next();
                if (!s.equals(child.name))
                    continue;
                iterator.remove();
                if (TypedMap.flag)
                    break;
            }

            return;
        }
    }

    /**
     * Follows the first matching child at each level. It returns null as soon as a name is
     * missing, and returns this node for an empty array.
     */
    public Node findPath(String vals[])
    {
        if (vals == null)
        {
            throw new IllegalArgumentException(xorDecode("") + vals);
        }
        else
        {
            Node node = this;
            for (int i = 0; i < vals.length && (node = node.findChild(vals[i])) != null; i++)
                if (TypedMap.flag)
                    break;

            return node;
        }
    }

    /**
     * Returns the first child with this name in list order, this node for an empty name, or null
     * when no child matches.
     */
    public Node findChild(String s)
    {
        if (s == null)
        {
            throw new IllegalArgumentException(xorDecode("") + s);
        }
        if (s.length() == 0)
            return this;
        Node child;
        for (Iterator iterator = iterator(); iterator.hasNext();)
        {
            child = (Node)iterator.next();
            if (s.equals(child.name))
                return child;
        }

        return null;
    }

    /**
     * Works level by level: at each step the working list is replaced by the named children of the
     * nodes in it, so duplicate names fan out. If two "a" children each hold one "b", then
     * {"a","b"} returns two nodes. An empty array returns a list holding only this node, and a
     * missing level returns an empty list.
     */
    public List findMatches(String vals[])
    {
        boolean flag = TypedMap.flag;
        if (vals == null)
            throw new IllegalArgumentException(xorDecode("") + vals);
        List list = new ArrayList();
        list.add(this);
        for (int i = 0; i < vals.length; i++)
        {
            List list1 = new ArrayList();
            String s = vals[i];
            for (Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                Node node = (Node)iterator.next();
                list1.addAll(node.findChildren(s));
                if (flag)
                    break;
            }

            list = list1;
            if (list.isEmpty())
                break;
            if (flag)
                break;
        }

        return list;
    }

    public List findChildren(String s)
    {
        if (s == null)
        {
            throw new IllegalArgumentException(xorDecode("") + s);
        }
        // Returning this node in an immutable one-element list lets findMatches keep the current
        // level when a segment is empty.
        if (s.length() == 0)
        {
            return Collections.singletonList(this);
        }
        else
        {
            ArrayList arraylist = new ArrayList();
            for (Iterator iterator = iterator(); iterator.hasNext();)
            {
                Node child = (Node)iterator.next();
                if (!s.equals(child.name))
                    continue;
                arraylist.add(child);
                if (TypedMap.flag)
                    break;
            }

            return arraylist;
        }
    }

    /**
     * Clears the existing children, nested subtrees included, and then adds one leaf per value;
     * empty values add nothing.
     */
    public void setValues(String vals[])
    {
        if (vals == null)
        {
            throw new IllegalArgumentException(xorDecode("") + vals);
        }
        else
        {
            clear();
            for (int i = 0; i < vals.length; i++)
            {
                addChild(vals[i]);
                if (TypedMap.flag)
                    return;
            }

            return;
        }
    }

    /**
     * The value becomes the only child; any earlier children and their subtrees are discarded.
     */
    public void setValue(String s)
    {
        if (s == null)
        {
            throw new IllegalArgumentException(xorDecode("") + s);
        }
        else
        {
            clear();
            addChild(s);
            return;
        }
    }

    /**
     * The value is the first child's name, whether or not that child has children of its own; s is
     * returned only when this node has no children.
     */
    public String getValue(String s)
    {
        return size() != 0 ? ((Node)get(0)).name : s;
    }

    /**
     * Returns the fallback s when the path does not resolve, as well as when the node found has no
     * children.
     */
    public String getValue(String vals[], String s)
    {
        Node node = findPath(vals);
        return node != null ? node.getValue(s) : s;
    }

    public String getValue(String s, String s1)
    {
        Node child = findChild(s);
        return child != null ? child.getValue(s1) : s1;
    }

    /**
     * Joins the child names with no separator, so children "a" and "b" give "ab".
     */
    public String joinChildNames()
    {
        StringBuffer stringbuffer = new StringBuffer();
        for(Iterator iterator = getChildNames().iterator(); iterator.hasNext();)
        {
            String s = (String)iterator.next();
            stringbuffer.append(s);
            if(TypedMap.flag)
                break;
        }

        return stringbuffer.toString();
    }

    /**
     * Collects the nodes matched by the path and joins all of their child names into one string.
     */
    public String getPathValue(String vals[])
    {
        return joinNodes(findMatches(vals));
    }

    public String joinNamedValues(String s)
    {
        return joinNodes(findChildren(s));
    }

    /**
     * Builds a new list, so changing it does not change the tree. It holds only the direct
     * children's names, not their contents.
     */
    public List getChildNames()
    {
        ArrayList arraylist = new ArrayList();
        for(Iterator iterator = iterator(); iterator.hasNext();)
        {
            Node child = (Node)iterator.next();
            arraylist.add(child.name);
            if(TypedMap.flag)
                break;
        }

        return arraylist;
    }

    /**
     * Gathers the child names of all the nodes that findMatches returns, in match order.
     */
    public List getPathChildNames(String vals[])
    {
        if(vals == null)
            throw new IllegalArgumentException(xorDecode("") + vals);
        List list = findMatches(vals);
        ArrayList arraylist = new ArrayList();
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            Node node = (Node)iterator.next();
            arraylist.addAll(node.getChildNames());
            if(TypedMap.flag)
                break;
        }

        return arraylist;
    }

    public List getNamedChildNames(String s)
    {
        if(s == null)
        {
            throw new IllegalArgumentException(xorDecode("") + s);
        }
        else
        {
            List list = findChildren(s);
            ArrayList arraylist = new ArrayList();
            for(Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                Node node = (Node)iterator.next();
                arraylist.addAll(node.getChildNames());
                if(TypedMap.flag)
                    break;
            }

            return arraylist;
        }
    }

    /**
     * Parses top-level nodes until the tokenizer's current character is EOF. Each parsed node
     * attaches itself to this node, so loading adds to the existing children rather than replacing
     * them.
     */
    public void load(Reader reader)
        throws IOException
    {
        if(reader == null)
        {
            throw new IllegalArgumentException(xorDecode("") + reader);
        }
        else
        {
            Tokenizer tokenizer = new Tokenizer(reader);
            while(tokenizer.current != Tokenizer.EOF)
            {
                new Node(this, tokenizer);
                if(TypedMap.flag)
                    break;
            }
            return;
        }
    }

    /**
     * Writes only the children, not this node's own name, with an indent step of 1.
     */
    public void write(Writer writer)
        throws IOException
    {
        write(writer, false, 1);
    }

    /**
     * When flag is true, this node is written as the single root entry. Otherwise each child is
     * written, followed by a newline. The indent step i must be between 0 and 4.
     */
    public void write(Writer writer, boolean flag, int i)
        throws IOException
    {
        boolean flag1 = TypedMap.flag;
        if(writer == null)
            throw new IllegalArgumentException(xorDecode("") + writer);
        if(i < 0 || i > 4)
            throw new IllegalArgumentException(xorDecode("") + i);
        if(flag)
        {
            writeNode(writer, i, 0);
            if(!flag1)
                return;
        }
        for(Iterator iterator = iterator(); iterator.hasNext();)
        {
            Node child = (Node)iterator.next();
            child.writeNode(writer, i, 0);
            writer.write("\n");
            if(flag1)
                break;
        }

        return;
    }

    public String toString()
    {
        return name + xorDecode("") + super.toString();
    }

    /**
     * Writes this node at depth j, indented i*j spaces. Leaf children are collected as quoted
     * strings, and a child with children of its own is kept as a node. If any such child exists,
     * block form is used: each entry goes on its own line one level deeper, and a closing line
     * follows at this node's indent. Otherwise the leaf values follow the name on one line, each
     * followed by a space.
     */
    void writeNode(Writer writer, int i, int j)
        throws IOException
    {
        boolean flag = TypedMap.flag;
        ArrayList arraylist = new ArrayList();
        boolean flag1 = false;
        // k is the indent width, and l is the estimated line length. With i=1, j=2, name "port"
        // and leaves "80" and "8080", k is 2 and l starts at 2+4+1=7, then grows to 10 and 15.
        int k = i * j;
        int l = k + name.length() + 1;
        for(Iterator iterator = iterator(); iterator.hasNext();)
        {
            Node child = (Node)iterator.next();
            if(child.isEmpty())
            {
                String s = quote(child.name);
                l += 1 + s.length();
                arraylist.add(s);
                if(!flag)
                    continue;
            }
            flag1 = true;
            arraylist.add(child);
            if(flag)
                break;
        }

        // Several leaf values that would make the line too long are written one per line.
        if(!flag1 && arraylist.size() > 1 && l > 85)
            flag1 = true;
        writeIndent(writer, k);
        writer.write(quote(name));
        writer.write(" ");
label0:
        {
            if(flag1)
            {
                writer.write(xorDecode(""));
                for(Iterator iterator1 = arraylist.iterator(); iterator1.hasNext();)
                {
                    Object obj = iterator1.next();
label1:
                    {
                        if(obj instanceof Node)
                        {
                            ((Node)obj).writeNode(writer, i, j + 1);
                            if(!flag)
                                break label1;
                        }
                        if(obj instanceof String)
                        {
                            writeIndent(writer, i * (j + 1));
                            writer.write((String)obj);
                        }
                    }
                    writer.write("\n");
                    if(flag)
                        break;
                }

                writeIndent(writer, k);
                writer.write("");
                if(!flag)
                    break label0;
            }
            for(Iterator iterator2 = arraylist.iterator(); iterator2.hasNext();)
            {
                String s1 = (String)iterator2.next();
                writer.write(s1);
                writer.write(" ");
                if(flag)
                    break;
            }
        }
        if(EndianInputStream.bigEndian)
            TypedMap.flag = !flag;
    }

    // Decodes a string masked with a repeating five-value XOR key.
    private static String xorDecode(String s) {
        char[] chars = s.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            int key;
            // This uses the same five-position scheme as the other decoders in the package but
            // different key values, so encoded strings cannot be shared between the classes.
            switch (i % 5) {
                case 0:
                    key = 0x15;
                    break;
                case 1:
                    key = 0x23;
                    break;
                case 2:
                    key = 0x06;
                    break;
                case 3:
                    key = 0x23;
                    break;
                default:
                    key = 0x28;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
