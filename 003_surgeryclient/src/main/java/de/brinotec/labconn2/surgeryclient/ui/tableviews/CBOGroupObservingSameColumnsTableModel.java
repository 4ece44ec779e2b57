/*
 * Keeps a table model's rows sorted by CoreBusinessObjectComparator and in step with a Group.
 * setGroup moves the listener registration from any previous group to the new one and loads that
 * group's selected objects through setItems. added and removed then insert or drop single rows,
 * found by binary search, and fire the matching row events. Every row object is observed, so
 * changed() can move a row whose sort position has shifted. All binary searches depend on the list
 * staying sorted: setItems sorts it, and every other method inserts at the sorted position.
 */
package de.brinotec.labconn2.surgeryclient.ui.tableviews;

import de.brinotec.labconn2.surgeryclient.model.CoreBusinessObject;
import de.brinotec.labconn2.surgeryclient.model.CoreBusinessObjectComparator;
import de.brinotec.labconn2.surgeryclient.model.observers.SimpleDataObjectObserver;
import de.brinotec.labconn2.surgeryclient.ui.SameColumnsTableModel;
import de.brinotec.labconn2.surgeryclient.ui.treeview.model.Group;
import de.brinotec.labconn2.surgeryclient.ui.treeview.model.GroupListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * @param <T> The type of the model objects in this table
 *
 */
public class CBOGroupObservingSameColumnsTableModel<T extends CoreBusinessObject<T>> extends SameColumnsTableModel<T>
		implements GroupListener<T>, SimpleDataObjectObserver<T> {

	private static final long serialVersionUID = 4048254291707460573L;

	private Group<T> group;

	public CBOGroupObservingSameColumnsTableModel(final String[] columnNames) {
		super(columnNames);
	}

	@Override
	public void added(final T report) {

		// binarySearch returns -(insertion point) - 1 when no equal element exists, so negating
		// and subtracting 1 gives the insertion point; a result of -3 gives index 2. A match at
		// position p gives -p - 1, which is negative.
		final int index = -Arrays.binarySearch(getItems().toArray(new CoreBusinessObject<?>[0]), report, CoreBusinessObjectComparator.INSTANCE) - 1;

		// A negative index means an element equal under the comparator is already listed, so the
		// duplicate is neither added nor observed.
		if (index < 0)
			return;

		getItems().add(index, report);
		report.addObserver(this);
		fireTableRowsInserted(index, index);
	}

	@Override
	public void removed(final T report) {

		// The row is located by comparator equality, not identity.
		final int index = Arrays.binarySearch(getItems().toArray(new CoreBusinessObject<?>[0]), report, CoreBusinessObjectComparator.INSTANCE);

		if (index < 0)
			return;

		getItems().remove(index);
		report.removeObserver(this);
		fireTableRowsDeleted(index, index);
	}

	/**
	 * group must not be null, since it is dereferenced after the old listener is removed.
	 */
	public void setGroup(final Group<T> group) {
		if (this.group != null) {
			this.group.removeGroupListener(this);
		}
		this.group = group;
		group.addGroupListener(this);

		setItems(group.getSelectedObjects());
	}

	@Override
	public void setItems(final List<T> items) {

		// Detaching from the old rows first stops replaced objects from still calling changed().
		// The null check covers the first call, before the superclass holds any list.
		if (getItems() != null)
			for (final T report : getItems())
				report.removeObserver(this);

		// The copy keeps the sort below from reordering the caller's list.
		super.setItems(new ArrayList<>(items));

		Collections.sort(getItems(), CoreBusinessObjectComparator.INSTANCE);

		for (final T report : items)
			report.addObserver(this);

	}

	@Override
	public void changed(final T object, final T oldState) {

		// the changed object may sort elsewhere now: find its row, and its place among the other rows
		final int oldIndex = getItems().indexOf(object);
		// Searching a list without the object itself gives its target index as it will be after
		// removal. For example, with [A,B,C] and B now sorting after C, the other rows are [A,C],
		// the insertion point is 2, and the result is [A,C,B].
		final List<T> others = new ArrayList<>(getItems());
		others.remove(oldIndex);
		final int found = Arrays.binarySearch(others.toArray(new CoreBusinessObject<?>[0]), object, CoreBusinessObjectComparator.INSTANCE);
		final int newIndex = found < 0 ? -found - 1 : found;

		if (oldIndex == newIndex) {
			fireTableRowsUpdated(newIndex, newIndex);
		} else {
			// Deletion is fired before insertion, so listeners see each step applied to the list
			// as it then stands; newIndex already refers to the list without the object.
			getItems().remove(oldIndex);

			fireTableRowsDeleted(oldIndex, oldIndex);

			getItems().add(newIndex, object);
			fireTableRowsInserted(newIndex, newIndex);
		}
	}

}
