package com.bravirel.html.highlight;

import com.bravirel.chat.richtext.editor.ChatEditorKit;
import com.bravirel.chat.richtext.editor.ChatTextReader;
import com.bravirel.chat.richtext.editor.ChatTextWriter;

/**
 * Editor kit which creates the highlighting parser and the font writer.
 *
 */
public class ParserFactory extends ChatEditorKit {
    public ChatTextReader createParser() {
        return new SyntaxHighlighter();
    }

    public ChatTextWriter createWriter() {
        return new FontExporter();
    }
}
