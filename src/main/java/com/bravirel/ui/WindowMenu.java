/*
 * A Window menu built from two tracked frame lists, MainFrame instances and all other frames.
 * addNotify snapshots Frame.getFrames into them and subscribes to window events from every window
 * through the Toolkit; removeNotify undoes this and detaches the component listener from tracked
 * frames. registerFrame and unregisterFrame keep the lists current, and each change triggers
 * rebuildMenu, which recreates every item from the lists. Helper listener and action classes reach
 * private state through the static accessors.
 */
package com.bravirel.ui;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Toolkit;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import com.bravirel.jbuddy.BuddyUtils;
import com.bravirel.util.PlatformCheck;

public class WindowMenu extends JMenu {
    private MenuActionListener actionListener;
    private ShowOnceListener componentListener;
    private GlobalEventListener eventListener;
    /**
     * Frame that minimize and restore act on; set by refreshFrames or setActiveFrameOf, cleared on
     * removeNotify.
     */
    private Frame activeFrame;
    /**
     * MainFrame instances, whose document entries become items; otherFrames holds every other
     * frame, each shown as one item.
     */
    private List mainFrames;
    private List otherFrames;
    private JMenuItem bringAllItem;
    private JMenuItem minimizeItem;
    private JMenuItem restoreItem;
    /**
     * True only on a Mac with the native look and feel; minimize and restore items are created
     * only then, so rebuildMenu adds them under the same flag.
     */
    private boolean useNativeMenus;
    /**
     * Labels filled by the static block: 0 menu text, 1 the version passed to isVersionAtLeast, 2
     * minimize, 3 bring all, 4 restore.
     */
    private static String[] strings;

    public WindowMenu() {
        // Listeners are made once and kept so removeNotify can remove the same instances that were
        // added.
        actionListener = new MenuActionListener(this);
        componentListener = new ShowOnceListener(this);
        eventListener = new GlobalEventListener(this);
        mainFrames = new LinkedList();
        otherFrames = new LinkedList();
        setText(strings[0]);
        setMnemonic('w');
        addMenuListener(new MenuSelectionListener(this));
        // The fixed items must exist before addNotify calls rebuildMenu, which adds them.
        createMenuItems();
    }

    public void addNotify() {
        super.addNotify();
        // The lists are rebuilt from scratch each time the menu joins a displayable hierarchy.
        refreshFrames();
        rebuildMenu();
        Toolkit.getDefaultToolkit().addAWTEventListener(eventListener,
                AWTEvent.WINDOW_EVENT_MASK);
    }

    public void removeNotify() {
        // With MainWindow.skipChecks set, each detach loop stops after its first frame.
        boolean throwaway = MainWindow.skipChecks;
        super.removeNotify();
        activeFrame = null;
        removeAll();
        Toolkit.getDefaultToolkit().removeAWTEventListener(eventListener);
        for (Iterator iterator = otherFrames.iterator(); iterator.hasNext();) {
            Frame item = (Frame) iterator.next();
            item.removeComponentListener(componentListener);
            if (throwaway)
                break;
        }

        otherFrames.clear();
        for (Iterator iterator1 = mainFrames.iterator(); iterator1.hasNext();) {
            Frame item = (Frame) iterator1.next();
            item.removeComponentListener(componentListener);
            if (throwaway)
                break;
        }

        mainFrames.clear();
    }

    public void updateUI() {
        super.updateUI();
        // updateUI also runs from the JMenu constructor before this class's fields exist; the
        // parent check skips rebuilding then. Later calls recreate the items because the look and
        // feel decides useNativeMenus.
        if (getParent() == null)
            return;
        createMenuItems();
        rebuildMenu();
    }

    /**
     * Adds the frame to the list matching its kind and rebuilds; returns false without rebuilding
     * when it is already listed.
     */
    private boolean registerFrame(Frame frame) {
        if (frame instanceof MainFrame) {
            if (!mainFrames.contains(frame)) {
                mainFrames.add(frame);
                rebuildMenu();
                return true;
            }
        } else if (!otherFrames.contains(frame)) {
            otherFrames.add(frame);
            rebuildMenu();
            return true;
        }
        return false;
    }

    /**
     * Mirror of registerFrame: rebuilds and returns true only when the frame was listed.
     */
    private boolean unregisterFrame(Frame frame) {
        if (frame instanceof MainFrame) {
            if (mainFrames.contains(frame)) {
                mainFrames.remove(frame);
                rebuildMenu();
                return true;
            }
        } else if (otherFrames.contains(frame)) {
            otherFrames.remove(frame);
            rebuildMenu();
            return true;
        }
        return false;
    }

    private JMenuItem createFrameItem(Frame frame) {
        return createItem(frame, null);
    }

    /**
     * value is null for plain frame items and a document entry for MainFrame items. A frame
     * SwingUtils reports as active gets a selected radio item; with native menus, activeFrame gets
     * a selected check item; otherwise a plain item.
     */
    private JMenuItem createItem(Frame frame, DocumentEntry value) {
        FrameAction action = new FrameAction(this, frame, value);
        if (frame instanceof JFrame
                && SwingUtils.isActiveFrame((JFrame) frame)) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
            item.setSelected(true);
            return item;
        }
        if (useNativeMenus && frame == activeFrame) {
            JCheckBoxMenuItem item1 = new JCheckBoxMenuItem(action);
            item1.setSelected(true);
            return item1;
        }
        return new JMenuItem(action);
    }

    private void bringAllToFront() {
        boolean flag = MainWindow.skipChecks;
        Frame frames[] = Frame.getFrames();
        // Walks the frame array backwards so the first frame ends on top: for frames A, B, C the
        // calls go C, B, A and A is front-most. Hidden frames are skipped.
        for (int i = frames.length - 1; i >= 0; i--) {
            Frame frame = frames[i];
            if (frame.isVisible())
                frame.toFront();
            if (flag)
                break;
        }

    }

    private void toggleRestore() {
        if (activeFrame != null) {
            if (BuddyUtils.isVersionAtLeast(strings[1])) {
                // XOR with 6, MAXIMIZED_HORIZ 2 plus MAXIMIZED_VERT 4, flips maximization: NORMAL
                // 0 becomes 6 and 6 becomes 0, while ICONIFIED 1 becomes 7. When the version check
                // fails, setState(0), Frame.NORMAL, is used instead.
                activeFrame.setExtendedState(activeFrame
                        .getExtendedState() ^ 6);
                if (!MainWindow.skipChecks)
                    return;
            }
            activeFrame.setState(0);
        }
    }

    private void minimizeFrame() {
        // 1 is Frame.ICONIFIED.
        if (activeFrame != null)
            activeFrame.setState(1);
    }

    private void refreshFrames() {
        boolean flag = MainWindow.skipChecks;
        // Every frame, visible or not, lands in one list by kind; hidden frames also get the
        // component listener, and the item builders later skip them.
        activeFrame = null;
        mainFrames.clear();
        otherFrames.clear();
        Frame frames[] = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            Frame frame = frames[i];
            if (frame.isVisible()) {
                // A visible frame becomes activeFrame only when it is active and the version check
                // passes; if several match, the last one wins.
                if (BuddyUtils.isVersionAtLeast(strings[1])
                        && frame.isActive()) {
                    activeFrame = frame;
                    if (flag)
                        frame.addComponentListener(componentListener);
                }
            } else {
                frame.addComponentListener(componentListener);
            }
            if (frame instanceof MainFrame) {
                mainFrames.add(frame);
                if (flag)
                    otherFrames.add(frame);
            } else {
                otherFrames.add(frame);
            }
            if (flag)
                break;
        }

    }

    private void createMenuItems() {
        useNativeMenus = PlatformCheck.isMac()
                && UIManager.getLookAndFeel().isNativeLookAndFeel();
        bringAllItem = new JMenuItem(strings[3]);
        bringAllItem.addActionListener(actionListener);
        if (useNativeMenus) {
            minimizeItem = new JMenuItem(strings[2]);
            // Key code 77 is VK_M, combined with the platform's menu shortcut modifier.
            minimizeItem.setAccelerator(KeyStroke.getKeyStroke(77, Toolkit
                    .getDefaultToolkit().getMenuShortcutKeyMask()));
            minimizeItem.addActionListener(actionListener);
            restoreItem = new JMenuItem(strings[4]);
            restoreItem.addActionListener(actionListener);
        }
    }

    private void addFrameItems() {
        boolean flag = MainWindow.skipChecks;
        List list = otherFrames;
        if (list.isEmpty())
            return;
        // i numbers the first nine listed frames; '0' + i gives VK_1 to VK_9, so frame items get
        // shortcut+1 through shortcut+9 and later ones none.
        int i = 1;
        boolean flag1 = true;
        Iterator iterator = list.iterator();
        do {
            if (!iterator.hasNext())
                break;
            Frame frame = (Frame) iterator.next();
            // Only visible frames with a non-empty title are listed.
            if (frame.isVisible()
                    && frame.getTitle() != null
                    && frame.getTitle().length() != 0) {
                JMenuItem item = createFrameItem(frame);
                if (i < 10) {
                    item.setAccelerator(KeyStroke.getKeyStroke('0' + i, Toolkit
                            .getDefaultToolkit().getMenuShortcutKeyMask()));
                    i++;
                }
                // The separator is added lazily before the first item, so no eligible frames means
                // no separator.
                if (flag1) {
                    addSeparator();
                    flag1 = false;
                }
                add(item);
            }
        } while (!flag);
    }

    private void addDocumentItems() {
        boolean flag = MainWindow.skipChecks;
        List list = mainFrames;
        if (list.isEmpty())
            return;
        boolean flag1 = true;
        Iterator iterator = list.iterator();
        MainFrame mainframe;
        do {
            if (!iterator.hasNext())
                break;
            mainframe = (MainFrame) iterator.next();
            // Each document entry of a visible MainFrame gets its own item bound to that frame and
            // entry.
            if (mainframe.isVisible()) {
                Iterator it = mainframe.getDocumentEntries()
                        .iterator();
                do {
                    if (!it.hasNext())
                        break;
                    DocumentEntry entry = (DocumentEntry) it.next();
                    JMenuItem item = createItem(mainframe, entry);
                    if (flag1) {
                        addSeparator();
                        flag1 = false;
                    }
                    add(item);
                } while (!flag);
            }
        } while (!flag);
    }

    private void rebuildMenu() {
        // Order: minimize, restore and a separator on native menus, then bring all, frame items
        // and document items.
        removeAll();
        if (useNativeMenus) {
            add(minimizeItem);
            add(restoreItem);
            addSeparator();
        }
        add(bringAllItem);
        addFrameItems();
        addDocumentItems();
        JPopupMenu popup = getPopupMenu();
        // Resizing the popup lets an already open menu fit the new item count.
        if (popup != null) {
            popup.invalidate();
            popup.setSize(popup.getPreferredSize());
        }
    }

    /**
     * Static accessors for the package's helper listeners; setActiveFrameOf returns the frame it
     * stored.
     */
    static void rebuildMenuOf(WindowMenu menu) {
        menu.rebuildMenu();
    }

    static JMenuItem bringAllItemOf(WindowMenu menu) {
        return menu.bringAllItem;
    }

    static void bringAllToFrontOf(WindowMenu menu) {
        menu.bringAllToFront();
    }

    static JMenuItem minimizeItemOf(WindowMenu menu) {
        return menu.minimizeItem;
    }

    static void minimizeFrameOf(WindowMenu menu) {
        menu.minimizeFrame();
    }

    static JMenuItem restoreItemOf(WindowMenu menu) {
        return menu.restoreItem;
    }

    static void toggleRestoreOf(WindowMenu menu) {
        menu.toggleRestore();
    }

    static boolean registerFrameOf(WindowMenu menu, Frame frame) {
        return menu.registerFrame(frame);
    }

    static boolean unregisterFrameOf(WindowMenu menu, Frame frame) {
        return menu.unregisterFrame(frame);
    }

    static Frame setActiveFrameOf(WindowMenu menu, Frame frame) {
        menu.activeFrame = frame;
        return frame;
    }

    static ShowOnceListener componentListenerOf(WindowMenu menu) {
        return menu.componentListener;
    }

    static {
        // Class initialization runs this before any constructor, so strings is ready when the
        // constructor reads strings[0].
        String as[] = new String[5];
        as[0] = decode("");
        as[1] = decode("");
        as[2] = decode("");
        as[3] = decode("");
        as[4] = decode("");
        strings = as;
    }

    // Labels are stored XOR-masked with a five-value key
    private static String decode(String s) {
        // toCharArray gives a fresh array, so s itself is untouched; the key repeats every five
        // characters and the result is interned.
        char ac[] = s.toCharArray();
        for (int i = 0; i < ac.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 5;
                break;
            case 1:
                key = 80;
                break;
            case 2:
                key = 54;
                break;
            case 3:
                key = 10;
                break;
            default:
                key = 123;
                break;
            }
            ac[i] = (char) (ac[i] ^ key);
        }
        return (new String(ac)).intern();
    }
}
