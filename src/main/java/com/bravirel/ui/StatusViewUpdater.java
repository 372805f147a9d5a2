package com.bravirel.ui;

import com.bravirel.richtext.RichTextPane;

import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;

public class StatusViewUpdater {
    private ScrollSync resizeListener;

    private ActionDispatcher linkListener;

    private PressListener mouseListener;

    private RichTextPane editor;

    private JScrollPane scrollPane;

    private boolean updating;

    private boolean caretEnabled;

    public StatusViewUpdater() {
        caretEnabled = true;
        resizeListener = new ScrollSync(this);
        linkListener = new ActionDispatcher(this);
        mouseListener = new PressListener(this);
        scrollPane = new JScrollPane();
        editor = new RichTextPane();
        editor.setCaret(new FilteredCaret(this));
        editor.setEditable(false);
        ToolTipManager.sharedInstance().registerComponent(editor);
        scrollPane.setViewportView(editor);
        editor.addComponentListener(resizeListener);
        editor.addHyperlinkListener(linkListener);
        editor.addMouseListener(mouseListener);
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    public RichTextPane getEditor() {
        return editor;
    }

    static boolean isUpdating(StatusViewUpdater panel) {
        return panel.updating;
    }

    static RichTextPane getEditorOf(StatusViewUpdater panel) {
        return panel.editor;
    }

    static JScrollPane getScrollPaneOf(StatusViewUpdater panel) {
        return panel.scrollPane;
    }

    static boolean setCaretEnabled(StatusViewUpdater panel, boolean enabled) {
        return panel.caretEnabled = enabled;
    }

    static boolean isCaretEnabled(StatusViewUpdater panel) {
        return panel.caretEnabled;
    }

    static boolean setUpdating(StatusViewUpdater panel, boolean updating) {
        return panel.updating = updating;
    }
}
