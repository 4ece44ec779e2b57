/*
 * Shows a month calendar with weeks starting on Monday and single-date selection, plus a Today
 * button and a No date button that each set the calendar and submit at once. The chosen date moves
 * from the calendar into selectedAppointment only inside doSubmitAction. Cancelling changes
 * nothing, so getSelectedAppointment keeps returning the initial date unless a submission has run.
 */
package de.brinotec.labconn2.surgeryclient.model.dialogs;

import de.brinotec.labconn2.commons.Tools;
import de.brinotec.labconn2.commons.swing.dialogs.Dialog;
import de.brinotec.labconn2.surgeryclient.localization.Local;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXMonthView;
import org.jdesktop.swingx.calendar.DateSelectionModel;

public class AppointmentDialog extends Dialog {

	private static final long serialVersionUID = 6528654919821333731L;
	
	public static final String TODAY_ACTION_COMMAND = "dialog.today";
	public static final String NO_DATE_ACTION_COMMAND = "dialog.noDate";
	
	private JButton today;
	private JButton noDate;
	private JXMonthView datePicker;
	private Date selectedAppointment;
	
	public AppointmentDialog(Component parent, Date initialAppointment) {
		super(parent, Local.getMessage("order.set.date.title"));
		setSubmitOptionText(Local.getMessage("order.set.date"));
		JPanel topPanel = new JPanel(new GridLayout(2, 1));
		topPanel.add(today = new JButton(Local.getMessage("today")));
		today.setActionCommand(TODAY_ACTION_COMMAND);
		today.addActionListener(this);
		topPanel.add(noDate = new JButton(Local.getMessage("noDate")));
		noDate.setActionCommand(NO_DATE_ACTION_COMMAND);
		noDate.addActionListener(this);
		add(topPanel, BorderLayout.NORTH);
		this.selectedAppointment = initialAppointment;
		JPanel monthView = new JPanel();
		monthView.setBackground(Color.WHITE);
		this.datePicker = new JXMonthView(this.selectedAppointment);
		datePicker.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE_SELECTION);
		datePicker.setSelectionDate(this.selectedAppointment);
		datePicker.setFirstDayOfWeek(Calendar.MONDAY);
		datePicker.setOpaque(false);
		datePicker.setTraversable(true);
		monthView.add(datePicker);
		add(monthView);
		pack();
		setLocationRelativeTo(parent);
	}
	
	public Date getSelectedAppointment() {
		return this.selectedAppointment;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		// Each shortcut changes the calendar selection before submitting, because doSubmitAction
		// reads the date from the calendar, not from the button; any other command goes to the
		// superclass.
		if (actionCommand.equals(TODAY_ACTION_COMMAND)) {
			datePicker.setSelectionDate(Tools.today().getTime());
			doSubmission();
		} else if (actionCommand.equals(NO_DATE_ACTION_COMMAND)) {
			datePicker.setSelectionDate(null);
			doSubmission();
		} else {
			super.actionPerformed(e);
		}
	}

	@Override
	public boolean doSubmitAction() {
		// May store null, as after No date; returning true accepts every selection, including
		// none.
		this.selectedAppointment = datePicker.getSelectionDate();
		return true;
	}

	@Override
	public boolean doCancelAction() {
		return true;
	}		
}
