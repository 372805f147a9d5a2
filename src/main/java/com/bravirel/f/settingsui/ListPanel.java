package com.bravirel.f.settingsui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

/**
 * A panel with a list, which takes the focus when the panel is shown.
 */
@SuppressWarnings("serial")
public class ListPanel extends JPanel {

    private final JList list;

    public ListPanel(ListModel model) {
        super(new BorderLayout());
        list = new JList(model);
        add(new JScrollPane(list), BorderLayout.CENTER);
        addComponentListener(new FocusOnShowAdapter(this));
    }

    static JComponent getFocusTarget(ListPanel panel) {
        return panel.list;
    }

}
