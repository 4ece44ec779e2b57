/*
 * Shows an information, warning or error message with the matching look-and-feel icon and a
 * localized title, plus an optional block of details text. The message sits in a JOptionPane with
 * an empty option array, and the dialog's own control panel supplies an OK button and a details
 * toggle, with no cancel button. Details go into a read-only scrolling text area that starts
 * hidden. The toggle shows or hides it and grows or shrinks the window to match. Without details,
 * the toggle button is hidden.
 */
package de.brinotec.labconn2.commons.swing.dialogs;

import de.brinotec.labconn2.commons.localization.Local;
import de.brinotec.labconn2.commons.swing.ContextMenuTrigger;
import de.brinotec.labconn2.commons.swing.DefaultTextComponentContextMenu;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Dialog für Hinweise und Fehlermeldungen.
 */
public class MessageDialog extends Dialog {

    private static final long serialVersionUID = -6595885470679581180L;

    /**
     * Kommando zum Ein- bzw. Ausblenden von Zusatzinformationen.
     */
    public static final String DETAILS_ACTION_COMMAND = "logging.dialog.details.action";

    /**
     * Kommando zum Kopieren der Systemmeldung.
     */
    public static final String COPY_MESSAGE_ACTION_COMMAND = "logging.dialog.copy";

    /**
     * Any type other than error or warning, for example JOptionPane.QUESTION_MESSAGE or
     * PLAIN_MESSAGE, falls back to the information title; getIcon applies the same rule to the
     * icon.
     */
    private static String getTitle(int messageType) {
        switch (messageType) {
            case JOptionPane.ERROR_MESSAGE:
                return Local.getMessage("logging.dialog.title.error");
            case JOptionPane.WARNING_MESSAGE:
                return Local.getMessage("logging.dialog.title.warning");
            default:
                return Local.getMessage("logging.dialog.title.information");
        }
    }

    private static Icon getIcon(int messageType) {
        switch (messageType) {
            case JOptionPane.ERROR_MESSAGE:
                return UIManager.getIcon("OptionPane.errorIcon");
            case JOptionPane.WARNING_MESSAGE:
                return UIManager.getIcon("OptionPane.warningIcon");
            default:
                return UIManager.getIcon("OptionPane.informationIcon");
        }
    }

    /**
     * Scroll pane around the details text; it stays null when no details were given.
     */
    private Component detailsView;
    private JButton detailsButton;

    /**
     * Erzeuge neuen Dialog.
     *
     * @param parent      übergeordnete Komponente zum positionieren des Dialogs
     * @param messageType Nachrichtentyp
     * @param message     Nachricht
     */
    public MessageDialog(Component parent, int messageType, Object message) {
        this(parent, messageType, message, null);
    }

    /**
     * Erzeuge neuen Dialog.
     *
     * @param parent      übergeordnete Komponente zum positionieren des Dialogs
     * @param messageType Nachrichtentyp
     * @param message     Nachricht
     * @param details     Fehlerdetails
     */
    public MessageDialog(Component parent, int messageType, Object message, String details) {
        super(parent, getTitle(messageType));
        // Leeres Optionsfeld: die Schaltflächen stellt das Kontrollpanel des Dialogs
        add(new JOptionPane(message, messageType, JOptionPane.DEFAULT_OPTION, getIcon(messageType), new Object[0]), BorderLayout.NORTH);
        if (details != null) {
            // Read-only but still selectable, and given a context menu so the text can be acted
            // on, for example copied.
            JTextArea detailsArea = new JTextArea(details);
            detailsArea.setEditable(false);
            detailsArea.addMouseListener(new ContextMenuTrigger(new DefaultTextComponentContextMenu(detailsArea)));
            detailsArea.setFont(detailsArea.getFont().deriveFont(11f));
            detailsView = new JScrollPane(detailsArea);
            // Given a preferred size of 800 by 350 and hidden at first, so the first pack sizes
            // the dialog for the message alone.
            detailsView.setPreferredSize(new Dimension(800, 350));
            detailsView.setVisible(false);
            add(detailsView, BorderLayout.CENTER);
        } else {
            // Without details there is nothing to show, so the toggle button is hidden.
            detailsButton.setVisible(false);
        }
        // Pack only after all content is added, then centre the dialog on the parent.
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Keeps the base controls, relabels submit as OK and inserts the details button at index 0,
     * ahead of the other buttons. Its DETAILS_ACTION_COMMAND comes back to this dialog's
     * actionPerformed.
     */
    @Override
    protected void buildControlPanel() {
        super.buildControlPanel();
        setSubmitOptionText(Local.getMessage("logging.dialog.ok"));
        detailsButton = new JButton(Local.getMessage("logging.dialog.details.show"));
        detailsButton.setActionCommand(DETAILS_ACTION_COMMAND);
        detailsButton.addActionListener(this);
        addControlElement(detailsButton, 0);
    }

    /**
     * Returning null means the dialog gets no cancel button.
     */
    @Override
    protected JButton createCancelOption() {
        return null;
    }

    /**
     * There is no input to check, so submitting always succeeds; cancel likewise always returns
     * true.
     */
    @Override
    public boolean doSubmitAction() {
        return true;
    }

    @Override
    public boolean doCancelAction() {
        return true;
    }

    /**
     * Toggling changes the preferred height by 250 pixels before pack. For example, a dialog 300
     * pixels high becomes 550 when the details are shown and 300 again when they are hidden. Any
     * other command goes to the superclass handling.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(DETAILS_ACTION_COMMAND)) {
            if (detailsView.isVisible()) {
                detailsView.setVisible(false);
                detailsButton.setText(Local.getMessage("logging.dialog.details.show"));
                setPreferredSize(new Dimension(getWidth(), getHeight() - 250));
            } else {
                detailsView.setVisible(true);
                detailsButton.setText(Local.getMessage("logging.dialog.details.hide"));
                setPreferredSize(new Dimension(getWidth(), getHeight() + 250));
            }
            pack();
        } else {
            super.actionPerformed(e);
        }
    }
}
