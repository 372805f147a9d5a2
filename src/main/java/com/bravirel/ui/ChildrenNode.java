/*
 * Acts as the child container a FolderNode fills with its status-zero entries while it is
 * expanded. It keeps a fixed link back to that folder and builds a text from default-font markup,
 * a decoded fragment and the folder's key.
 */
package com.bravirel.ui;

class ChildrenNode
extends RefreshingTreeNode {
    private final FolderNode owner;

    ChildrenNode(FolderNode folderNode) {
        // The label comes from the decoder, and the second argument is true, as FolderNode passes
        // for its own node, whereas EntryNode passes false.
        super(ChildrenNode.xorDecode(""), true);
        this.owner = folderNode;
    }

    FolderNode getOwner() {
        return this.owner;
    }

    String getPath2() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(MarkupUtil.describeDefaultFont());
        // Parts are joined in a fixed order: the font markup, then the decoded fragment, then the
        // owner folder's key string.
        stringBuffer.append(ChildrenNode.xorDecode("")).append(this.owner.getKeyString());
        return stringBuffer.toString();
    }

    // Reverses a repeating five-value XOR applied to the characters.
    private static String xorDecode(String encoded) {
        char[] chars = encoded.toCharArray();
        int n = chars.length;
        int i = 0;
        while (i < n) {
            int xorKey;
            switch (i % 5) {
                case 0: {
                    xorKey = 76;
                    break;
                }
                case 1: {
                    xorKey = 34;
                    break;
                }
                case 2: {
                    xorKey = 28;
                    break;
                }
                case 3: {
                    xorKey = 21;
                    break;
                }
                default: {
                    xorKey = 38;
                    break;
                }
            }
            chars[i] = (char)(chars[i] ^ xorKey);
            ++i;
        }
        return new String(chars);
    }
}
