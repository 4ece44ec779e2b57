/*
 * Exposes a date-range group of business objects: its database view, the objects selected through
 * it, and listeners told of additions and removals.
 */
package de.brinotec.labconn2.surgeryclient.ui.treeview.model;

import de.brinotec.labconn2.surgeryclient.model.CoreBusinessObject;
import de.brinotec.labconn2.surgeryclient.model.DateRangeLazyDatabaseView;

import java.util.List;

public interface Group<T extends CoreBusinessObject<T>> {

	public DateRangeLazyDatabaseView<T> getDatabaseView();

	public List<T> getSelectedObjects();

	public void addGroupListener(GroupListener<? super T> listener);

	public void removeGroupListener(GroupListener<? super T> listener);

}
