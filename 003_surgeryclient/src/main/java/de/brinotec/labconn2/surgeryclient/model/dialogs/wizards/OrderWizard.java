/*
 * Collects order details, then on submit opens an AppointmentDialog seeded with the entered order
 * date. The date picked there replaces the order date, and the first doctor of the supplied list
 * is assigned. getCreatedOrder returns the order only after the wizard closed with OK.
 */
package de.brinotec.labconn2.surgeryclient.model.dialogs.wizards;

import de.brinotec.labconn2.commons.swing.dialogs.Wizard;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;
import de.brinotec.labconn2.surgeryclient.model.CustomizedOrder;
import de.brinotec.labconn2.surgeryclient.model.dialogs.AppointmentDialog;
import de.brinotec.labconn2.surgeryclient.model.dialogs.OrderDialogComponentGroup;
import de.brinotec.labconn2.surgeryclient.model.filters.Eq;
import de.brinotec.labconn2.surgeryclient.model.filters.Filter;

import java.awt.Component;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

public class OrderWizard extends Wizard {

	private static final long serialVersionUID = -8248376106553352554L;
	/**
	 * Filter that matches entries whose active field equals true.
	 */
	public static final Filter ACTIVE_DOCTOR_FILTER = new Eq("active", true);

	private OrderDialogComponentGroup orderInformation;
	/**
	 * Only the first element is used, as the order's doctor.
	 */
	private List<CustomizedDoctor> activeDoctors;
	private CustomizedOrder order;

	public OrderWizard(Component parent, List<CustomizedDoctor> activeDoctors) {
		super(parent, Local.getMessage("order.wizard.title"));

		this.activeDoctors = activeDoctors;

		add(orderInformation = new OrderDialogComponentGroup(null));

		pack();
		setLocationRelativeTo(parent);
	}

	public CustomizedOrder getCreatedOrder() {
		if (getState() == JOptionPane.OK_OPTION) {
			return order;
		}
		return null;
	}

	@Override
	public boolean doSubmitAction() {
		// The order is stored before the appointment step, so the field holds the entered values
		// even when that step is cancelled.
		order = orderInformation.getValue();

		AppointmentDialog appointmentDialog = new AppointmentDialog(this, order.getOrderDate());
		int appointmentResult = appointmentDialog.run();
		if (appointmentResult == JOptionPane.OK_OPTION) {
			Date selectedAppointment = appointmentDialog.getSelectedAppointment();
			order.setOrderDate(selectedAppointment);
			// Requires a non-empty list; on an empty one, next() throws NoSuchElementException.
			order.setDoctor(activeDoctors.iterator().next());
			return true;
		}
		// The appointment dialog closed without OK, so the submission is reported as not done.
		return false;
	}

	@Override
	public boolean doCancelAction() {
		return true;
	}
}
