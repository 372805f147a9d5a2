/*
 * Edits one string setting that holds an executable's path, with a checkbox bound to the setting's
 * enabled flag. The constructor builds the components, then binds the model through setModel, and
 * only then attaches the handlers, so the first updateView runs before any listener is registered.
 * Changes made to the model elsewhere come back through modelHandler and updateView. The browse
 * dialog and PathFieldFocusListener write the path back into the model. run opens a URL when the
 * setting is enabled and otherwise starts the configured path as a separate process.
 */
package com.bravirel.config;

import com.bravirel.ui.DialogUtil;
import com.bravirel.utils.BrowserOpener;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Panel for choosing the path to an external executable and running it.
 * 
 */
public class ExecutablePanel extends JPanel {
	
	private static final String EMPTY = "";
	
	/**
	 * Each handler keeps a reference to this panel; they are created during field initialisation,
	 * before the constructor body, so modelHandler already exists when setModel registers it.
	 */
	private MainActionListener actionHandler = new MainActionListener(this);
	private PathFieldFocusListener focusHandler = new PathFieldFocusListener(this);
	private SettingsChangeListener modelHandler = new SettingsChangeListener(this);
	
	/**
	 * Current setting shown by the panel; setModel calls addListener on it, so passing null fails
	 * with a NullPointerException.
	 */
	private StringSetting model;
	/**
	 * Created on the first browse and then reused, so later dialogs reopen with the previous
	 * selection.
	 */
	private JFileChooser fileChooser;
	private JButton browseButton;
	private JTextField pathField;
	private JPanel optionsPanel;
	private JButton runButton;
	private JCheckBox checkBox;
	
	public ExecutablePanel() {
		this(new StringSetting());
	}
	/**
	 * initComponents must come first because setModel calls updateView, which writes into
	 * pathField, checkBox and optionsPanel.
	 */
	public ExecutablePanel(final StringSetting model) {
		initComponents();
		setModel(model);
		browseButton.addActionListener(actionHandler);
		pathField.addFocusListener(focusHandler);
		runButton.addActionListener(actionHandler);
		checkBox.addActionListener(actionHandler);
	}
	
	public StringSetting getModel() {
		return model;
	}
	/**
	 * The first call finds model null and skips onDetached; later calls unregister modelHandler
	 * from the old setting before the new one gets it, then refresh the controls from the new
	 * value.
	 */
	public void setModel(final StringSetting newModel) {
		if(model != null) {
			model.onDetached(modelHandler);
		}
		model = newModel;
		model.addListener(modelHandler);
		updateView();
	}
	
	/**
	 * Only an approved dialog changes anything; on cancel the model keeps its path and the text
	 * field is left alone.
	 */
	protected void browse() {
		if(fileChooser == null) {
			fileChooser = new JFileChooser();
			fileChooser.setDialogTitle(xorString(""));
		}
		int res = fileChooser.showOpenDialog(this);
		if(res == fileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			// Re-selecting the chosen file makes the next opening of the reused chooser start from
			// it.
			fileChooser.setSelectedFile(file);
			model.setValue(file.getAbsolutePath());
		}
	}
	/**
	 * Any exception, from opening the URL or from starting the process, ends in a system beep and
	 * nothing else.
	 */
	protected void run() {
		try {
			if(model.getEnabled()) {
				BrowserOpener.openUrl(xorString(""));
				// When enabled, the method returns here after opening the URL unless
				// ConfigBase.debugMode is set, in which case it also goes on to start the process.
				if(!ConfigBase.debugMode) return;
			}
			// The array form of exec runs the path as the program and hands the second element
			// over as one argument, with no shell parsing of spaces.
			String[] cmd = {model.getValue(), xorString("")};
			Runtime.getRuntime().exec(cmd);
		} catch(Exception e) {
			Toolkit.getDefaultToolkit().beep();
		}
	}
	
	/**
	 * Copies the stored path and enabled flag into the controls; the text field is overwritten, so
	 * unsaved typing is lost.
	 */
	protected void updateView() {
		pathField.setText(model.getValue());
		checkBox.setSelected(model.getEnabled());
		updateEnabled();
	}
	/**
	 * The path field and browse button are enabled only while the setting is not enabled; ticking
	 * the setting (true) greys them out, and clearing it makes them editable again.
	 */
	protected void updateEnabled() {
		boolean flag = !model.getEnabled();
		DialogUtil.setEnabledRecursive(optionsPanel, flag);
	}
	
	/**
	 * mainPanel is a three-row grid: the checkbox in row 0, the titled options panel in row 1
	 * stretched across the width, and the run button in row 2.
	 */
	private void initComponents() {
		JPanel mainPanel = new JPanel();
		checkBox = new JCheckBox();
		JPanel panel = new JPanel();
		optionsPanel = new JPanel();
		pathField = new JTextField();
		browseButton = new JButton();
		runButton = new JButton();
		GridBagConstraints gridBagConstraints;

		setLayout(new BorderLayout());

		mainPanel.setLayout(new GridBagLayout());

		checkBox.setText(xorString(""));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		mainPanel.add(checkBox, gridBagConstraints);

		panel.setLayout(new BorderLayout());

		panel.setBorder(new CompoundBorder(new TitledBorder(xorString("")), new EmptyBorder(new Insets(2, 2, 2, 2))));
		optionsPanel.setLayout(new GridBagLayout());

		pathField.setColumns(20);
		optionsPanel.add(pathField, new GridBagConstraints());

		browseButton.setText(xorString(""));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(0, 4, 0, 0);
		optionsPanel.add(browseButton, gridBagConstraints);

		panel.add(optionsPanel, xorString(""));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(4, 0, 0, 0);
		gridBagConstraints.weightx = 1.0;
		mainPanel.add(panel, gridBagConstraints);

		runButton.setText(xorString(""));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new Insets(4, 0, 0, 0);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		mainPanel.add(runButton, gridBagConstraints);

		add(mainPanel, xorString(""));
	}
	
	/**
	 * Static package accessors let listener classes such as PathFieldFocusListener reach the
	 * private components and model.
	 */
	static JButton getBrowseButton(ExecutablePanel panel) {
		return panel.browseButton;
	}
	static JButton getRunButton(ExecutablePanel panel) {
		return panel.runButton;
	}
	static JCheckBox getCheckBox(ExecutablePanel panel) {
		return panel.checkBox;
	}
	static StringSetting getModelOf(ExecutablePanel panel) {
		return panel.model;
	}
	static JTextField getPathField(ExecutablePanel panel) {
		return panel.pathField;
	}
	/**
	 * XOR-decodes an embedded string with a five-value repeating key.
	 */
	private static String xorString(String s) {
		char[] charArray = s.toCharArray();
		int len = charArray.length;
		// Each character is XORed with a key picked by its index modulo 5, so index 7 uses 7 % 5 =
		// 2, key 107; applying the method twice gives back the input.
		for(int i = 0; i < len; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 28;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 107;
					break;
				case 3:
					key = 72;
					break;
				default:
					key = 116;
					break;
			}
			charArray[i] = (char) (charArray[i] ^ key);
		}
		return new String(charArray);
	}
}
