/*
 * Extends StatusInfo with paired getters and setters for three boolean flags, a color and a label,
 * which TextStyle implements as plain fields.
 */
package com.bravirel.cache2;

import com.bravirel.protocol.StatusInfo;

import java.awt.Color;

public interface TextStyleable extends StatusInfo {

	public boolean isVisible();

	public void setVisible(boolean flag);

	public Color getColor();

	public void setColor(Color color);

	public String getLabel();

	public void setLabel(String text);

	public boolean isEnabled();

	public void setEnabled(boolean enabled);

	public boolean isSelected();

	public void setSelected(boolean selected);
}
