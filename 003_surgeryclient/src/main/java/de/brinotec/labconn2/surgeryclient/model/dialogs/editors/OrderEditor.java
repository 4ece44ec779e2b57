package de.brinotec.labconn2.surgeryclient.model.dialogs.editors;

import de.brinotec.labconn2.commons.swing.dialogs.Dialog;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedOrder;
import de.brinotec.labconn2.surgeryclient.model.dialogs.AppointmentDialog;
import de.brinotec.labconn2.surgeryclient.model.dialogs.OrderDialogComponentGroup;

import java.awt.Component;
import java.util.Date;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/** editor for {@link CustomizedOrder} entries */
public class OrderEditor extends Dialog {
	private static final long serialVersionUID = 584345165213459426L;
	private static final Logger LOGGER = Logger.getLogger(OrderEditor.class);

	private OrderDialogComponentGroup orderInformation;
	/** old form of the order */
	private CustomizedOrder oldOrder;

	/**
	 * constructs a new order editor window
	 * 
	 * @param parent
	 *            the parent component for displaying a modal dialog
	 * @param order
	 *            order to edit
	 */
	public OrderEditor(Component parent, CustomizedOrder order) {
		super(parent, Local.getMessage("order.editor.title"));

		this.oldOrder = order;

		// The component group edits a clone, so the order given here stays unchanged and can be
		// passed to commit as the old form.
		add(orderInformation = new OrderDialogComponentGroup(order.clone()));

		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Any exception from commit is logged and yields false.
	 */
	public boolean doSubmitAction() {
		CustomizedOrder newOrder = orderInformation.getValue();
		// open date dialog
		AppointmentDialog appointmentDialog = new AppointmentDialog(
				orderInformation, newOrder.getOrderDate());
		// The order date picked in the group is only a proposal; the date that gets committed
		// comes from this second dialog.
		int appointmentResult = appointmentDialog.run();
		if (appointmentResult == JOptionPane.OK_OPTION) {
			// set selected date and try to commit
			Date selectedAppointment = appointmentDialog
					.getSelectedAppointment();
			newOrder.setOrderDate(selectedAppointment);
			try {
				// Commit receives the unmodified original from the constructor together with the
				// edited copy.
				newOrder.commit(oldOrder);
				return true;
			} catch (Exception e) {
				LOGGER.error(
						Local.getMessage("exceptions.appointment.wizard.save"),
						e);
				return false;
			}
		} else {
			// chooser canceled, so new order not committed
			return false;
		}
	}

	public boolean doCancelAction() {
		return true;
	}
}
