package de.brinotec.labconn2.commons.swing.dialogs;

/**
 * Seite eines mehrseitigen Dialogs; der Titel ist der Name der Komponente und damit z.B. Reiterbeschriftung.
 */
public class DialogPage extends DialogComponentGroup<Void> {

	private static final long serialVersionUID = 2938049817532250841L;

	public DialogPage(String title) {
		super(null);
		setName(title);
	}

	@Override
	public Void getValue() {
		// The value is always null because only the children hold values, so validators on the
		// page itself receive null.
		return null;
	}

}
