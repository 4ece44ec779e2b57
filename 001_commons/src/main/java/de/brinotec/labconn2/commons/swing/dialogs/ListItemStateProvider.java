package de.brinotec.labconn2.commons.swing.dialogs;

/**
 * Legt fest, welche Listenelemente einer {@link ListManagementDialogComponent} bearbeitet oder gelöscht werden dürfen.
 *
 * @param <V> Listenelementtyp
 */
public interface ListItemStateProvider<V> {

	/**
	 * Edit and delete permission are asked separately, so an element may be one without the other.
	 */
	boolean isEditable(V item);

	boolean isDeletable(V item);

}
