/*
 * Turns the nodes of a JTree into label text and tooltips. Both convertValueToText and
 * getToolTipText check which of four node classes a value is (FolderNode, ChildrenNode, EntryNode,
 * DatabaseNode) and build a string from its data, from the state number of its AccountSession and
 * from names looked up in ProfileRegistry. Tooltips also start with
 * MarkupUtil.describeDefaultFont() and format dates with the one shared dateFormat. The
 * constructor installs a tree UI and a mouse listener, and every piece of literal text passes
 * through decrypt before it is used.
 */
package com.bravirel.ui;

import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import com.bravirel.protocol.ContactStatus;
import com.bravirel.protocol.AccountSession;

/**
 * Details tree.
 */
class DetailTree extends JTree {

	/** Format for the dates shown in tooltips. */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(decrypt(""));

	/**
	 * Handler for all mouse events on the tree.
	 */
	private TreeDeselectListener mouseHandler;

	/**
	 * Constructor.
	 */
	DetailTree() {
		// The same TreeDeselectListener is kept in a field and registered below as the tree's
		// mouse listener; NoLegTreeUI then handles painting, so the tree draws no connecting lines
		// and shows expand controls only when the options allow them.
		mouseHandler = new TreeDeselectListener(this);
		setUI(new NoLegTreeUI());
		addMouseListener(mouseHandler);
	}

	/**
	 * Tree drawing overload: builds the label shown for each node.
	 * 
	 * @param value
	 *            the value of the tree node
	 * @param sel
	 *            true if selected
	 * @param expanded
	 *            true if expanded
	 * @param leaf
	 *            true if leaf
	 * @param row
	 *            the row
	 * @param hasFocus
	 *            true if has focus
	 * @return the label text
	 */
	public String convertValueToText(Object value, boolean sel,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		if (value instanceof FolderNode) {
			FolderNode node = (FolderNode) value;
			StringBuffer buffer = new StringBuffer();
			buffer.append(node.getKeyString());
			// The counts are added only while the global details option is on, so turning it off
			// shortens every folder and children label alike.
			if (MainWindow.settingsManager.getOptions().isDetailsVisible()) {
				int pending = node.pendingCount();
				int total = node.totalCount();
				buffer.append(decrypt("")).append(pending).append("").append(total).append("");
			}
			return buffer.toString();
		} else if (value instanceof ChildrenNode) {
			ChildrenNode node = (ChildrenNode) value;
			FolderNode parent = node.getOwner();
			StringBuffer buffer = new StringBuffer();
			buffer.append(decrypt(""));
			if (MainWindow.settingsManager.getOptions().isDetailsVisible()) {
				// A ChildrenNode has no counts of its own; it reports the hidden and total counts
				// of the folder that owns it.
				int hidden = parent.hiddenCount();
				int total = parent.totalCount();
				buffer.append(decrypt("")).append(hidden).append("").append(total).append("");
			}
			return buffer.toString();
		} else if (value instanceof EntryNode) {
			EntryNode node = (EntryNode) value;
			ContactStatus entry = node.getEntry();
			StringBuffer buffer = new StringBuffer();
			buffer.append(node.getDisplayName());
			// The session state number picks which extras appear: under 10 the count is added when
			// positive; under 40 with status 13 the entry's own message is used; states other than
			// 10 with a status other than 0 or 1 take the profile's name for that status.
			int addMode = node.getTree().getDatabase().getState();
			int relation = entry.getStatus();
			if (addMode == 10) {
				int richness = entry.getCount();
				if (richness > 0)
					buffer.append(decrypt("")).append(richness).append(decrypt(""));
			}
			String status = null;
			if (addMode == 40 && relation == 13) {
				status = entry.getStatusMessage();
			} else if (addMode != 10 && relation != 1 && relation != 0) {
				status = ProfileRegistry.getProfile(addMode).getEntry(relation).name;
			}
			if (status != null)
				buffer.append(decrypt("")).append(status).append("");
			// Under state 50 the status message is added again after the status part, but only if
			// it is non-empty.
			if (addMode == 50 && relation != 0) {
				String media = entry.getStatusMessage();
				if (media != null && (media.length() > 0))
					buffer.append(decrypt("")).append(media).append("");
			}
			return buffer.toString();
		} else if (value instanceof DatabaseNode) {
			DatabaseNode node = (DatabaseNode) value;
			AccountSession server = node.getDatabase();
			StringBuffer buffer = new StringBuffer();
			buffer.append(node.getDisplayName());
			server.getState();
			server.getVersion();
			String status;
			// The checks run in a fixed order: loading wins over current type 1, which wins over
			// refreshing; only when none holds is the node's current value shown.
			if (node.getLoading()) {
				status = decrypt("");
			} else if (node.getCurrentType() == 1) {
				status = decrypt("");
			} else if (node.isRefreshing()) {
				status = decrypt("");
			} else {
				status = node.getCurrentValue();
			}
			buffer.append(decrypt("")).append(status).append("");
			return buffer.toString();
		}
		// Values of any other class get an empty label rather than their toString text.
		return "";
	}

	/**
	 * Tooltip drawing overload: provides the description of the node.
	 * 
	 * @param e
	 *            the mouse event that generates the tooltip
	 * @return the tooltip
	 */
	public String getToolTipText(MouseEvent e) {
		int row = getRowForLocation(e.getX(), e.getY());
		// A row of -1 means the mouse is not over any row; returning null shows no tooltip there.
		if (row == -1)
			return null;
		TreePath path = getPathForRow(row);
		Object value = path.getLastPathComponent();
		if (value instanceof FolderNode) {
			FolderNode node = (FolderNode) value;
			StringBuffer buffer = new StringBuffer();
			buffer.append(MarkupUtil.describeDefaultFont());
			String label = node.getKeyString();
			buffer.append(decrypt("")).append(label);
			return buffer.toString();
		} else if (value instanceof ChildrenNode) {
			ChildrenNode node = (ChildrenNode) value;
			FolderNode parent = node.getOwner();
			StringBuffer buffer = new StringBuffer();
			buffer.append(MarkupUtil.describeDefaultFont());
			String label = parent.getKeyString();
			buffer.append(decrypt("")).append(label);
			return buffer.toString();
		} else if (value instanceof EntryNode) {
			EntryNode node = (EntryNode) value;
			ContactStatus entry = node.getEntry();
			int addMode = node.getTree().getDatabase().getState();
			StringBuffer buffer = new StringBuffer();
			buffer.append(MarkupUtil.describeDefaultFont());
			// Under states 20 and 30 the contact is shown as the name; under every other state the
			// alias is used.
			String name = (addMode != 20 && addMode != 30) ? entry.getAlias()
					: entry.getContact();
			buffer.append(decrypt("")).append(name);
			buffer.append(decrypt(""));
			String server = ProfileRegistry.getProfile(addMode).name;
			buffer.append(decrypt("")).append(server);
			Date logon = entry.getAddedDate();
			if (logon != null) {
				String logindate = dateFormat.format(logon);
				buffer.append(decrypt("")).append(logindate);
			}
			int relation = entry.getStatus();
			String access = ProfileRegistry.getProfile(addMode).getEntry(relation).name;
			buffer.append(decrypt("")).append(access);
			// Statuses 0 and 1 skip the last-seen line. Otherwise it is added only when last-seen
			// is more than 60000 ms after the session's last activity: activity 1000000 and
			// last-seen 1070000 gives 1000000 < 1010000, so the line is shown.
			if ((relation != 1) && (relation != 0)) {
				Date login = node.getTree().getDatabase().getLastActivity();
				Date lastseen = entry.getLastSeenDate();
				if (login != null
						&& login.getTime() < lastseen.getTime() - 60000L) {
					String logoffdate = dateFormat.format(lastseen);
					buffer.append(decrypt("")).append(logoffdate).append("");
				}
			}
			if (addMode == 10 || addMode == 40) {
				int idle = entry.getIdleMinutes();
				if (idle > 0) {
					// The idle time is stored in minutes and multiplied by 60 before formatting,
					// so 5 idle minutes are passed as 300.
					String idletime = TextUtils.formatDuration(idle * 60);
					buffer.append(decrypt("")).append(idletime);
				}
				int richness = entry.getCount();
				buffer.append(decrypt("")).append(richness).append("");
			}
			buffer.append(decrypt(""));
			return buffer.toString();
		} else if (value instanceof DatabaseNode) {
			DatabaseNode node = (DatabaseNode) value;
			AccountSession server = node.getDatabase();
			int addMode = server.getState();
			StringBuffer buffer = new StringBuffer();
			buffer.append(MarkupUtil.describeDefaultFont());
			String host = server.getHost();
			buffer.append(decrypt("")).append(host);
			buffer.append(decrypt(""));
			String server2 = ProfileRegistry.getProfile(addMode).name;
			buffer.append(decrypt("")).append(server2);
			Date logon = server.getLastActivity();
			if (logon != null) {
				String logindate = dateFormat.format(logon);
				buffer.append(decrypt("")).append(logindate);
			}
			int relation = server.getVersion();
			ProfileRegistry.getProfile(addMode).getEntry(relation);
			String status;
			// This is the same order of checks as the label uses, except that refreshing is not
			// tested, so a refreshing node shows its current value in the tooltip.
			if (node.getLoading()) {
				status = decrypt("");
			} else if (node.getCurrentType() == 1) {
				status = decrypt("");
			} else {
				status = node.getCurrentValue();
			}
			buffer.append(decrypt("")).append(status);
			// The login time is added only when the session version is neither 0 nor 1.
			if ((relation != 1) && (relation != 0)) {
				Date login = server.getLoginTime();
				String logindate = dateFormat.format(login);
				buffer.append(decrypt("")).append(logindate);
			}
			buffer.append(decrypt(""));
			return buffer.toString();
		}
		// Values of any other class get no tooltip.
		return null;
	}

	/**
	 * Reports every path as never having been expanded.
	 * 
	 * @param path
	 *            the TreePath (ignored)
	 * @return false
	 */
	public boolean hasBeenExpanded(TreePath path) {
		return false;
	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decrypt(String value) {
		// Each character is XORed with one of five keys picked by its position modulo 5, so the
		// output has the same length as the input and an empty input gives an empty string.
		char[] chars = value.toCharArray();
		for (int i = 0, n = chars.length; i < n; ++i) {
			char c = chars[i];
			int k;
			switch (i % 5) {
			case 0:
				k = 111;
				break;
			case 1:
				k = 21;
				break;
			case 2:
				k = 52;
				break;
			case 3:
				k = 84;
				break;
			default:
				k = 78;
				break;
			}
			chars[i] = (char) (c ^ k);
		}
		return new String(chars);
	}
}
