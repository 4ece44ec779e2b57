/*
 * Password entry section for a surgery's user interface password, built on
 * PasswordConfirmationDialogComponent with localized title, new-password and confirm labels.
 */
package de.brinotec.labconn2.surgeryclient.model.dialogs;

import de.brinotec.labconn2.commons.swing.dialogs.PasswordConfirmationDialogComponent;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;

/**
 * Surgery UI Password Dialog Component Group
 *
 */
public class SurgeryUIPasswordDialogComponentGroup
    extends PasswordConfirmationDialogComponent
{
    private static final long serialVersionUID = -635604436931821451L;

    /**
     * Constructs a SurgeryUIPasswordDialogComponentGroup
     * @param surgery (optional): The surgery to edit the password of
     */
    public SurgeryUIPasswordDialogComponentGroup( CustomizedSurgery surgery )
    {
        // The prefilled value is the stored password only if the surgery is non-null and reports
        // hasUserInterfacePassword(); a null surgery or one without a password starts from an
        // empty string.
        super( Local.getMessage( "surgery.security.clientPassword" ),
            Local.getMessage( "config.password.new" ),
            Local.getMessage( "config.password.confirm" ),
            ( surgery != null && surgery.hasUserInterfacePassword() )
                ? surgery.getUserInterfacePassword() : "" );
    }

}
