/*
 * Keeps two observer sets and hands out events to them: adds and deletes go to the view observers,
 * changes go to the all-objects observers. Each call to a listener is wrapped so its exception is
 * logged and the other listeners still run. Because both sets are HashSets, an observer added
 * twice is stored once and is notified in no set order.
 */
package de.brinotec.labconn2.surgeryclient.persistence.daoimpl;

import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.IdentifiedObservableSimpleDataObject;
import de.brinotec.labconn2.surgeryclient.model.LazyDatabaseView;
import de.brinotec.labconn2.surgeryclient.model.observers.DatabaseViewObserver;
import de.brinotec.labconn2.surgeryclient.model.observers.SimpleDataObjectObserver;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Generic skeleton for observability of interactive business object updates.
 * 
 */
public abstract class LazyDatabaseViewImpl<T extends IdentifiedObservableSimpleDataObject<T>> implements LazyDatabaseView<T> {

	// connection to usages
	private Set<DatabaseViewObserver<? super T>> observers;
	private Set<SimpleDataObjectObserver<? super T>> allObjectsObservers;
	
	public LazyDatabaseViewImpl() {
		super();
		this.observers = new HashSet<>();
		this.allObjectsObservers = new HashSet<>();
	}
	
	@Override
	public void addObserver(DatabaseViewObserver<? super T> observer) {
		observers.add(observer);
	}
	
	@Override
	public void removeObserver(DatabaseViewObserver<? super T> observer) {
		observers.remove(observer);
	}
	
	/**
	 * Calls every view observer with the added object; an exception from one observer is logged
	 * and does not stop the others.
	 */
	public void fireObjectAddedEvent(T object) {
		for(DatabaseViewObserver<? super T> listener : observers) {
			try {
				listener.objectAdded(object);
			} catch(Exception e) {
				Logger.getLogger(getClass()).error(Local.getMessage("exceptions.listener.db.view.added"), e);
			}
		}
	}

	public void fireObjectDeletedEvent(T object) {
		for(DatabaseViewObserver<? super T> listener : observers) {
			try {
				listener.objectDeleted(object);
			} catch(Exception e) {
				Logger.getLogger(getClass()).error(Local.getMessage("exceptions.listener.db.view.deleted"), e);
			}
		}
	}
	
	@Override
	public void addAllObjectsObserver(SimpleDataObjectObserver<? super T> observer) {
		allObjectsObservers.add(observer);
	}
	
	@Override
	public void removeAllObjectsObserver(SimpleDataObjectObserver<? super T> observer) {
		allObjectsObservers.remove(observer);
	}
	
	/**
	 * Returns the live set, not a copy, so subclasses can test whether any observers remain.
	 */
	public Set<SimpleDataObjectObserver<? super T>> getAllObjectsObservers() {
		return allObjectsObservers;
	}
	
	public Set<DatabaseViewObserver<? super T>> getObservers() {
		return observers;
	}
	
	/**
	 * Only all-objects observers hear of changes; view observers registered through addObserver
	 * are not called here.
	 */
	public void fireObjectChanged(T object, T old) {
		for(SimpleDataObjectObserver<? super T> l : allObjectsObservers) {
			try {
				l.changed(object, old);
			} catch(Exception e) {
				Logger.getLogger(getClass()).error(Local.getMessage("exceptions.listener.db.view.deleted"), e);
			}
		}
	}

	
}
