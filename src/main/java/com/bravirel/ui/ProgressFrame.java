package com.bravirel.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import com.bravirel.protocol.AccountSession;
import com.bravirel.protocol.transfer.TransferTask;

public class ProgressFrame extends JFrame {
    private DatabaseNode session;
    private TransferTask tracker;
    private JButton cancelButton;
    private JButton okButton;
    private JLabel nameLabel;
    private JLabel statusLabel;
    private JProgressBar progressBar;
    private boolean running = true;
    private int count;
    private int attempts = 0;
    private long startTime = System.currentTimeMillis();

    public ProgressFrame(DatabaseNode database, String activity, String direction, TransferTask task) {
        this.session = database;
        this.tracker = task;
        CloseListener closeListener = new CloseListener(this);
        count = task.getPriority();
        AccountSession session = database.getDatabase();
        addWindowListener(new WindowClosingAdapter(this));
        task.addListener(new TaskEventDispatcher(this));
        task.setStarted(true);
        this.cancelButton = new JButton(decodeString(""));
        cancelButton.addActionListener(closeListener);
        okButton = new JButton(decodeString(""));
        okButton.addActionListener(closeListener);
        okButton.setEnabled(false);
        progressBar = new JProgressBar(0);
        progressBar.setMinimum(0);
        progressBar.setStringPainted(true);
        progressBar.setString("");
        try {
            progressBar.setIndeterminate(true);
        } catch (NoSuchMethodError e) {
            // Ignore.
        }
        nameLabel = new JLabel();
        statusLabel = new JLabel();
        setNameText(task.getName2());
        setStatusText(decodeString(""));

        // Construct panel for messages at top.
        JPanel messagePanel = new JPanel(new GridLayout(0, 1));
        messagePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        messagePanel.add(new JLabel(new StringBuffer(decodeString("")).append(activity).toString()));
        messagePanel.add(new JLabel(new StringBuffer(decodeString("")).append(direction).toString()));
        messagePanel.add(nameLabel);
        messagePanel.add(statusLabel);

        // Construct button panel for buttons at bottom.
        JPanel buttonPanelRight = new JPanel(new GridLayout(1, 0, 6, 0));
        buttonPanelRight.add(okButton);
        buttonPanelRight.add(cancelButton);
        JPanel buttonPanelLeft = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 6));
        buttonPanelLeft.add(buttonPanelRight);

        // Construct panel for bottom of panel.
        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6));
        bottomPanel.add(progressBar, decodeString(""));
        bottomPanel.add(buttonPanelLeft, decodeString(""));

        // Assemble frame.
        getContentPane().add(messagePanel, decodeString(""));
        getContentPane().add(bottomPanel, decodeString(""));
        pack();
        java.awt.Image icon = ImageLoader.loadIcon(ProfileRegistry.getProfile(session.getState()).root).getImage();
        setIconImage(icon);
        setSize(getWidth() * 3 / 2, getHeight());
        setResizable(false);
        setTitle(decodeString(""));
    }


    // Puts control buttons in state for a complete task.
    public void finish() {
        if (running) {
            markComplete();
            setStatusText(decodeString(""));
        }
    }

    // Returns the cancel button.
    public JButton getCancelButton() {
        return cancelButton;
    }

    // Returns the tracker.
    public TransferTask getTracker() {
        return tracker;
    }

    // Returns the OK button.
    public JButton getOkButton() {
        return okButton;
    }

    // Returns the progress bar that shows percent task completion.
    public JProgressBar getProgressBar() {
        return progressBar;
    }

    // Returns the system time when the frame was created.
    public long getStartTime() {
        return startTime;
    }

    // Returns true while the task is still running.
    public boolean isRunning() {
        return running;
    }

    // Changes the status text based on current tracker values.
    public void refresh() {
        setNameText(tracker.getFile().getName());
        updateProgress(tracker.getDate(), tracker.getEnd());
    }

    // Changes the name text based on the value of the specified string.
    public void setNameText(String text) {
        nameLabel.setText(new StringBuffer(decodeString("")).append(text).toString());
    }

    // Changes the status text based on the value of the specified string.
    public void setStatusText(String text) {
        statusLabel.setText(new StringBuffer(decodeString("")).append(text).toString());
    }

    // Changes the bar graphs to reflect progress into the currently executing
    // task.
    public void updateProgress(long value, long max) {
        if (max > Integer.MAX_VALUE) {
            // Scale into int range so the bar can represent it.
            progressBar.setMaximum(Integer.MAX_VALUE);
            progressBar.setValue((int) (Integer.MAX_VALUE * (double) value / max));
            if (MainWindow.skipChecks) {
                progressBar.setMaximum((int) max);
                progressBar.setValue((int) value);
            }
        } else {
            progressBar.setMaximum((int) max);
            progressBar.setValue((int) value);
        }
        setStatusText(new StringBuffer().append(Math.round(value / 1024F)).append(decodeString("")).append(Math.round(max / 1024F)).append(decodeString("")).toString());
    }

    // Put the buttons in the state they should be when a task has ended.
    private void markComplete() {
        cancelButton.setEnabled(false);
        okButton.setEnabled(true);
        try {
            progressBar.setIndeterminate(false);
        } catch (NoSuchMethodError e) {
            // Ignore.
        }
        progressBar.setString("");
    }

    static DatabaseNode sessionOf(ProgressFrame p) {
        return p.session;
    }


    static JButton okButtonOf(ProgressFrame p) {
        return p.okButton;
    }


    static TransferTask trackerOf(ProgressFrame p) {
        return p.tracker;
    }


    static JButton cancelButtonOf(ProgressFrame p) {
        return p.cancelButton;
    }


    static boolean isRunningOf(ProgressFrame p) {
        return p.running;
    }


    static boolean setRunningOf(ProgressFrame p, boolean on) {
        p.running = on;
        return on;
    }


    static JProgressBar progressBarOf(ProgressFrame p) {
        return p.progressBar;
    }


    static int countOf(ProgressFrame p) {
        return p.count;
    }


    static int attemptsOf(ProgressFrame p) {
        return p.attempts;
    }

    static int nextAttempt(ProgressFrame p) {
        return p.attempts++;
    }


    static void completeFrame(ProgressFrame frame) {
        frame.markComplete();
    }

    // Reverses the XOR obfuscation applied to string literals.
    private static String decodeString(String str) {
        char[] s = str.toCharArray();
        for (int i = 0, n = s.length; i < n; i++) {
            int c = s[i] ^ 0;
            switch (i % 5) {
                case 0: c ^= 0x60; break;
                case 1: c ^= 0x03; break;
                case 2: c ^= 0x05; break;
                case 3: c ^= 0x31; break;
                default: c ^= 0x4E;
            }
            s[i] = (char) c;
        }
        return (new String(s));
    }
}
