/*
 * Lays out two components side by side in a horizontal BoxLayout, the first on the left, and
 * passes the first one with 180 to the inherited setPreferredAndMinimumComponentWidth; the getters
 * give subclasses both children with their own types.
 */
package de.brinotec.labconn2.commons.swing.dialogs;

import java.awt.Component;

import javax.swing.BoxLayout;

public abstract class TwoColumnDialogComponent<F extends Component, S extends Component, V> extends DialogComponent<V> {

	private static final long serialVersionUID = 4297291647870062149L;

	private static final int LEFT_COLUMN_DEFAULT_WIDTH = 180;

	private F firstComponent;

	private S secondComponent;

	public TwoColumnDialogComponent(F first, S second) {
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		firstComponent = first;
		add(first);
		secondComponent = second;
		add(second);
		setPreferredAndMinimumComponentWidth(firstComponent, LEFT_COLUMN_DEFAULT_WIDTH);
	}

	public F getFirstComponent() {
		return firstComponent;
	}

	public S getSecondComponent() {
		return secondComponent;
	}

}
