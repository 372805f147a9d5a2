/*
 * Checks that each settings class keeps its values through saving and loading. roundTrip saves a
 * model into a Node with onDetached, writes the node to a temporary file, reads it into a new Node
 * and hands that node to a fresh model through addListener, so the file format sits between the
 * two objects. The other tests cover copyFrom, which must both reset values to the source's
 * defaults and fire one change event, and ServiceList, which is filled straight from a node tree.
 */
package com.bravirel.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravirel.utils.Node;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsModelTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Saves the settings into a node, writes it to a file and loads a fresh object from the file. */
	private SettingsModel roundTrip(SettingsModel saved, SettingsModel fresh) throws Exception {
		Node node = new Node("settings");
		saved.onDetached(node);
		// TemporaryFolder gives each call a new empty file and deletes it after the test, so every
		// round trip writes to its own file.
		File file = folder.newFile();
		Writer out = new FileWriter(file);
		node.write(out);
		out.close();

		Node read = new Node("settings");
		FileReader in = new FileReader(file);
		read.load(in);
		in.close();
		// Passing the Node to addListener is the call that loads its values into the model; fresh
		// itself is returned, which lets callers cast it back to the type they passed.
		fresh.addListener(read);
		return fresh;
	}

	@Test(timeout = 10000)
	public void settingsAreSavedToAFileAndReadBack() throws Exception {
		ProxySettings proxy = new ProxySettings();
		proxy.setEnabled(true);
		proxy.setHost("proxy.example.org");
		proxy.setPort(3128);
		proxy.setScheme(ProxySettings.SCHEME_LOGIN);
		proxy.setUsername("ann");
		proxy.setPassword("secret");
		ProxySettings proxyRead = (ProxySettings)roundTrip(proxy, new ProxySettings());
		assertEquals("proxy.example.org", proxyRead.getHost());
		assertEquals(3128, proxyRead.getPort());
		assertTrue(proxyRead.sameAs(proxy));

		ColorSettings colors = new ColorSettings();
		colors.setBackgroundColor(new Color(10, 20, 30));
		colors.setFontFamily("Serif");
		colors.setFontSize(14);
		colors.setUnderline(true);
		ColorSettings colorsRead = (ColorSettings)roundTrip(colors, new ColorSettings());
		assertEquals(new Color(10, 20, 30), colorsRead.getBackgroundColor());
		assertTrue(colorsRead.getUnderline());
		assertTrue(colorsRead.sameAs(colors));

		FontSettings options = new FontSettings();
		options.setSize(9);
		options.setShowLines(false);
		options.setAutoSave(true);
		FontSettings optionsRead = (FontSettings)roundTrip(options, new FontSettings());
		assertFalse(optionsRead.isExpandControlVisible());
		assertTrue(optionsRead.isExpandHidden());
		assertTrue(optionsRead.sameAs(options));

		StringSetting browser = new StringSetting();
		browser.setEnabled(false);
		browser.setValue("/usr/bin/firefox");
		assertTrue(roundTrip(browser, new StringSetting()).sameAs(browser));

		WindowBounds bounds = new WindowBounds();
		bounds.setBounds(new Rectangle(5, 6, 300, 500));
		assertEquals(new Rectangle(5, 6, 300, 500), ((WindowBounds)roundTrip(bounds, new WindowBounds())).getBounds());
	}

	@Test
	public void loadingTellsTheListenersAndTakesClearedValues() {
		ProxySettings edited = new ProxySettings();
		edited.setHost("old.example.org");
		final int[] changes = new int[1];
		edited.addListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				changes[0]++;
			}
		});
		edited.copyFrom(new ProxySettings());
		assertEquals("", edited.getHost());
		// copyFrom is expected to notify once for the whole copy, not once per field it changes.
		assertEquals(1, changes[0]);
		assertTrue(edited.sameAs(new ProxySettings()));
	}

	@Test
	public void serviceListKeepsItsEntriesThroughANode() {
		Node node = new Node("sounds");
		node.getOrAddChild("enabled").setBoolean(true);
		// getOrAddPath creates the nested nodes under the root, so the entry sits at
		// sounds/sounds/signon, beside the root's 'enabled' flag.
		Node entry = node.getOrAddPath(new String[] {"sounds", "signon"});
		entry.getOrAddChild("custom").setBoolean(true);
		entry.getOrAddChild("file").setValue("/tmp/ring.wav");
		ServiceList list = new ServiceList();
		list.addListener(node);
		ServiceEntry signon = list.getService("signon");
		assertEquals("/tmp/ring.wav", signon.getValue());
		assertTrue(signon.getVisible() && signon.getEnabled());
		assertNull(list.getService("signoff"));

		ServiceList copy = new ServiceList();
		copy.copyFrom(list);
		assertEquals("/tmp/ring.wav", copy.getService("signon").getValue());
		copy.copyFrom(new ServiceList());
		assertTrue(copy.getServices().isEmpty());
	}
}
