/*
 * Single-line text input whose value is the field's text. Every document edit is reported as a
 * value change, and pressing Enter fires an action event with the dialog's submit command. A
 * context menu can be switched on and off, and the background colour reflects the unknown, invalid
 * or valid state.
 */
package de.brinotec.labconn2.commons.swing.dialogs;

import de.brinotec.labconn2.commons.swing.ContextMenuTrigger;
import de.brinotec.labconn2.commons.swing.DefaultTextComponentContextMenu;
import de.brinotec.labconn2.commons.swing.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Texteingabekomponente.
 */
public class TextFieldDialogComponent extends DialogComponent<String> {

    private static final long serialVersionUID = -4456513277940960993L;

    /**
     * Insertions, removals and attribute changes all call valueChanged, so typing, deleting and
     * setValue are all reported.
     */
    private final DocumentListener documentListener = new DocumentListener() {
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

    private JTextField textField;
    private ContextMenuTrigger contextMenuTrigger;

    /**
     * Erzeuge Komponente.
     */
    public TextFieldDialogComponent() {
        this(null);
    }

    /**
     * Erzeuge Komponente mit vorbelegtem Text.
     *
     * @param text im Feld anzuzeigender Text
     */
    public TextFieldDialogComponent(String text) {
        super(new BorderLayout());
        // Twenty columns sets the preferred width; null text leaves the field empty.
        add(textField = new JTextField(text, 20), BorderLayout.CENTER);
        textField.getDocument().addDocumentListener(documentListener);
        // Enter in the field fires an action event that carries ADialog's submit command, so
        // listeners added through addActionListener can treat it like the submit button.
        textField.setActionCommand(ADialog.SUBMIT_ACTION_COMMAND);
        textField.addFocusListener(UITools.MARK_ALL_WHEN_FOCUS_GAINED);
    }

    @Override
    public boolean requestFocusInWindow() {
        return textField.requestFocusInWindow();
    }

    /**
     * Interaktionsmöglichkeiten über Kontextmenü einschalten.
     *
     * @param b {@code true} Kontextmenü aktivieren
     */
    public void setContextMenuEnabled(boolean b) {
        // The stored trigger makes this idempotent. Enabling twice adds only one listener,
        // disabling removes exactly the listener that was added, and disabling a menu that was
        // never enabled does nothing.
        if (b && contextMenuTrigger == null) {
            DefaultTextComponentContextMenu menu = new DefaultTextComponentContextMenu(textField);
            textField.addMouseListener(contextMenuTrigger = new ContextMenuTrigger(menu));
        } else if (!b && contextMenuTrigger != null) {
            textField.removeMouseListener(contextMenuTrigger);
            contextMenuTrigger = null;
        }
    }

    @Override
    public void markUnknown() {
        textField.setBackground(UITools.BACKGROUND_UNKNOWN);
    }

    @Override
    public void markInvalid() {
        textField.setBackground(UITools.BACKGROUND_BAD);
    }

    @Override
    public void markValid() {
        textField.setBackground(UITools.BACKGROUND_GOOD);
    }

    @Override
    public void addActionListener(ActionListener l) {
        textField.addActionListener(l);
    }

    @Override
    public void removeActionListener(ActionListener l) {
        textField.removeActionListener(l);
    }

    @Override
    public String getValue() {
        return textField.getText();
    }

    /**
     * Not part of the superclass contract. setText replaces the document content, so the listener
     * above reports it as a value change.
     */
    public void setValue(String value) {
        textField.setText(value);
    }

    /**
     * singletonList is immutable, so callers must copy it before adding more components.
     */
    @Override
    public List<Component> getFocusCandidates() {
        return Collections.<Component>singletonList(textField);
    }
}
