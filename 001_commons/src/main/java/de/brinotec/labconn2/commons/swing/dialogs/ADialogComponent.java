package de.brinotec.labconn2.commons.swing.dialogs;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Grundlage aller Komponenten, die ein {@link ADialog} aufnimmt: sie melden Aktionen und Wertänderungen und prüfen ihren Wert.
 */
public abstract class ADialogComponent extends JPanel {

	private static final long serialVersionUID = -2520454532318371402L;

	/**
	 * Setze bevorzugte und minimale Breite einer Komponente, die Höhen bleiben erhalten.
	 *
	 * @param component Komponente
	 * @param width     Breite
	 */
	public static void setPreferredAndMinimumComponentWidth(Component component, int width) {
		// Heights are read from the component's current sizes, so call this after anything that
		// affects its height has been set.
		component.setPreferredSize(new Dimension(width, component.getPreferredSize().height));
		component.setMinimumSize(new Dimension(width, component.getMinimumSize().height));
	}

	/**
	 * Listeners are notified in the order added, and a listener added twice is notified twice.
	 */
	private final List<ValueChangeListener> valueChangeListeners = new ArrayList<>();

	/**
	 * Meldet jede Änderung eines Dokuments (z. B. eines Textfelds der Komponente) als Wertänderung.
	 */
	protected final DocumentListener documentValueChangeForwarder = new DocumentListener() {
		@Override
		public void removeUpdate(DocumentEvent e) {
			valueChanged();
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			valueChanged();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			// changedUpdate also reports attribute changes, and these count as value changes too.
			valueChanged();
		}
	};

	public ADialogComponent() {
		super();
	}

	public ADialogComponent(LayoutManager layout) {
		super(layout);
	}

	public abstract void addActionListener(ActionListener l);

	public abstract void removeActionListener(ActionListener l);

	public void addValueChangeListener(ValueChangeListener l) {
		valueChangeListeners.add(l);
	}

	public void removeValueChangeListener(ValueChangeListener l) {
		valueChangeListeners.remove(l);
	}

	/**
	 * Benachrichtige alle {@link ValueChangeListener} über einen geänderten Wert.
	 */
	protected void valueChanged() {
		// The loop runs over a copy, so a listener may add or remove listeners while being
		// notified.
		for (ValueChangeListener l : new ArrayList<>(valueChangeListeners)) {
			l.valueChanged();
		}
	}

	/**
	 * Prüfe den Wert und markiere die Komponente entsprechend.
	 *
	 * @return <code>true</code> wenn der Wert gültig ist
	 */
	public abstract boolean hasValidValue();

	/**
	 * @return Komponenten, die in dieser Reihenfolge den Fokus erhalten sollen
	 */
	public abstract List<Component> getFocusCandidates();

}
