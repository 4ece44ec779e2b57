/*
 * Single-line password input whose value is the typed text as a String. Every document edit is
 * reported as a value change, and pressing Enter fires an action event with the dialog's submit
 * command. The background colour shows the unknown, invalid or valid state.
 */
package de.brinotec.labconn2.commons.swing.dialogs;

import de.brinotec.labconn2.commons.swing.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Passwortfeld Dialogkomponente.
 */
public class PasswordFieldDialogComponent extends DialogComponent<String> {

    private static final long serialVersionUID = -4785765574419642871L;

    /**
     * Insertions, removals and attribute changes all lead to valueChanged, so any edit is
     * reported. The field is protected so subclasses can reach the same listener.
     */
    protected final DocumentListener documentListener = new DocumentListener() {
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
            valueChanged();
        }
    };

    private JPasswordField passwordField;

    /**
     * Erzeuge Komponente mit leerem Kennwort.
     */
    public PasswordFieldDialogComponent() {
        this(null);
    }

    /**
     * Erzeuge Komponente.
     *
     * @param password Passwort
     */
    public PasswordFieldDialogComponent(String password) {
        super(new BorderLayout());
        // Twenty columns sets the preferred width; a null password leaves the field empty.
        add(passwordField = new JPasswordField(password, 20), BorderLayout.CENTER);
        passwordField.getDocument().addDocumentListener(documentListener);
        // Enter in the field fires an action event that carries ADialog's submit command, so
        // listeners added through addActionListener can treat it like the submit button.
        passwordField.setActionCommand(ADialog.SUBMIT_ACTION_COMMAND);
        passwordField.addFocusListener(UITools.MARK_ALL_WHEN_FOCUS_GAINED);
    }

    @Override
    public boolean requestFocusInWindow() {
        return passwordField.requestFocusInWindow();
    }

    @Override
    public void markUnknown() {
        passwordField.setBackground(UITools.BACKGROUND_UNKNOWN);
    }

    @Override
    public void markInvalid() {
        passwordField.setBackground(UITools.BACKGROUND_BAD);
    }

    @Override
    public void markValid() {
        passwordField.setBackground(UITools.BACKGROUND_GOOD);
    }

    @Override
    public String getValue() {
        // Builds a new String from the char array on every call; an empty field gives an empty
        // string.
        return new String(passwordField.getPassword());
    }

    @Override
    public void addActionListener(ActionListener l) {
        passwordField.addActionListener(l);
    }

    @Override
    public void removeActionListener(ActionListener l) {
        passwordField.removeActionListener(l);
    }

    /**
     * singletonList is immutable, so callers must copy it before adding more components.
     */
    @Override
    public List<Component> getFocusCandidates() {
        return Collections.<Component>singletonList(passwordField);
    }
}
