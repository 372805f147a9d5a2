/*
 * A text element with integer weight and color. It is built either directly from a string or read
 * from a little-endian stream in the same field order that `writeTo` uses, so the read and write
 * orders must change together. Two tag/label strings are built in a static block; the first names
 * the element tag and the second prefixes `toString` output.
 */
package com.bravirel.mailbox;

import java.io.IOException;

public class StyledText extends Element
{
    private String text;
    private int color;
    private int weight;

    private static String[] labels;

    static
    {
        String[] decoded = new String[2];

        // XOR-decodes the two label constants
        char[] first = "".toCharArray();

        // The key cycles on index % 5 through 68, 94, 90, 66 and 6; the second label below uses
        // the same cycle.
        for (int index = 0; index < first.length; index++)
        {
            int key;

            switch (index % 5)
            {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 6;
            }

            first[index] = (char)(first[index] ^ key);
        }

        decoded[0] = (new String(first)).intern();
        char[] second = "".toCharArray();

        for (int index = 0; index < second.length; index++)
        {
            int key;

            switch (index % 5)
            {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 6;
            }

            second[index] = (char)(second[index] ^ key);
        }

        decoded[1] = (new String(second)).intern();
        labels = decoded;
    }

    /**
     * Color defaults to 16777215 (0xFFFFFF, the low 24 bits set) and weight to 0.
     */
    public StyledText(String text)
    {
        super(new ElementTag(Element.NAMESPACE, labels[0]));
        this.color = 16777215;
        this.weight = 0;
        this.text = text;
    }

    /**
     * Reads an int-length string, then weight, then color, all little-endian; this order mirrors
     * `writeTo`.
     */
    StyledText(String name, ElementTag tag, EndianInputStream input) throws IOException
    {
        super(name, tag);
        this.color = 16777215;
        this.weight = 0;
        input.setLittleEndian();
        this.text = input.readIntLengthString();
        this.weight = input.readInt();
        this.color = input.readInt();
    }

    public String getText()
    {
        return this.text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public int getColor()
    {
        return this.color;
    }

    public int getWeight()
    {
        return this.weight;
    }

    public void setColor(int color)
    {
        this.color = color;
    }

    public void setWeight(int weight)
    {
        this.weight = weight;
    }

    public String toString()
    {
        // Only the label and the text appear; color and weight are left out.
        return labels[1] + this.text + "";
    }

    /**
     * Writes text, weight and color in the order the stream constructor reads them back.
     */
    void writeTo(PacketWriter writer)
    {
        writer.setLittleEndian();
        writer.writeIntLengthString(this.text);
        writer.writeInt(this.weight);
        writer.writeInt(this.color);
    }
}
