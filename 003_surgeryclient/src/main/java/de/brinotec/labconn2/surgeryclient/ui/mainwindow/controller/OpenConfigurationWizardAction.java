/*
 * Action that opens the surgery editor for its assigned surgery, but only after the surgery has
 * granted access for the clicked component. The surgery must be set through the constructor or
 * setSurgery before the action fires.
 */
package de.brinotec.labconn2.surgeryclient.ui.mainwindow.controller;

import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.dialogs.editors.SurgeryEditor;
import de.brinotec.labconn2.surgeryclient.ui.UITools;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.WindowConstants;

public class OpenConfigurationWizardAction extends AbstractAction {
	
	private static final long serialVersionUID = 4795649335452527360L;
	
	
	
	private CustomizedSurgery surgery;
	
	
	
	public OpenConfigurationWizardAction(CustomizedSurgery surgery) {
		this();
		setSurgery(surgery);
	}
	
	public OpenConfigurationWizardAction() {
		super(Local.getMessage("config"), UITools.ICON_CONFIGURATION);
	}

	public void setSurgery(CustomizedSurgery surgery) {
		this.surgery = surgery;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// get source and check access for it
		Component parent = (Component) e.getSource();
		if (!surgery.validateAccess(parent)) {
			return;
		}
		// run dialog
		SurgeryEditor editor = new SurgeryEditor(parent, surgery);
		// A new editor is built on each click, and DISPOSE_ON_CLOSE releases its window once it is
		// closed.
		editor.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		editor.run();
	}
	
}
