/*
 * Receives each object added to or removed from a group.
 */
package de.brinotec.labconn2.surgeryclient.ui.treeview.model;

public interface GroupListener<T> {

	public void added(T added);

	public void removed(T removed);

}
