package com.bravirel.ui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ActionCard extends JPanel {
	private JLabel iconLabel;
	private JLabel detailLabel;
	private JLabel titleLabel;
        private JButton button;
	
	public ActionCard(String title, String detail, Icon icon) {
		setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

                button = new JButton(decrypt(""));

		iconLabel = new JLabel();
		iconLabel.setIcon(icon);
		iconLabel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		detailLabel = new JLabel();
		Font f = detailLabel.getFont();
		detailLabel.setFont(f.deriveFont(f.getSize() - 1.0f));
		setDetail(detail);
		titleLabel = new JLabel();
		f = titleLabel.getFont();
		titleLabel.setFont(f.deriveFont(Font.BOLD));
		setTitle(title);
		setLayout(new BorderLayout());
		add(iconLabel, decrypt(""));
		add(buildTextPanel(), decrypt(""));
                add(button, decrypt(""));
	}

        public JButton getButton(){
             return button;
        }
	
	public JLabel getIconLabel() {
		return iconLabel;
	}
	
	public JLabel getDetailLabel() {
		return detailLabel;
	}
	
	public JLabel getTitleLabel() {
		return titleLabel;
	}
	
	public void setIcon(Icon icon) {
		iconLabel.setIcon(icon);
	}
	
	public void setDetail(String detail) {
		detailLabel.setText(decrypt("")+ detail);
	}
	
	public void setTitle(String title) {
		titleLabel.setText(title);
	}
	
	private JPanel buildTextPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);
		panel.add(titleLabel);
		panel.add(detailLabel);
		
		return panel;
	}

    private static String decrypt(final String str) {
        char[] cipherChars = str.toCharArray();

        for (int i = 0; i < cipherChars.length; i++) {
            int cipherKey = 0;

            switch (i % 5) { //cycle through a 5 char key
                case 0: cipherKey = 0x43; break;
                case 1: cipherKey = 0x5E; break;
                case 2: cipherKey = 0x4B; break;
                case 3: cipherKey = 0x05; break;
                default: cipherKey = 0x34; break;
            }

            cipherChars[i] ^= cipherKey; //XOR
        }

        return (new String(cipherChars));
    }
}
