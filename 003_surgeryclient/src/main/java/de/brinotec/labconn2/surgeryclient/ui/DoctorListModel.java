package de.brinotec.labconn2.surgeryclient.ui;

import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;
import de.brinotec.labconn2.surgeryclient.model.DoctorComparator;
import de.brinotec.labconn2.surgeryclient.model.LazyDatabaseView;
import de.brinotec.labconn2.surgeryclient.model.observers.DatabaseViewObserver;
import de.brinotec.labconn2.surgeryclient.model.observers.SimpleDataObjectObserver;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.apache.log4j.Logger;

/**
 * {@link ComboBoxModel} managing a list of "doctors". The model indicates
 * changes in the underlying {@link LazyDatabaseView}.
 */
public class DoctorListModel implements ListModel, ComboBoxModel,
		DatabaseViewObserver<CustomizedDoctor>, SimpleDataObjectObserver<CustomizedDoctor> {

	private static final Logger LOGGER = Logger.getLogger(DoctorListModel.class);

	/**
	 * Row layout: static selections take rows 0 to length - 1, and doctors follow them.
	 */
	private Object[] additionalStaticSelections;

	/**
	 * Kept sorted by DoctorComparator, since objectAdded and objectDeleted find rows by binary
	 * search. The list is changed in place.
	 */
	private List<CustomizedDoctor> doctors;
	private LazyDatabaseView<CustomizedDoctor> doctorView;
	private Set<ListDataListener> listeners;

	private Object selectedItem;

	/**
	 * Constructs a new {@link DoctorListModel} that has no
	 * {@link LazyDatabaseView} and no additional selection item.
	 */
	public DoctorListModel() {
		this(null, new Object[0]);
	}

	/**
	 * Constructs a new {@link DoctorListModel} that has no
	 * {@link LazyDatabaseView} but additional selection items.
	 * 
	 * @param additionalStaticSelections
	 *            Additional static selections to add at the top.
	 */
	public DoctorListModel(Object... additionalStaticSelections) {
		this(null, additionalStaticSelections);
	}

	/**
	 * Constructs a new {@link DoctorListModel} that uses a
	 * {@link LazyDatabaseView} and has no additional selection items.
	 * 
	 * @param doctorView
	 *            Doctor view to listen to.
	 */
	public DoctorListModel(LazyDatabaseView<CustomizedDoctor> doctorView) {
		this(doctorView, new Object[0]);
	}

	/**
	 * Constructs a new {@link DoctorListModel} that uses a
	 * {@link LazyDatabaseView} and additional selection items.
	 * 
	 * @param doctorView
	 *            Doctor view to listen to.
	 * @param additionalStaticSelections
	 *            Additional static selections to add at the top.
	 */
	@SuppressWarnings("unchecked")
	public DoctorListModel(LazyDatabaseView<CustomizedDoctor> doctorView, Object... additionalStaticSelections) {
		this.additionalStaticSelections = additionalStaticSelections;
		doctors = Collections.emptyList();
		listeners = new HashSet<ListDataListener>();
		setDoctorView(doctorView);
	}

	/**
	 * Sets the {@link LazyDatabaseView} to listen to. The old one will be
	 * decoupled.
	 * 
	 * @param doctorView
	 *            The new doctor view.
	 */
	public void setDoctorView(LazyDatabaseView<CustomizedDoctor> doctorView) {
		// Taken before switching views, for the change events below.
		int oldSize = getSize();

		// Detaches from the old view so it no longer sends events to this model.
		if (this.doctorView != null) {
			this.doctorView.removeObserver(this);
			this.doctorView.removeAllObjectsObserver(this);
		}

		this.doctorView = doctorView;
		if (doctorView == null) {
			doctors = Collections.emptyList();
		} else {
			this.doctorView.addAllObjectsObserver(this);
			this.doctorView.addObserver(this);
			doctors = doctorView.getObjects();
		}
		int newSize = getSize();

		// Doctor rows present before and after are reported as changed, then the size difference
		// as added or removed. E.g. 2 static items, old size 5, new size 7: changed 2..4, then
		// added 5..6.
		fireListenerNotification(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, additionalStaticSelections.length, Math.min(oldSize,
				newSize) - 1));
		if (newSize < oldSize) {
			fireListenerNotification(new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, newSize, oldSize - 1));
		} else if (newSize > oldSize) {
			fireListenerNotification(new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, oldSize, newSize - 1));
		}
	}

	@Override
	public Object getSelectedItem() {
		return selectedItem;
	}

	@Override
	public void setSelectedItem(Object item) {
		this.selectedItem = item;
		// a combo box shows the new selection
		fireListenerNotification(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1));
	}

	@Override
	public void addListDataListener(ListDataListener listener) {
		listeners.add(listener);
	}

	@Override
	public Object getElementAt(int index) {
		// Indices below the number of static selections return static entries.
		if (index < additionalStaticSelections.length) {
			return additionalStaticSelections[index];
		}

		return doctors.get(index - additionalStaticSelections.length);
	}

	@Override
	public int getSize() {
		return additionalStaticSelections.length + doctors.size();
	}

	@Override
	public void removeListDataListener(ListDataListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void objectAdded(CustomizedDoctor object) {
		// For an object not yet in the list, binarySearch returns -(insertion point) - 1. E.g. -3
		// gives index 2.
		int index = -Collections.binarySearch(doctors, object, DoctorComparator.INSTANCE) - 1;
		doctors.add(index, object);
		int row = additionalStaticSelections.length + index;
		fireListenerNotification(new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, row, row));
	}

	@Override
	public void objectDeleted(CustomizedDoctor object) {
		// Finds the row only if the object's current state sorts to where it is stored.
		int index = Collections.binarySearch(doctors, object, DoctorComparator.INSTANCE);
		doctors.remove(index);
		int row = additionalStaticSelections.length + index;
		fireListenerNotification(new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, row, row));
	}

	@Override
	public void changed(CustomizedDoctor object, CustomizedDoctor oldState) {
		// The clone keeps the new state while the object is reset to its old one.
		CustomizedDoctor updatedState = object.clone();

		// remove element using its old state, which determines its current
		// position in the sorted list
		try {
			// The old state decides the row the object occupies now, so it is found with that
			// state.
			object.restore(oldState);
			Collections.binarySearch(doctors, object, DoctorComparator.INSTANCE);
			objectDeleted(object);
		} finally {
			// Restores the new state even if removal fails.
			object.restore(updatedState);
		}

		// add with new state now at the correct location
		objectAdded(object);
	}

	/**
	 * Fires a model changed notification to every listener, also in case of an
	 * exception.
	 * 
	 * @param evt
	 *            The event to throw.
	 */
	public void fireListenerNotification(ListDataEvent evt) {
		for (ListDataListener listener : listeners) {
			// Each listener is called in its own try, so a failing listener does not stop the
			// others. Listeners are a HashSet: no fixed order, and each is added only once.
			try {
				switch (evt.getType()) {
				case ListDataEvent.CONTENTS_CHANGED:
					listener.contentsChanged(evt);
					break;
				case ListDataEvent.INTERVAL_ADDED:
					listener.intervalAdded(evt);
					break;
				case ListDataEvent.INTERVAL_REMOVED:
					listener.intervalRemoved(evt);
					break;
				}
			} catch (Exception e) {
				LOGGER.error(Local.getMessage("exceptions.listener.doctor.selection.model.changes"), e);
			}
		}
	}
}
