package de.brinotec.labconn2.surgeryclient.model;

import javax.swing.Icon;

/**
 * An object that is displayed with an icon.
 */
public interface IconifiedObject {
	/**
	 * ReportTreeCellRenderer shows this icon for the node.
	 */
	public Icon getIcon();
}
