package de.brinotec.labconn2.commons.swing.dialogs;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;

/**
 * Gruppe untereinander angeordneter Dialogkomponenten mit optionaler Überschrift.
 * Hinzugefügte {@link DialogComponent}en werden Teil der Gruppe: sie erhalten die Aktions-Listener der Gruppe,
 * ihre Wertänderungen werden weitergemeldet und ihre Werte gemeinsam geprüft. Ausgeblendete Komponenten
 * werden weder geprüft noch fokussiert.
 *
 * @param <V> Werttyp
 */
public abstract class DialogComponentGroup<V> extends DialogComponent<V> {

	private static final long serialVersionUID = -1851318525154359418L;

	private final List<DialogComponent<?>> children = new ArrayList<>();
	private final List<ActionListener> actionListeners = new ArrayList<>();
	private final ValueChangeListener childValueChangeListener = new ValueChangeListener() {
		@Override
		public void valueChanged() {
			DialogComponentGroup.this.valueChanged();
		}
	};

	/**
	 * @param legend Überschrift oder <code>null</code>
	 */
	public DialogComponentGroup(String legend) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		if (legend != null) {
			setBorder(BorderFactory.createTitledBorder(legend));
		}
	}

	/**
	 * Every add variant of Container ends here, so children are registered however they are added.
	 */
	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		super.addImpl(comp, constraints, index);
		// The maximum height is fixed from the preferred height at the moment of adding; later
		// growth does not change it.
		if (comp instanceof DialogComponent) {
			// children grow in width only: spare height (e.g. of a smaller wizard page) stays below them
			comp.setMaximumSize(new Dimension(Integer.MAX_VALUE, comp.getPreferredSize().height));
			DialogComponent<?> child = (DialogComponent<?>) comp;
			children.add(child);
			child.addValueChangeListener(childValueChangeListener);
			// Listeners added to the group before this child still reach it.
			for (ActionListener l : actionListeners) {
				child.addActionListener(l);
			}
		}
	}

	@Override
	public void addActionListener(ActionListener l) {
		actionListeners.add(l);
		// Existing children get the new listener here, and later children get it in addImpl.
		for (DialogComponent<?> child : children) {
			child.addActionListener(l);
		}
	}

	@Override
	public void removeActionListener(ActionListener l) {
		actionListeners.remove(l);
		for (DialogComponent<?> child : children) {
			child.removeActionListener(l);
		}
	}

	@Override
	public void markUnknown() {
		// Marking reaches hidden children too, unlike validation.
		for (DialogComponent<?> child : children) {
			child.markUnknown();
		}
	}

	@Override
	public void markInvalid() {
		for (DialogComponent<?> child : children) {
			child.markInvalid();
		}
	}

	@Override
	public void markValid() {
		for (DialogComponent<?> child : children) {
			child.markValid();
		}
	}

	@Override
	public boolean hasValidValue() {
		// The group's own validators run first, on getValue(). The children are still checked if
		// those fail.
		boolean valid = super.hasValidValue();
		for (DialogComponent<?> child : children) {
			if (child.isVisible()) {
				// every child is checked so that each one shows its own state
				valid &= child.hasValidValue();
			}
		}
		return valid;
	}

	@Override
	public List<Component> getFocusCandidates() {
		List<Component> result = new ArrayList<>();
		for (DialogComponent<?> child : children) {
			if (child.isVisible()) {
				result.addAll(child.getFocusCandidates());
			}
		}
		return result;
	}

}
