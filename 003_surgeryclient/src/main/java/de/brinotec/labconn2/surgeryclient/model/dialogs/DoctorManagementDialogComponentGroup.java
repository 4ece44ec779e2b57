/*
 * Manages the doctor list of a surgery in one of two modes, chosen by whether a surgery is given.
 * With a surgery, the list shows a DoctorListModel over the surgery's doctor view, and create,
 * edit and delete act on the doctors themselves, leaving the list to change through that model.
 * Without one, a plain in-memory list is edited directly. In both modes any list change
 * re-announces the value and reruns validation, including the one-active-doctor check.
 */
package de.brinotec.labconn2.surgeryclient.model.dialogs;

import de.brinotec.labconn2.commons.swing.dialogs.ADialog;
import de.brinotec.labconn2.commons.swing.dialogs.DefaultListDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentGroup;
import de.brinotec.labconn2.commons.swing.dialogs.ListDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.ListItemStateProvider;
import de.brinotec.labconn2.commons.swing.dialogs.ListManagementDialogComponent;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.LazyDatabaseView;
import de.brinotec.labconn2.surgeryclient.model.dialogs.editors.DoctorEditor;
import de.brinotec.labconn2.surgeryclient.model.dialogs.validators.OneActiveDoctorInListValidator;
import de.brinotec.labconn2.surgeryclient.model.dialogs.wizards.DoctorWizard;
import de.brinotec.labconn2.surgeryclient.ui.DoctorListCellRenderer;
import de.brinotec.labconn2.surgeryclient.ui.DoctorListModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.WindowConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.apache.log4j.Logger;

public class DoctorManagementDialogComponentGroup extends DialogComponentGroup<List<CustomizedDoctor>> {

	private static final long serialVersionUID = 4419783639087682029L;
	public static final Logger LOGGER = Logger.getLogger(DoctorManagementDialogComponentGroup.class);
	
	private final ActionListener doctorManipulationListener = new ActionListener() {

		@Override
		public void actionPerformed(java.awt.event.ActionEvent e) {
			// Commands are compared as literal strings sent by the ListManagementDialogComponent
			// this listener is added to; the wizard receives this group and the surgery, which may
			// be null.
			if (e.getActionCommand().equals("dialog.component.list.element.create")) {
				DoctorWizard docWiz = new DoctorWizard(DoctorManagementDialogComponentGroup.this, surgery);
				docWiz.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				if (docWiz.run() == JOptionPane.OK_OPTION) {
					if (surgery == null) { // with surgery, creation will be propagated by the list model. would cause duplicate data then
						((DefaultListDialogComponent<CustomizedDoctor>) doctorsList).addElement(docWiz.getCreatedDoctor());
					}
				}
			} else if (e.getActionCommand().equals("dialog.component.list.element.edit")) {
				// An index of -1 means no row is selected, and edit then does nothing; delete
				// below follows the same rule.
				int selectedIndex = doctorsList.getSelectedIndex();
				if (selectedIndex != -1) {
					DoctorEditor docEd = new DoctorEditor(DoctorManagementDialogComponentGroup.this, doctorsList.getSelectedValue());
					if (docEd.run() == JOptionPane.OK_OPTION) {
						if (surgery == null) { // with surgery, the change will be propagated by the list model. would cause duplicate data then
							((DefaultListDialogComponent<CustomizedDoctor>) doctorsList).setElementAt(docEd.getCreatedDoctor(), selectedIndex);
						}
					}
				}
			} else if (e.getActionCommand().equals("dialog.component.list.element.delete")) {
				int selectedIndex = doctorsList.getSelectedIndex();
				if (selectedIndex != -1) {
					if (surgery == null) {
						((DefaultListDialogComponent<CustomizedDoctor>) doctorsList).removeElementAt(selectedIndex);
					} else { // with surgery the deletion will be propagated by the list model
						try {
							// A failed delete is only logged, so the doctor stays in the list and
							// this code shows the user no message.
							doctorsList.getSelectedValue().delete();
						} catch (Exception e1) {
							LOGGER.error(Local.getMessage("exceptions.doctor.delete"), e1);
						}
					}
				}
			}
			
		};
	};
	
	/**
	 * Null selects the in-memory mode; the listener, the deletability rule and the constructor all
	 * branch on it, and it never changes after construction.
	 */
	final private CustomizedSurgery surgery;
	
	/**
	 * Its class follows surgery: DefaultListDialogComponent when surgery is null, which the
	 * listener's casts rely on, otherwise a ListDialogComponent over a DoctorListModel.
	 */
	private ListDialogComponent<CustomizedDoctor> doctorsList;
	
	public DoctorManagementDialogComponentGroup(CustomizedSurgery surgery, final ADialog<?, ?> dialog) {
		super(Local.getMessage("surgery.doctors.manage"));
		this.surgery = surgery;
		if (surgery != null) { // surgery is persisted, hence, work on database doctors directly, otherwise create a basic list
			LazyDatabaseView<CustomizedDoctor> doctorView = surgery.getSurgeryDAO().getDoctorAccess();
			final DoctorListModel listModel = new DoctorListModel(doctorView);
			this.doctorsList = new ListDialogComponent<CustomizedDoctor>(listModel);
			// windowClosed fires only once the dialog is disposed, so the model stays subscribed
			// to the view while the dialog is merely hidden.
			dialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent e) {
					listModel.setDoctorView(null); // need to unregister listener from database view						
				}
			});
		} else {
			this.doctorsList = new DefaultListDialogComponent<CustomizedDoctor>();
		}
		// Covers every kind of model change, whichever mode supplied the model, so adding, editing
		// or removing a doctor rechecks that one doctor is active.
		this.doctorsList.getModel().addListDataListener(new ListDataListener() {
			
			@Override
			public void intervalRemoved(ListDataEvent event) {
				valueChanged();
				isValid();
			}
			
			@Override
			public void intervalAdded(ListDataEvent event) {
				valueChanged();
				isValid();
			}
			
			@Override
			public void contentsChanged(ListDataEvent event) {
				valueChanged();
				isValid();
			}
		});
		this.doctorsList.addValidator(new OneActiveDoctorInListValidator());
		this.doctorsList.setCellRenderer(new DoctorListCellRenderer(true));
		// Without a surgery every doctor may be deleted; with one, the doctor's own isDeletable
		// decides; every doctor is editable.
		ListManagementDialogComponent<CustomizedDoctor> manager = new ListManagementDialogComponent<CustomizedDoctor>(this.doctorsList, new ListItemStateProvider<CustomizedDoctor>() {

			@Override
			public boolean isDeletable(CustomizedDoctor item) {
				return (surgery == null) ? true : item.isDeletable();
			}

			@Override
			public boolean isEditable(CustomizedDoctor item) {
				return true;
			}
		}, 7);
		manager.setCreateControlLabel(Local.getMessage("doctor.create.action"));
		manager.setEditControlLabel(Local.getMessage("doctor.edit.action"));
		manager.setDeleteControlLabel(Local.getMessage("doctor.delete.action"));
		manager.addActionListener(this.doctorManipulationListener);
		this.add(manager);
	}

	@Override
	public List<CustomizedDoctor> getValue() {
		return this.doctorsList.getValue();
	}
}
