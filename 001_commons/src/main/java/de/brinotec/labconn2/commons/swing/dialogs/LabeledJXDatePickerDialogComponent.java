/*
 * Pairs a label with a SwingX date picker and adapts it to the dialog component contract. Value
 * changes are reported through the picker's bound "date" property. Focus, marking and focus
 * candidates target the picker's editor field rather than the whole picker, and action listeners
 * go to the picker itself.
 */
package de.brinotec.labconn2.commons.swing.dialogs;

import de.brinotec.labconn2.commons.swing.UITools;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Datumsauswahl mit Beschriftung.
 */
public class LabeledJXDatePickerDialogComponent extends TwoColumnDialogComponent<JLabel, JXDatePicker, Date> {

	private static final long serialVersionUID = -6303577418788733541L;

	/**
	 * @param label Beschriftung
	 * @param date  vorbelegtes Datum oder <code>null</code>
	 */
	public LabeledJXDatePickerDialogComponent(String label, Date date) {
		super(new JLabel(label), new JXDatePicker(date));
		// Only the "date" property is observed, so a value change is reported once the picker's
		// date changes, not on each keystroke in its editor.
		getSecondComponent().addPropertyChangeListener("date", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				valueChanged();
			}
		});
	}

	@Override
	public boolean requestFocusInWindow() {
		return getSecondComponent().getEditor().requestFocusInWindow();
	}

	@Override
	public void markUnknown() {
		// The editor is colored rather than the picker, so the marking shows on the field where
		// the date appears.
		getSecondComponent().getEditor().setBackground(UITools.BACKGROUND_UNKNOWN);
	}

	@Override
	public void markInvalid() {
		getSecondComponent().getEditor().setBackground(UITools.BACKGROUND_BAD);
	}

	@Override
	public void markValid() {
		getSecondComponent().getEditor().setBackground(UITools.BACKGROUND_GOOD);
	}

	@Override
	public void addActionListener(ActionListener l) {
		getSecondComponent().addActionListener(l);
	}

	@Override
	public void removeActionListener(ActionListener l) {
		getSecondComponent().removeActionListener(l);
	}

	@Override
	public Date getValue() {
		// May be null when no date is set, just as the constructor accepts a null date.
		return getSecondComponent().getDate();
	}

	@Override
	public List<Component> getFocusCandidates() {
		return Collections.<Component>singletonList(getSecondComponent().getEditor());
	}
}
