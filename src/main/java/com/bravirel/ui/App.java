/*
 * Holds six settings objects, reads them from MainWindow.configFile into a Node tree and writes
 * them back, and builds a frame around a SettingsDialog that is created only when first needed.
 * main loads the file, then shows the window. loadSettings parses the file into properties and
 * hands each settings object its child node. getPanel ties five of the settings objects to dialog
 * models through SyncPair instances. The dialog's buttons reach the private exit and
 * onWindowHidden through ToolbarListener and the static accessors. Saving calls
 * saveSettingsFromPanels before the tree is written. The class also applies proxy settings, opens
 * paths and plays sounds from the history list.
 */
package com.bravirel.ui;

import java.awt.Toolkit;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Authenticator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import com.bravirel.config.ColorSettings;
import com.bravirel.config.FontSettings;
import com.bravirel.config.ProxySettings;
import com.bravirel.config.ServiceEntry;
import com.bravirel.config.ServiceList;
import com.bravirel.config.SettingsDialog;
import com.bravirel.config.StringSetting;
import com.bravirel.config.WindowBounds;
import com.bravirel.utils.BrowserOpener;
import com.bravirel.utils.Node;

public class App {
    /**
     * Each pair links one settings object to a dialog panel's model and is created in getPanel;
     * generalSettings gets no pair.
     */
    private SyncPair firstPanel;
    private SyncPair secondPanel;
    private SyncPair thirdPanel;
    private SyncPair fourthPanel;
    private SyncPair fifthPanel;
    private WindowBounds generalSettings = new WindowBounds();
    private StringSetting pathSettings = new StringSetting();
    private FontSettings networkSettings = new FontSettings();
    private ColorSettings displaySettings = new ColorSettings();
    private ProxySettings proxySettings = new ProxySettings();
    private ServiceList historySettings = new ServiceList();
    /**
     * Shared by the Apply, Cancel and OK buttons, which it tells apart by event source.
     */
    private ToolbarListener buttonListener = new ToolbarListener(this);
    private WindowOpenedListener windowListener = new WindowOpenedListener(this);
    private JFrame frame;
    /**
     * App never adds entries itself, but exit and onWindowHidden cast every element to SyncPair;
     * other classes reach the list through listenersOf.
     */
    private LinkedList listeners = new LinkedList();
    private SettingsDialog panel;
    /**
     * loadSettings replaces this with a freshly parsed node, so references fetched earlier through
     * getProperties keep pointing at the old tree.
     */
    private Node properties = new Node(xorDecode(""));


    public static void main(String[] args) throws Throwable {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

        App app = new App();
        // A missing config file leaves every setting at its default; any other IOException
        // propagates out of main.
        try {
            app.loadSettings();
        } catch (FileNotFoundException e) {
            // no settings saved yet
        }
        // getFrame builds the frame here, after settings are loaded, so closing it ends the JVM.
        app.getFrame().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        app.showMainWindow();
    }


    public WindowBounds getGeneralSettings() {
        return generalSettings;
    }


    public StringSetting getPathSettings() {
        return pathSettings;
    }


    public FontSettings getNetworkSettings() {
        return networkSettings;
    }


    public ColorSettings getDisplaySettings() {
        return displaySettings;
    }


    public ProxySettings getProxySettings() {
        return proxySettings;
    }


    public ServiceList getHistorySettings() {
        return historySettings;
    }


    /** The contact list's options. */
    public FontSettings getOptions() {
        // Returns the same object as getNetworkSettings.
        return networkSettings;
    }


    /** Plays the sound of an event. */
    public void fireEvent(String name) {
        // openLink does the lookup in the history list and plays the sound.
        openLink(name);
    }


    public Node getProperties() {
        return properties;
    }


    /**
     * Does nothing when the proxy is disabled; otherwise host and port become JVM system
     * properties, so they affect connections opened afterwards, and a ProxyAuthenticator becomes
     * the default only for one scheme.
     */
    public void applyProxy() {
        if (proxySettings.getEnabled()) {
            Properties props = System.getProperties();

            props.setProperty(xorDecode(""), proxySettings.getHost());
            props.setProperty(xorDecode(""), String.valueOf(proxySettings.getPort()));

            if (proxySettings.getScheme().equals(xorDecode(""))) {
                Authenticator.setDefault(new ProxyAuthenticator(this));
            }
        }
    }


    /**
     * With the path setting enabled, the path goes to BrowserOpener and the method returns unless
     * MainWindow.skipChecks is set; otherwise the configured program is run.
     */
    public void openWithCommand(String path) {
        try {
            if (pathSettings.getEnabled()) {
                BrowserOpener.openUrl(path);
                if (!MainWindow.skipChecks) return;
            }

            // run the configured external program with the path as its argument
            String[] cmdline = new String[] {pathSettings.getValue(), path};
            Runtime runtime = Runtime.getRuntime();

            runtime.exec(cmdline);
        } catch (Exception e) {
            // Any failure from the opener or from exec, including a missing program, is signalled
            // only by a system beep.
            Toolkit.getDefaultToolkit().beep();
        }
    }


    /**
     * Looks up the history entry named by path and plays its value when the entry is enabled,
     * otherwise its section; unknown names and hidden entries are ignored.
     */
    public void openLink(String path) {
        if (historySettings.getEnabled()) {
            ServiceEntry e = historySettings.getService(path);

            if (e != null && e.getVisible()) {
                SoundPlayer.play(e.getEnabled() ? e.getValue() : e.getSection());
            }
        }
    }


    /**
     * Hands each settings object its child node of properties, adding the child if absent; it must
     * run after loadSettings has replaced the tree.
     */
    public void loadSettingsToPanels() {
        generalSettings.addListener(properties.getOrAddChild(xorDecode("")));
        pathSettings.addListener(properties.getOrAddChild(xorDecode("")));
        networkSettings.addListener(properties.getOrAddChild(xorDecode("")));
        displaySettings.addListener(properties.getOrAddChild(xorDecode("")));
        historySettings.addListener(properties.getOrAddChild(xorDecode("")));
        proxySettings.addListener(properties.getOrAddChild(xorDecode("")));
    }


    /**
     * saveSettings runs this just before writing the tree, giving each settings object its child
     * node through onDetached.
     */
    public void saveSettingsFromPanels() {
        generalSettings.onDetached(properties.getOrAddChild(xorDecode("")));
        pathSettings.onDetached(properties.getOrAddChild(xorDecode("")));
        networkSettings.onDetached(properties.getOrAddChild(xorDecode("")));
        displaySettings.onDetached(properties.getOrAddChild(xorDecode("")));
        historySettings.onDetached(properties.getOrAddChild(xorDecode("")));
        proxySettings.onDetached(properties.getOrAddChild(xorDecode("")));
    }


    /**
     * A missing file throws before properties is touched. If parsing throws, properties keeps the
     * new, partly filled node and no settings object is attached to it.
     */
    public void loadSettings() throws IOException {
        InputStream in = new FileInputStream(MainWindow.configFile);

        try {
            InputStreamReader reader = new InputStreamReader(in, xorDecode(""));
            properties = new Node(xorDecode(""));
            properties.load(reader);

            // Runs first so the node renamed there is already in place when loadSettingsToPanels
            // fetches the children.
            loadRecentItems();
            loadSettingsToPanels();
        } finally {
            // Close errors are swallowed so they cannot hide an exception thrown inside the try.
            try { in.close(); } catch(Exception e) {}
        }
    }


    public void saveSettings() throws IOException {
        // Opening truncates the file, so a failure in the steps below leaves it empty or partly
        // written.
        OutputStream out = new FileOutputStream(MainWindow.configFile);

        try {
            Writer writer = new OutputStreamWriter(out, xorDecode(""));

            saveSettingsFromPanels();
            properties.write(writer);
            writer.flush();
            writer.close();
        } finally {
            try { out.close(); } catch(Exception e) {}
        }
    }


    /**
     * These static accessors let helper listeners such as ToolbarListener reach private state;
     * exitOf and onHiddenOf run the private exit and onWindowHidden.
     */
    static SettingsDialog panelOf(App app) {
        return app.panel;
    }


    static void exitOf(App app) {
        app.exit();
    }


    static ProxySettings proxySettingsOf(App app) {
        return app.proxySettings;
    }


    static void onHiddenOf(App app) {
        app.onWindowHidden();
    }


    static JFrame frameOf(App app) {
        return app.frame;
    }


    static LinkedList listenersOf(App app) {
        return app.listeners;
    }


    public JFrame getFrame() {
        if (frame == null) {
            frame = new JFrame(xorDecode(""));
            frame.setIconImage(ImageLoader.loadIcon(xorDecode("")
                                                            ).getImage());

            // Must run before the content pane add below, since the panel field is set only inside
            // getPanel.
            getPanel();

            frame.addWindowListener(windowListener);
            frame.getContentPane().add(panel);
            frame.pack();
            // Pads the packed size by 50 pixels in each direction; showWindow repeats this before
            // each fresh showing.
            frame.setSize(frame.getWidth() + 50, frame.getHeight() + 50);

            // Starts with every listed pair unpaired and Apply disabled; this needs panel, which
            // was built above.
            onWindowHidden();
        }
        return frame;
    }


    public SettingsDialog getPanel() {
        if (panel == null) {
            panel = new SettingsDialog();
            panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

            firstPanel = new SyncPair(this, pathSettings, panel.getGeneralPanel().getModel());
            secondPanel = new SyncPair(this, networkSettings, panel.getAdvancedPanel().getSettings());
            thirdPanel = new SyncPair(this, displaySettings, panel.getFontPanel().getSettings());
            fourthPanel = new SyncPair(this, proxySettings, panel.getAuthPanel().getSettings());
            fifthPanel = new SyncPair(this, historySettings, panel.getSessionPanel().getSettings());

            // All three buttons share one listener, so any new button also needs a branch in
            // ToolbarListener.
            panel.getApplyButton().addActionListener(buttonListener);
            panel.getCancelButton().addActionListener(buttonListener);
            panel.getOkButton().addActionListener(buttonListener);
        }
        return panel;
    }


    public void showMainWindow() {
        showWindow((String)null);
    }


    /**
     * A hidden frame is repacked, padded and centred, and opens on the advanced panel when no
     * section is given; a given section is selected even when the window is already showing.
     */
    public void showWindow(String section) {
        getFrame();

        if (!frame.isShowing()) {
            frame.pack();
            frame.setSize(frame.getWidth() + 50, frame.getHeight() + 50);
            SwingUtils.centerOnScreen(frame);

            if (section == null) {
                 panel.selectPanel(panel.getAdvancedTitle());
            }
        }
        if (section != null) {
            panel.selectPanel(section);
        }
        frame.show();
    }


    /**
     * Does not close anything. Apply and OK both call this to verify and save, and OK then
     * disposes the frame. An information message appears only when the proxy pair is paired and
     * its verify returns true.
     */
    private void exit() {
        if (fourthPanel.isPaired() && fourthPanel.verify()) {
            String message = xorDecode("");

            JOptionPane.showMessageDialog(frame, SwingUtils.createTextPanel(message),
                                          xorDecode(""), JOptionPane.INFORMATION_MESSAGE);
        }

        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            SyncPair pair = (SyncPair)it.next();

            if (pair.isPaired()) {
                pair.verify();
                if (MainWindow.skipChecks) {
                    break;
                }
            }
        }
        // Apply is disabled before saving, so it stays disabled even when the save fails and the
        // error dialog appears.
        panel.getApplyButton().setEnabled(false);
        try {

            saveSettings();
        } catch (IOException e) {
            // The exception's message is appended to the decoded prefix, so a null message shows
            // as the text "null".
            String message = xorDecode("") + e.getMessage();

            JOptionPane.showMessageDialog(frame, SwingUtils.createTextPanel(message),
                                          xorDecode(""), JOptionPane.ERROR_MESSAGE);
        }
    }


    /**
     * Used by getFrame at creation and by Cancel: unpairs the listed pairs and disables Apply, and
     * saves nothing.
     */
    private void onWindowHidden() {
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            SyncPair pair = (SyncPair)it.next();

            pair.unpair();
            if (MainWindow.skipChecks) {
                break;
            }
        }
        panel.getApplyButton().setEnabled(false);
    }


    private void loadRecentItems() {
        // When the two-level path is absent, the tree is left unchanged.
        Node moreNode = properties.findPath(new String[]{xorDecode(""), xorDecode("")});

        if (moreNode != null) {
            moreNode.setName(xorDecode(""));
        }
    }


    /**
     * XORs each character with one of five keys chosen by position mod 5, so index 7 uses the
     * third key, 92; applying it twice returns the input.
     */
    private static String xorDecode(String s) {
        char[] chrs = s.toCharArray();
        int kl = chrs.length;
        for (int i = 0; i < kl; i++) {
            switch (i % 5) {
                case 0: chrs[i] = (char)(chrs[i] ^ 51); break;
                case 1: chrs[i] = (char)(chrs[i] ^ 53); break;
                case 2: chrs[i] = (char)(chrs[i] ^ 92); break;
                case 3: chrs[i] = (char)(chrs[i] ^ 14); break;
                default: chrs[i] = (char)(chrs[i] ^ 27);
            }
        }
        return new String(chrs);
    }
}
