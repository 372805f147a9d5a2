/*
 * Starts the client: it turns on look-and-feel decorations for dialogs and frames, sets the shared
 * tooltip timing and creates the main window, then inverts the shared EndianInputStream.bigEndian
 * flag if toggled was set at entry.
 */
package com.bravirel.apps.messenger;

import com.bravirel.protocol2.EndianInputStream;
import com.bravirel.ui.MainWindow;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.ToolTipManager;

/**
 * Entry point for the chat client.
 *
 */
public class Chat
{
    public static void main(String[] args)
        throws Throwable
    {
        // This is read before MainWindow is built, so changes made later do not affect this run.
        boolean result = toggled;
        try
        {
            JDialog.setDefaultLookAndFeelDecorated(true);
            JFrame.setDefaultLookAndFeelDecorated(true);
        } catch(Throwable _ex)
        {
        }

        ToolTipManager manager = ToolTipManager.sharedInstance();
        manager.setDismissDelay(3600000);
        manager.setInitialDelay(250);
        manager.setReshowDelay( 0 );

        new MainWindow();
        if(result)
            EndianInputStream.bigEndian = !EndianInputStream.bigEndian;

    }
    public static boolean toggled = false;
}
