package de.brinotec.labconn2.commons.swing.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Modaler Dialog aus Dialogkomponenten mit Schaltflächen zum Absenden und Abbrechen.
 * <p>
 * Die Komponenten werden vor dem Absenden geprüft und, solange das nicht abgeschaltet ist, bei jeder Wertänderung,
 * wobei die Schaltfläche zum Absenden freigegeben oder gesperrt wird. {@link #run()} zeigt den Dialog und liefert
 * {@link JOptionPane#OK_OPTION} wenn er abgesendet wurde, {@link JOptionPane#CANCEL_OPTION} nach Abbrechen und
 * {@link JOptionPane#CLOSED_OPTION} wenn das Fenster anders geschlossen wurde.
 * </p>
 *
 * @param <C> Typ der Dialogkomponenten
 * @param <P> Typ des Inhaltscontainers
 */
public abstract class ADialog<C extends ADialogComponent, P extends Container> extends JDialog implements ActionListener {

	private static final long serialVersionUID = -4377404563212307313L;

	/**
	 * Kommando zum Absenden des Dialogs.
	 */
	public static final String SUBMIT_ACTION_COMMAND = "dialog.submit";

	/**
	 * Kommando zum Abbrechen des Dialogs.
	 */
	public static final String CANCEL_ACTION_COMMAND = "dialog.cancel";

	/**
	 * A null parent stays null and gives an ownerless dialog. Any other component is replaced by
	 * the window that contains it.
	 */
	private static Window getOwnerWindow(Component parent) {
		if (parent == null || parent instanceof Window) {
			return (Window) parent;
		}
		return SwingUtilities.getWindowAncestor(parent);
	}

	protected final List<C> components = new ArrayList<>();
	protected JButton submit;
	protected JButton cancel;
	/**
	 * The flag is read at each event, so switching validation on change off takes effect at once.
	 */
	protected final ValueChangeListener valueChangeListener = new ValueChangeListener() {
		@Override
		public void valueChanged() {
			if (valueChangeValidationEnabled) {
				hasValidValue();
			}
		}
	};

	private final P contentContainer;
	private JPanel controlPanel;
	private boolean valueChangeValidationEnabled = true;
	private int state = JOptionPane.CLOSED_OPTION;

	/**
	 * Erzeuge modalen Dialog.
	 *
	 * @param parent übergeordnete Komponente oder <code>null</code>
	 * @param title  Fenstertitel
	 */
	public ADialog(Component parent, String title) {
		super(getOwnerWindow(parent), title);
		setModal(true);
		// createContentContainer and buildControlPanel run inside this constructor, before a
		// subclass's field initializers, so their overrides must not rely on subclass fields.
		contentContainer = createContentContainer();
		getContentPane().add(contentContainer, BorderLayout.CENTER);
		buildControlPanel();
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				// The list always ends with the submit button, so a dialog without components puts
				// focus there.
				List<Component> candidates = getFocusCandidates();
				if (!candidates.isEmpty()) {
					candidates.get(0).requestFocusInWindow();
				}
			}
		});
	}

	/**
	 * Erzeuge den Container für die Dialogkomponenten (wird im Konstruktor aufgerufen).
	 *
	 * @return Inhaltscontainer
	 */
	protected abstract P createContentContainer();

	protected P getContentContainer() {
		return contentContainer;
	}

	/**
	 * Erzeuge die Kontrollleiste mit den Schaltflächen zum Absenden und Abbrechen (wird im Konstruktor aufgerufen).
	 */
	protected void buildControlPanel() {
		controlPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		submit = createSubmitOption();
		// Submission is identified by the action command, not by the button. Any component that
		// fires this command, such as a path field on Enter, submits the dialog.
		submit.setActionCommand(SUBMIT_ACTION_COMMAND);
		submit.addActionListener(this);
		controlPanel.add(submit);
		cancel = createCancelOption();
		if (cancel != null) {
			cancel.setActionCommand(CANCEL_ACTION_COMMAND);
			cancel.addActionListener(this);
			controlPanel.add(cancel);
		}
		getContentPane().add(controlPanel, BorderLayout.SOUTH);
	}

	protected JButton createSubmitOption() {
		return new JButton(UIManager.getString("OptionPane.okButtonText"));
	}

	/**
	 * @return Schaltfläche zum Abbrechen oder <code>null</code> für keine
	 */
	protected JButton createCancelOption() {
		return new JButton(UIManager.getString("OptionPane.cancelButtonText"));
	}

	/**
	 * Füge der Kontrollleiste ein Element hinzu.
	 *
	 * @param element Element
	 * @param index   Position, 0 ist vor allen anderen
	 */
	protected void addControlElement(Component element, int index) {
		// When cancel is present, submit sits at index 0 and cancel at 1, so index 2 places an
		// element after both.
		controlPanel.add(element, index);
	}

	public void setSubmitOptionText(String text) {
		submit.setText(text);
	}

	public void setSubmitOptionEnabled(boolean enabled) {
		submit.setEnabled(enabled);
	}

	/**
	 * Schalte die Prüfung bei jeder Wertänderung ein oder aus. Ohne sie bleibt die Schaltfläche zum Absenden
	 * freigegeben und die Werte werden erst beim Absenden geprüft.
	 *
	 * @param enabled <code>true</code> zum Einschalten (Voreinstellung)
	 */
	public void setValueChangeValidationEnabled(boolean enabled) {
		valueChangeValidationEnabled = enabled;
	}

	/**
	 * Füge dem Dialog eine Dialogkomponente hinzu; ihre Aktionen und Wertänderungen gehen an den Dialog.
	 *
	 * @param component Dialogkomponente
	 * @return die Komponente
	 */
	public Component add(C component) {
		components.add(component);
		component.addActionListener(this);
		component.addValueChangeListener(valueChangeListener);
		// Components added this way go straight into the content container and bypass addImpl.
		return contentContainer.add(component);
	}

	/**
	 * Andere Komponenten (Beschriftungen, Abstände) kommen ebenfalls in den Inhaltscontainer.
	 */
	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		// contentContainer is still null while JDialog's constructor builds the root pane, and
		// root pane checking is off for JDialog's internal adds. Both cases take the normal path.
		if (isRootPaneCheckingEnabled() && contentContainer != null) {
			contentContainer.add(comp, constraints, index);
		} else {
			super.addImpl(comp, constraints, index);
		}
	}

	/**
	 * Prüfe alle Dialogkomponenten und sperre bei Prüfung während der Eingabe das Absenden, wenn eine ungültig ist.
	 *
	 * @return <code>true</code> wenn alle Werte gültig sind
	 */
	public boolean hasValidValue() {
		boolean valid = true;
		for (C component : components) {
			// Using &= instead of && makes every component run its check and show its own marking,
			// not only those before the first failure.
			valid &= component.hasValidValue();
		}
		if (valueChangeValidationEnabled) {
			// With validation on change switched off, the submit button's state is left as it is.
			setSubmitOptionEnabled(valid);
		}
		return valid;
	}

	/**
	 * @return neue Liste der Fokuskandidaten aller Komponenten, gefolgt von den Schaltflächen
	 */
	public List<Component> getFocusCandidates() {
		List<Component> result = new ArrayList<>();
		for (C component : components) {
			result.addAll(component.getFocusCandidates());
		}
		result.add(submit);
		if (cancel != null) {
			result.add(cancel);
		}
		return result;
	}

	/**
	 * Verarbeite die gültigen Werte beim Absenden.
	 *
	 * @return <code>true</code> wenn der Dialog geschlossen werden soll
	 */
	public abstract boolean doSubmitAction();

	/**
	 * @return <code>true</code> wenn der Dialog nach Abbrechen geschlossen werden soll
	 */
	public abstract boolean doCancelAction();

	/**
	 * Wird aufgerufen, wenn beim Absenden ein Wert ungültig ist.
	 */
	protected void doSubmissionInvalidAction() {
		// nothing by default
	}

	/**
	 * Prüfe die Werte und schließe den Dialog als abgesendet, wenn sie gültig sind und {@link #doSubmitAction()} zustimmt.
	 */
	protected void doSubmission() {
		if (!hasValidValue()) {
			doSubmissionInvalidAction();
		} else if (doSubmitAction()) {
			// When doSubmitAction returns false, the dialog stays open and state keeps its value.
			close(JOptionPane.OK_OPTION);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// other commands (e.g. of list management buttons) are meant for other listeners
		if (SUBMIT_ACTION_COMMAND.equals(e.getActionCommand())) {
			doSubmission();
		} else if (CANCEL_ACTION_COMMAND.equals(e.getActionCommand()) && doCancelAction()) {
			close(JOptionPane.CANCEL_OPTION);
		}
	}

	private void close(int newState) {
		// state is set before dispose so that run() returns the new value.
		state = newState;
		dispose();
	}

	/**
	 * Zeige den Dialog modal.
	 *
	 * @return {@link #getState()} nach dem Schließen
	 */
	public int run() {
		// state is reset so that a dialog closed by other means reports CLOSED_OPTION, even after
		// an earlier run.
		state = JOptionPane.CLOSED_OPTION;
		if (valueChangeValidationEnabled) {
			// This sets the submit button's enabled state from the initial values before the
			// dialog appears.
			hasValidValue();
		}
		// Because the dialog is modal, this blocks until close() disposes it or the window is
		// closed.
		setVisible(true);
		return state;
	}

	/**
	 * @return 0 ({@link JOptionPane#OK_OPTION}) wenn der Dialog abgesendet wurde, sonst einen anderen Wert
	 */
	public int getState() {
		return state;
	}

}
