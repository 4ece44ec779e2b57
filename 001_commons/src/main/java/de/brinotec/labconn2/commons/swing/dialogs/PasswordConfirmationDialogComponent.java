/*
 * Groups a password field and a confirmation field, both prefilled with the old password, so they
 * match at the start. The group is valid only when both entries are equal and the group's
 * inherited validation also passes.
 */
package de.brinotec.labconn2.commons.swing.dialogs;

/**
 * Komponente zum Bestätigen von Passworteingaben.
 */
public class PasswordConfirmationDialogComponent extends DialogComponentGroup<String> {

    private static final long serialVersionUID = 2236046902393030894L;

    private LabeledPasswordFieldDialogComponent password;
    private LabeledPasswordFieldDialogComponent confirmation;

    /**
     * Erzeuge neue Bestätigungskomponente.
     *
     * @param legend            Titel
     * @param passwordLabel     Beschriftung des Passwortfeldes
     * @param confirmationLabel Beschriftung des Bestätigungsfeldes
     * @param oldPassword       altes Passwort
     */
    public PasswordConfirmationDialogComponent(String legend, String passwordLabel, String confirmationLabel, String oldPassword) {
        super(legend);
        add(password = new LabeledPasswordFieldDialogComponent(passwordLabel, oldPassword));
        add(confirmation = new LabeledPasswordFieldDialogComponent(confirmationLabel, oldPassword));
    }

    @Override
    public boolean requestFocusInWindow() {
        return password.requestFocusInWindow();
    }

    /**
     * A mismatch marks the group invalid and returns false without asking the superclass. On a
     * match the group is first marked valid, but super.hasValidValue can still reject it.
     */
    @Override
    public boolean hasValidValue() {
        if (!password.getValue().equals(confirmation.getValue())) {
            markInvalid();
            return false;
        } else {
            markValid();
        }
        return super.hasValidValue();
    }

    /**
     * Returns the first field only; the confirmation entry is checked only by hasValidValue.
     */
    @Override
    public String getValue() {
        return password.getValue();
    }
}
