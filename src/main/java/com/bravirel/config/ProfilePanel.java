/*
 * Edits a ServiceList through a master on/off box, a list of sound entries, and a play box, a
 * custom box, a path field and a browse button for the selected entry. The panel listens to its
 * model, and every change, including one made here through a setter, reaches updateControls. That
 * method reloads the list and keeps the selection by entry name. Then updateEntry copies the
 * selected entry into the controls and sets which of them are enabled.
 */
package com.bravirel.config;

import com.bravirel.ui.SwingUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel for the event sounds: sounds on or off, and per event whether it
 * plays and which file it plays.
 */
public class ProfilePanel extends JPanel implements ActionListener, ChangeListener, ListSelectionListener {

	private ServiceList settings;
	private JCheckBox enableBox;
	private JList entryList;
	private JCheckBox playBox;
	private JCheckBox customBox;
	private JTextField pathField;
	private JButton browseButton;
	private JFileChooser fileChooser;

	public ProfilePanel() {
		this(new ServiceList());
	}
	public ProfilePanel(ServiceList settings) {
		// The components must exist before setSettings because it calls updateControls. Listeners
		// are attached only afterwards, so that first fill runs no handlers.
		initComponents();
		setSettings(settings);
		enableBox.addActionListener(this);
		playBox.addActionListener(this);
		customBox.addActionListener(this);
		browseButton.addActionListener(this);
		pathField.addActionListener(this);
		// Leaving the path field also stores its text, so an edit is kept without pressing Enter.
		pathField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				commitPath();
			}
		});
		entryList.addListSelectionListener(this);
	}

	public ServiceList getSettings() {
		return settings;
	}
	/**
	 * Passes this panel to the old model's onDetached, then registers with the new model and
	 * refreshes the controls. A null argument throws at addListener.
	 */
	public void setSettings(ServiceList settings) {
		if(this.settings != null) {
			this.settings.onDetached((ChangeListener)this);
		}
		this.settings = settings;
		this.settings.addListener((ChangeListener)this);
		updateControls();
	}

	public void stateChanged(ChangeEvent evt) {
		updateControls();
	}
	public void valueChanged(ListSelectionEvent evt) {
		updateEntry();
	}
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		ServiceEntry entry = (ServiceEntry)entryList.getSelectedValue();
		if(source == enableBox) {
			settings.setEnabled(enableBox.isSelected());
		} else if(source == pathField) {
			commitPath();
		} else if(entry == null) {
			return;
		} else if(source == playBox) {
			entry.setVisible(playBox.isSelected());
		} else if(source == customBox) {
			entry.setEnabled(customBox.isSelected());
		} else if(source == browseButton) {
			// The chooser is made on first use and then kept, so later dialogs open in the
			// directory of the last one. Cancelling leaves the value unchanged.
			if(fileChooser == null) {
				fileChooser = new JFileChooser();
			}
			if(fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				entry.setValue(fileChooser.getSelectedFile().getAbsolutePath());
			}
		}
	}

	protected void commitPath() {
		ServiceEntry entry = (ServiceEntry)entryList.getSelectedValue();
		// Writing only when the text differs means that losing focus without an edit fires no
		// change and no refresh.
		if(entry != null && !pathField.getText().equals(entry.getValue())) {
			entry.setValue(pathField.getText());
		}
	}
	protected void updateControls() {
		// setListData drops the selection, so the selected entry is remembered first and found
		// again by name in the new list. If it is gone or nothing was selected, the first entry is
		// selected when the list has one.
		Object selected = entryList.getSelectedValue();
		enableBox.setSelected(settings.getEnabled());
		entryList.setListData(settings.getServices().toArray());
		if(selected != null) {
			entryList.setSelectedValue(settings.getService(selected.toString()), true);
		}
		if(entryList.getSelectedIndex() < 0 && !settings.getServices().isEmpty()) {
			entryList.setSelectedIndex(0);
		}
		updateEntry();
	}
	protected void updateEntry() {
		ServiceEntry entry = (ServiceEntry)entryList.getSelectedValue();
		// The controls form a chain. Play needs sounds on and an entry. Custom also needs play.
		// Path and browse also need custom. Example: sounds on, entry playing, custom off gives
		// play and custom enabled, and path and browse disabled.
		boolean on = settings.getEnabled() && entry != null;
		playBox.setSelected(entry != null && entry.getVisible());
		customBox.setSelected(entry != null && entry.getEnabled());
		pathField.setText(entry != null ? entry.getValue() : "");
		entryList.setEnabled(settings.getEnabled());
		playBox.setEnabled(on);
		// When entry is null, on is false, so the && stops before entry.getVisible is called.
		customBox.setEnabled(on && entry.getVisible());
		SwingUtils.setEnabledRecursive(pathField, on && entry.getVisible() && entry.getEnabled());
		SwingUtils.setEnabledRecursive(browseButton, on && entry.getVisible() && entry.getEnabled());
	}

	private void initComponents() {
		JPanel mainPanel = new JPanel();
		enableBox = new JCheckBox("Play sounds");
		entryList = new JList();
		playBox = new JCheckBox("Play");
		customBox = new JCheckBox("Sound file:");
		pathField = new JTextField(20);
		browseButton = new JButton("...");
		GridBagConstraints gridBagConstraints;

		setLayout(new BorderLayout());
		mainPanel.setLayout(new GridBagLayout());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		mainPanel.add(enableBox, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(4, 0, 0, 0);
		mainPanel.add(new JScrollPane(entryList), gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(4, 0, 0, 0);
		mainPanel.add(playBox, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(4, 0, 0, 0);
		mainPanel.add(customBox, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(4, 4, 0, 0);
		mainPanel.add(pathField, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.insets = new Insets(4, 4, 0, 0);
		mainPanel.add(browseButton, gridBagConstraints);

		add(mainPanel, BorderLayout.NORTH);
	}
}
