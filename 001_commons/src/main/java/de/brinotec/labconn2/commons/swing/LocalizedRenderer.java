/*
 * Renders list cells so that LocalizedEnum values show the bundle text for their localization id,
 * while any other value, null included, goes to the default renderer unchanged.
 */
package de.brinotec.labconn2.commons.swing;

import de.brinotec.labconn2.commons.localization.LocalizedEnum;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Listendarstellung, die {@link LocalizedEnum}-Werte mit ihrem Text aus dem übergebenen Bundle anzeigt.
 */
public class LocalizedRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 3705466328937915735L;

	private final ResourceBundle bundle;

	public LocalizedRenderer(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		Object text = value;
		if (value instanceof LocalizedEnum) {
			// ResourceBundle.getString throws MissingResourceException for an unknown id, so every
			// enum constant shown needs a key in the bundle.
			text = bundle.getString(((LocalizedEnum) value).getLocalizationId());
		}
		return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	}
}
