/*
 * Wraps a list dialog component in a panel with optional add, edit and delete buttons to its
 * right, chosen by a bit mask given to the constructor. Value, validation, marking and
 * value-change listeners are all passed to the wrapped list, so this component reports exactly
 * what the list reports. Action listeners go to the buttons instead and must tell the three
 * operations apart by their action commands. A selection listener on the list enables edit and
 * delete only while an item is selected and, if a state provider is given, only while it allows
 * that operation for that item. A double click in the list presses the edit button.
 */
package de.brinotec.labconn2.commons.swing.dialogs;

import de.brinotec.labconn2.commons.localization.Local;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Fügt einer {@link ListDialogComponent} Kontrolltasten hinzu mit denen die Liste verwaltet werden kann.
 * Erlaubte Konfigurationen sind über {@link #ListManagementDialogComponent(ListDialogComponent, ListItemStateProvider, int)} anpassbar.
 * <ul>
 * <li>Hinzufügen</li>
 * <li>Bearbeiten</li>
 * <li>Löschen</li>
 * </ul>
 *
 * @param <V> Listenelementtyp
 */
public class ListManagementDialogComponent<V> extends DialogComponent<List<V>> {

    private static final long serialVersionUID = -8787927375606989180L;

    /**
     * Kommando zum Hinzufügen eines Elements zur zugrundeliegenden Liste.
     */
    public static final String CREATE_ACTION_COMMAND = "dialog.component.list.element.create";

    /**
     * Kommando zum Bearbeiten eines Elements in der zugrundeliegenden Liste.
     */
    public static final String EDIT_ACTION_COMMAND = "dialog.component.list.element.edit";

    /**
     * Kommando zum Löschen eines Elements aus der zugrundeliegenden Liste.
     */
    public static final String DELETE_ACTION_COMMAND = "dialog.component.list.element.delete";

    /**
     * Bitmaske für "Hinzufügen".
     */
    public static final int ADD = 1;

    /**
     * Bitmaske für "Bearbeiten".
     */
    public static final int EDIT = 2;

    /**
     * Bitmaske für "Hinzufügen" und "Bearbeiten".
     */
    public static final int ADD_AND_EDIT = ADD | EDIT;

    /**
     * Bitmaske für "Löschen".
     */
    public static final int DELETE = 4;

    /**
     * Bitmaske für "Hinzufügen" und "Löschen".
     */
    public static final int ADD_AND_DELETE = ADD | DELETE;

    /**
     * Bitmaske für "Bearbeiten" und "Löschen".
     */
    public static final int EDIT_AND_DELETE = EDIT | DELETE;

    /**
     * Bitmaske für "Hinzufügen", "Bearbeiten" und "Löschen".
     */
    public static final int ADD_EDIT_DELETE = ADD | EDIT | DELETE;

    /**
     * True when the bit of control is set in mode; for example EDIT (2) against ADD_AND_DELETE (1
     * | 4 = 5) gives 2 & 5 = 0, so no edit button is built.
     */
    private static boolean hasControl(int control, int mode) {
        return (control & mode) != 0;
    }

    /**
     * Wrapped list that holds the value and validation state this component exposes.
     */
    private ListDialogComponent<V> list;
    /**
     * Each button stays null when its bit is missing from the control mode, which is why every use
     * below checks for null first.
     */
    private JButton addControl;
    private JButton editControl;
    private JButton deleteControl;
    /**
     * Optional; when null, every selected item may be edited and deleted.
     */
    private ListItemStateProvider<V> stateProvider;

    /**
     * Erstelle neue Verwaltungskomponente mit Kontrollskomponenten zum Hinzufügen, Bearbeiten und Löschen von {@link #list}-Elementen.
     *
     * @param list        Liste
     * @param controlMode Kontrolleinstellungen
     */
    public ListManagementDialogComponent(ListDialogComponent<V> list, int controlMode) {
        // Without a state provider, edit and delete depend only on whether an item is selected.
        this(list, null, controlMode);
    }

    /**
     * Erstelle neue Verwaltungskomponente mit Kontrollskomponenten zum Hinzufügen, Bearbeiten und Löschen von {@link #list}-Elementen.
     *
     * @param list          Liste
     * @param stateProvider Zustandsprovider
     * @param controlMode   Kontrolleinstellungen
     */
    public ListManagementDialogComponent(ListDialogComponent<V> list, ListItemStateProvider<V> stateProvider, int controlMode) {
        super(new BorderLayout());
        this.list = list;
        this.stateProvider = stateProvider;
        // Re-evaluates both buttons on each selection change. Clearing the selection gives a null
        // value and disables them, and because of the short-circuit the provider is only asked
        // about a non-null item.
        list.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                V selectedItem = ListManagementDialogComponent.this.list.getSelectedValue();
                boolean hasSelection = selectedItem != null;
                if (editControl != null) {
                    editControl.setEnabled(hasSelection && (ListManagementDialogComponent.this.stateProvider == null || ListManagementDialogComponent.this.stateProvider.isEditable(selectedItem)));
                }
                if (deleteControl != null) {
                    deleteControl.setEnabled(hasSelection && (ListManagementDialogComponent.this.stateProvider == null || ListManagementDialogComponent.this.stateProvider.isDeletable(selectedItem)));
                }
            }
        });
        // A double click acts like pressing edit. doClick on a disabled button fires no action, so
        // this reaches listeners only when the selected item may be edited. A count of exactly 2
        // is required, so a third click in the same burst does not trigger it again.
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (editControl != null && e.getClickCount() == 2) {
                    editControl.doClick();
                }
            }
        });
        // The list takes the centre so it gets the spare space, while the button column keeps its
        // preferred width on the east side.
        add(list, BorderLayout.CENTER);
        createControlPanel(controlMode);
    }

    /**
     * Focus is passed to the list rather than to this wrapper panel or to a button.
     */
    @Override
    public boolean requestFocusInWindow() {
        return list.requestFocusInWindow();
    }

    /**
     * Builds the buttons in add, edit, delete order. GridLayout(0, 1) gives one column with one
     * equally sized row per button, so mode ADD_AND_EDIT (3) yields two rows and mode 0 leaves the
     * panel empty. Edit and delete start disabled because nothing is selected yet, while add is
     * enabled from the start.
     */
    private void createControlPanel(int controlMode) {
        JPanel controlPanel = new JPanel(new GridLayout(0, 1));
        // Not opaque, so the surrounding background shows through the button column.
        controlPanel.setOpaque(false);
        if (hasControl(ADD, controlMode)) {
            controlPanel.add(addControl = new JButton(Local.getMessage("list.manager.add")));
            addControl.setActionCommand(CREATE_ACTION_COMMAND);
        }
        if (hasControl(EDIT, controlMode)) {
            controlPanel.add(editControl = new JButton(Local.getMessage("list.manager.edit")));
            editControl.setActionCommand(EDIT_ACTION_COMMAND);
            editControl.setEnabled(false);
        }
        if (hasControl(DELETE, controlMode)) {
            controlPanel.add(deleteControl = new JButton(Local.getMessage("list.manager.delete")));
            deleteControl.setActionCommand(DELETE_ACTION_COMMAND);
            deleteControl.setEnabled(false);
        }
        add(controlPanel, BorderLayout.EAST);
    }

    /**
     * Beschriftung "Hinzufügen" Button festlegen.
     *
     * @param text Beschriftungstext
     */
    public void setCreateControlLabel(String text) {
        // Does nothing when the add button was not configured; the edit and delete setters behave
        // the same way.
        if (addControl != null) {
            addControl.setText(text);
        }
    }

    /**
     * Beschriftung "Bearbeiten" Button festlegen.
     *
     * @param text Beschriftungstext
     */
    public void setEditControlLabel(String text) {
        if (editControl != null) {
            editControl.setText(text);
        }
    }

    /**
     * Beschriftung "Löschen" Button festlegen.
     *
     * @param text Beschriftungstext
     */
    public void setDeleteControlLabel(String text) {
        if (deleteControl != null) {
            deleteControl.setText(text);
        }
    }

    /**
     * Rückgabe der Listenkomponente.
     *
     * @return Listenkomponente
     */
    public ListDialogComponent<V> getList() {
        return list;
    }

    @Override
    public void markUnknown() {
        list.markUnknown();
    }

    @Override
    public void markInvalid() {
        list.markInvalid();
    }

    @Override
    public void markValid() {
        list.markValid();
    }

    /**
     * Returns the list's value as is; the buttons only fire action events and change nothing here
     * themselves.
     */
    @Override
    public List<V> getValue() {
        return list.getValue();
    }

    /**
     * Validators are attached to the list, so hasValidValue and the mark methods all work on the
     * same state.
     */
    @Override
    public void addValidator(DialogComponentValidator<? super List<V>> v) {
        list.addValidator(v);
    }

    @Override
    public void removeValidator(DialogComponentValidator<? super List<V>> v) {
        list.removeValidator(v);
    }

    @Override
    public void addValueChangeListener(ValueChangeListener l) {
        list.addValueChangeListener(l);
    }

    @Override
    public void removeValueChangeListener(ValueChangeListener l) {
        list.removeValueChangeListener(l);
    }

    @Override
    public boolean hasValidValue() {
        return list.hasValidValue();
    }

    /**
     * The same listener is registered on every button that exists. It must tell
     * CREATE_ACTION_COMMAND, EDIT_ACTION_COMMAND and DELETE_ACTION_COMMAND apart by the event's
     * action command, and it never receives list selection events.
     */
    @Override
    public void addActionListener(ActionListener l) {
        if (addControl != null) {
            addControl.addActionListener(l);
        }
        if (editControl != null) {
            editControl.addActionListener(l);
        }
        if (deleteControl != null) {
            deleteControl.addActionListener(l);
        }
    }

    /**
     * Mirrors addActionListener, removing the listener from each button that exists.
     */
    @Override
    public void removeActionListener(ActionListener l) {
        if (addControl != null) {
            addControl.removeActionListener(l);
        }
        if (editControl != null) {
            editControl.removeActionListener(l);
        }
        if (deleteControl != null) {
            deleteControl.removeActionListener(l);
        }
    }

    /**
     * The list's own focus candidates come first, then the buttons in add, edit, delete order,
     * skipping any that were not built. A new ArrayList is filled so the caller gets a list it can
     * extend.
     */
    @Override
    public List<Component> getFocusCandidates() {
        List<Component> result = new ArrayList<Component>();
        result.addAll(list.getFocusCandidates());
        if (addControl != null) {
            result.add(addControl);
        }
        if (editControl != null) {
            result.add(editControl);
        }
        if (deleteControl != null) {
            result.add(deleteControl);
        }
        return result;
    }
}
