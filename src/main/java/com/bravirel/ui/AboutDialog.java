/*
 * Builds a non-modal about box owned by the main frame, with an icon label and two read-only text
 * panes laid out by createTopPanel above a right-aligned close button. Titles, labels, the icon
 * resource path and layout keys all pass through decode before use. The constructor must read the
 * font before it creates either pane, because both panes put its family and size into their text.
 * The listeners come from field initializers, which run before the constructor body, so they
 * already exist when they are attached. main opens the dialog on its own under the system look and
 * feel.
 */
package com.bravirel.ui;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import com.bravirel.protocol.ProtocolConstants;

public class AboutDialog extends JDialog {

  private final static String emptyText = "";

  private final static String emptyLabel = "";

  private final static String appName = ProtocolConstants.APP_NAME;

  /**
   * Joins the version name and the build number with emptyLabel between them, once, when the class
   * loads.
   */
  private final static String versionInfo = new StringBuffer().append(ProtocolConstants.VERSION_NAME).toString() + emptyLabel + new StringBuffer().append(ProtocolConstants.VERSION_BUILD).toString();



  public static void main(String [] args)
    throws Throwable {
    // The look and feel is set before any component is built, so the dialog's components take
    // their UI delegates from it.
    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    AboutDialog aboutDialog = new AboutDialog();
    // pack fixes the dialog's size first, so that centerOnScreen has a real size to center.
    aboutDialog.pack();
    DialogUtil.centerOnScreen(aboutDialog);
    aboutDialog.show();
  }

  public AboutDialog() {
    // false makes the dialog non-modal: show returns at once and the main window stays usable.
    super(MainWindow.mainFrame, false);
    if (ProfileRegistry.isAvailable()) {
      setTitle(decode(emptyText));
      if (MainWindow.skipChecks)
        setTitle(decode(emptyText));
    }
    else {
      setTitle(decode(emptyText));
    }

    // The icon image is loaded as a class-path resource through this class's own loader.
    iconLabel = new JLabel(new ImageIcon(getClass().getClassLoader().getResource(decode(emptyText))));
    iconLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
    iconLabel.setToolTipText(decode(emptyText));
    iconLabel.addMouseListener(labelMouseListener);
    // font must be set here, before createInfoPane and createAboutPane run, because both call
    // font.getFamily and font.getSize; moving this line later would throw NullPointerException.
    font = UIManager.getFont(decode(emptyText));
    infoPane = createInfoPane();
    infoPane.addHyperlinkListener(hyperlinkListener);
    aboutPane = createAboutPane();
    closeButton = new JButton(decode(emptyText));
    closeButton.addActionListener(buttonListener);
    // The second argument is the layout constraint the content pane's layout uses to place the
    // panel.
    getContentPane().add(createTopPanel(), decode(emptyText));

    getContentPane().add(createButtonPanel(), decode(emptyText));
    setResizable(false);
  }

  /**
   * Places the icon at column 0 and the about pane at column 1 of row 0, with the info pane on row
   * 1 across both columns; only the icon gets 6-pixel insets on every side.
   */
  private JPanel createTopPanel() {
    JPanel topPnl = new JPanel(new GridBagLayout());
    topPnl.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets(6, 6, 6, 6);
    topPnl.add(iconLabel, gridBagConstraints);
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets(0, 0, 0, 0);
    topPnl.add(aboutPane, gridBagConstraints);
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    // gridwidth is raised to 2 only before the last add, so the earlier two cells keep the default
    // width of 1; reusing one constraints object works because GridBagLayout stores a copy on each
    // add.
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.insets = new Insets(6, 0, 0, 0);
    topPnl.add(infoPane, gridBagConstraints);
    return topPnl;
  }

  private JPanel createButtonPanel() {
    JPanel buttonPnl = new JPanel(new FlowLayout(FlowLayout.RIGHT, 3, 3));
    buttonPnl.add(closeButton);
    return buttonPnl;
  }

  /**
   * Mixes decoded text fragments with the font's family and size, versionInfo, appName and the
   * value of a named system property.
   */
  private JEditorPane createAboutPane() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(decode(emptyText));
    buffer.append(decode(emptyText)).append(font.getFamily()).append(decode(emptyText)).append(font.getSize()).append(decode(emptyText));
    buffer.append(decode(emptyText));
    buffer.append(decode(emptyText));
    buffer.append(decode(emptyText)).append(versionInfo).append(decode(emptyText)).append(appName);
    buffer.append(decode(emptyText));
    buffer.append(decode(emptyText)).append(System.getProperty(decode(emptyText)));
    // The first argument is the content type, which picks the editor kit that renders the buffer.
    JEditorPane aboutPane = new JEditorPane(decode(emptyText), buffer.toString());
    aboutPane.setEditable(false);
    // A non-opaque pane lets the dialog's own background show through behind the text.
    aboutPane.setOpaque(false);
    return aboutPane;
  }

  private JEditorPane createInfoPane() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(decode(emptyText));
    buffer.append(decode(emptyText)).append(font.getFamily()).append(decode(emptyText)).append(font.getSize()).append(decode(emptyText));
    buffer.append(decode(emptyText));
    buffer.append(decode(emptyText));
    buffer.append(decode(emptyText));
    // The two extra fragments are added only when the decoded string sorts after the property's
    // value by String.compareTo.
    if (decode(emptyText).compareTo(System.getProperty(decode(emptyText))) > 0) {
      buffer.append(decode(emptyText));
      buffer.append(decode(emptyText));
    }

    if (ProfileRegistry.isAvailable()) {
      buffer.append(decode(emptyText));
      buffer.append(decode(emptyText));
      buffer.append(decode(emptyText));
      buffer.append(decode(emptyText));
    }

    JEditorPane infoPane = new JEditorPane(decode(emptyText), buffer.toString());
    infoPane.setEditable(false);
    infoPane.setOpaque(false);
    return infoPane;
  }

  /**
   * These package-level static accessors give other classes in the package the private components
   * of a given dialog.
   */
  static JButton getCloseButton(AboutDialog dialog) {
    return dialog.closeButton;
  }

  static JEditorPane getInfoPane(AboutDialog dialog) {
    return dialog.infoPane;
  }

  static JLabel getIconLabel(AboutDialog dialog) {
    return dialog.iconLabel;
  }

  private Font font;
  private JButton closeButton;
  private JEditorPane infoPane;
  private JLabel iconLabel;
  private JEditorPane aboutPane;
  /**
   * Each listener receives this dialog and is created after the JDialog constructor returns but
   * before the body of AboutDialog() runs.
   */
  private DialogDisposeListener buttonListener = new DialogDisposeListener(this);
  private LinkDialogOpener hyperlinkListener = new LinkDialogOpener(this);
  private LinkClickListener labelMouseListener = new LinkClickListener(this);

  /**
   * XORs each char with the key entry at its index modulo the key length; index 7 uses entry 2
   * because 7 % 5 is 2, and running the output through again gives back the input.
   */
  private static String decode(String in) {
    char [] cryptKey = {89,27,35,56,123};
    char [] bytes = in.toCharArray();
    for (int loopCntr = 0, maxCntr = bytes.length; loopCntr < maxCntr; ++loopCntr)
      bytes[loopCntr] ^= cryptKey[loopCntr % cryptKey.length];
    return new String(bytes);
  }
}
