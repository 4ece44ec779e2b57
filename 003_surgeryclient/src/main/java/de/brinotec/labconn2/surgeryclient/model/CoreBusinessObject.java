/*
 * Contract for persisted, observable records in the surgery client: each supplies edit and delete
 * dialogs, a display string, and the order date, patient, order id and doctor that sorting reads.
 */
package de.brinotec.labconn2.surgeryclient.model;

import de.brinotec.labconn2.commons.model.Patient;

import java.awt.Component;
import java.util.Date;

public interface CoreBusinessObject<T extends CoreBusinessObject<T>> extends IdentifiedObservableSimpleDataObject<T> {

    public static final String dateColumnName = "orderDate";

    public void showEditDialog(Component parent);

    public void showDeleteDialog(Component parent);

    public String getDisplayIdString();

    public Date getOrderDate();

    public Patient getPatient();

    public String getOrderId();

    public CustomizedDoctor getDoctor();

}
