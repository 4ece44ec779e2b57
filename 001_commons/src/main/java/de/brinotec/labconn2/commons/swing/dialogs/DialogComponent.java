package de.brinotec.labconn2.commons.swing.dialogs;

import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialogkomponente mit einem Wert, der über {@link DialogComponentValidator}en geprüft wird.
 *
 * @param <V> Werttyp
 */
public abstract class DialogComponent<V> extends ADialogComponent {

	private static final long serialVersionUID = 6410361557236542270L;

	/**
	 * Using ? super V lets a validator written for a supertype, for example Object, serve this
	 * component.
	 */
	private final List<DialogComponentValidator<? super V>> validators = new ArrayList<>();

	public DialogComponent() {
		super();
	}

	public DialogComponent(LayoutManager layout) {
		super(layout);
	}

	public abstract V getValue();

	/**
	 * Markiere den Wert als (noch) nicht geprüft.
	 */
	public abstract void markUnknown();

	public abstract void markInvalid();

	public abstract void markValid();

	public void addValidator(DialogComponentValidator<? super V> validator) {
		validators.add(validator);
	}

	public void removeValidator(DialogComponentValidator<? super V> validator) {
		validators.remove(validator);
	}

	/**
	 * Prüfe den Wert mit allen Validatoren und markiere die Komponente als gültig oder ungültig.
	 * Eine Komponente ohne Validatoren ist gültig und bleibt unmarkiert.
	 */
	@Override
	public boolean hasValidValue() {
		if (validators.isEmpty()) {
			return true;
		}
		// The value is read once and given to every validator.
		V value = getValue();
		for (DialogComponentValidator<? super V> validator : validators) {
			// Validators run in the order added. The first failure stops the rest and marks the
			// component invalid.
			if (!validator.validate(value)) {
				markInvalid();
				return false;
			}
		}
		markValid();
		return true;
	}

}
