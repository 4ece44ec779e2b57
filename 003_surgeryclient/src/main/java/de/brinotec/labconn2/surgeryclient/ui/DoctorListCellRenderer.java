package de.brinotec.labconn2.surgeryclient.ui;

import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders doctors by their name with the doctor icon. With details the
 * governmental id is appended and inactive doctors are shown in italics.
 */
public class DoctorListCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 2918716474531095147L;

	private boolean details;

	public DoctorListCellRenderer(boolean details) {
		this.details = details;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// The default renderer first sets colours, the font and the toString text; values that are
		// not doctors keep exactly that.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof CustomizedDoctor) {
			CustomizedDoctor doctor = (CustomizedDoctor) value;
			setIcon(UITools.ICON_DOCTOR);
			if (details) {
				// A missing governmental id is shown as "(null)" through string concatenation.
				setText(doctor.getName() + " (" + doctor.getGovernmentalId() + ")");
				if (!doctor.isActive())
					setFont(getFont().deriveFont(Font.ITALIC));
			} else {
				setText(doctor.getName());
			}
		}
		return this;
	}
}
