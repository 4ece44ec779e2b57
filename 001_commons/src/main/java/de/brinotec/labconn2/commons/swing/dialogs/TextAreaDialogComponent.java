/*
 * Multi-line text input whose value is the area's text. Every document edit is reported as a value
 * change, and the area's action events carry the dialog's submit command. A context menu can be
 * switched on and off, and the background colour reflects the unknown, invalid or valid state.
 */
package de.brinotec.labconn2.commons.swing.dialogs;

import de.brinotec.labconn2.commons.swing.ContextMenuTrigger;
import de.brinotec.labconn2.commons.swing.DefaultTextComponentContextMenu;
import de.brinotec.labconn2.commons.swing.PerformActionOnCtrlEnterTextArea;
import de.brinotec.labconn2.commons.swing.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Texteingabekomponente.
 */
public class TextAreaDialogComponent extends DialogComponent<String> {

    private static final long serialVersionUID = -4456513277940960993L;

    /**
     * All three document events call valueChanged, so typing, deleting and setValue are all
     * reported as changes.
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

    private PerformActionOnCtrlEnterTextArea textArea;
    private ContextMenuTrigger contextMenuTrigger;

    /**
     * Erzeuge Komponente.
     */
    public TextAreaDialogComponent() {
        this(null);
    }

    /**
     * Erzeuge Komponente mit vorbelegtem Text.
     *
     * @param text im Feld anzuzeigender Text
     */
    public TextAreaDialogComponent(String text) {
        super(new BorderLayout());
        add(textArea = new PerformActionOnCtrlEnterTextArea(text), BorderLayout.CENTER);
        textArea.getDocument().addDocumentListener(documentListener);
        // Action events from the area carry ADialog's submit command, so a dialog listening
        // through addActionListener treats them as submit.
        textArea.setActionCommand(ADialog.SUBMIT_ACTION_COMMAND);
        textArea.addFocusListener(UITools.MARK_ALL_WHEN_FOCUS_GAINED);
    }

    @Override
    public boolean requestFocusInWindow() {
        return textArea.requestFocusInWindow();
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
            DefaultTextComponentContextMenu menu = new DefaultTextComponentContextMenu(textArea);
            textArea.addMouseListener(contextMenuTrigger = new ContextMenuTrigger(menu));
        } else if (!b && contextMenuTrigger != null) {
            textArea.removeMouseListener(contextMenuTrigger);
            contextMenuTrigger = null;
        }
    }

    @Override
    public void markUnknown() {
        textArea.setBackground(UITools.BACKGROUND_UNKNOWN);
    }

    @Override
    public void markInvalid() {
        textArea.setBackground(UITools.BACKGROUND_BAD);
    }

    @Override
    public void markValid() {
        textArea.setBackground(UITools.BACKGROUND_GOOD);
    }

    @Override
    public void addActionListener(ActionListener l) {
        textArea.addActionListener(l);
    }

    @Override
    public void removeActionListener(ActionListener l) {
        textArea.removeActionListener(l);
    }

    @Override
    public String getValue() {
        // Returns the text as shown, line breaks included.
        return textArea.getText();
    }

    /**
     * Not part of the superclass contract. Replacing the text goes through the document, so the
     * listener above reports it as a value change.
     */
    public void setValue(String value) {
        textArea.setText(value);
    }

    /**
     * singletonList is immutable, so callers must copy it before adding more components.
     */
    @Override
    public List<Component> getFocusCandidates() {
        return Collections.<Component>singletonList(textArea);
    }
}
