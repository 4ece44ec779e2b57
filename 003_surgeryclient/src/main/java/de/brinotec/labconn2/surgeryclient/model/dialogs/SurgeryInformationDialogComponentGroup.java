/*
 * Builds the dialog section for editing a surgery's governmental ids, name and address, and turns
 * the entered values into a CustomizedSurgery. The constructor copies any given surgery's values
 * into the widgets and adds each widget with its validators. The list of ids is edited only
 * through the create and delete actions of a ListManagementDialogComponent; create opens a
 * SurgeryGovernmentalIdWizard. getValue reads every widget back when called, so it reflects
 * whatever the user has entered up to then.
 */
package de.brinotec.labconn2.surgeryclient.model.dialogs;

import de.brinotec.labconn2.commons.model.Address;
import de.brinotec.labconn2.commons.model.Surgery;
import de.brinotec.labconn2.commons.swing.dialogs.DefaultListDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentGroup;
import de.brinotec.labconn2.commons.swing.dialogs.LabeledTextFieldDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.ListManagementDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.validators.IntegerValueValidator;
import de.brinotec.labconn2.commons.swing.dialogs.validators.NonEmptyListValidator;
import de.brinotec.labconn2.commons.swing.dialogs.validators.NonEmptyTextValidator;
import de.brinotec.labconn2.commons.swing.dialogs.validators.TextMaxLengthValidator;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.dialogs.wizards.SurgeryGovernmentalIdWizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Surgery Information Dialog Component Group
 *
 */
public class SurgeryInformationDialogComponentGroup
    extends DialogComponentGroup< CustomizedSurgery >
{

    private static final long serialVersionUID = 7473588560478281808L;
    
    // Create default Components
    private DefaultListDialogComponent< String > surgeryGovernmantalIds
        = new DefaultListDialogComponent< String >();
    /**
     * Assigned inside the add(...) calls in the constructor, so they are set once construction
     * finishes and getValue depends on that.
     */
    private LabeledTextFieldDialogComponent surgeryName;
    private LabeledTextFieldDialogComponent surgeryAddressStreet;
    private LabeledTextFieldDialogComponent surgeryAddressZipCode;
    private LabeledTextFieldDialogComponent surgeryAddressCity;
    
    /**
     * Constructs a SurgeryInformationDialogComponentGroup
     * @param surgery (optional): The surgery to display
     */
    public SurgeryInformationDialogComponentGroup( Surgery surgery )
    {
        super( Local.getMessage( "surgery.info.title" ) );
        
        // Two rows are visible before the list scrolls.
        surgeryGovernmantalIds.setVisibleRowCount( 2 );
        
        // Empty-string defaults let the text fields start blank when no surgery is given or when
        // it has no address.
        String name = "";
        String street = "";
        String zip = "";
        String city = "";
        
        // Get attributes of surgery (if any)
        if( surgery != null )
        {
            // Existing ids are copied into the list component, so later edits change the list and
            // not the surgery that was passed in.
            surgeryGovernmantalIds.addElements( surgery.getGovernmentalIds() );
            
            name = surgery.getName();
            Address surgeryAddress = surgery.getAddress();
            // With a null address, street, zip code and city keep their empty defaults while the
            // name is still taken from the surgery.
            if( surgeryAddress != null )
            {
                street = surgeryAddress.getStreet();
                zip = surgeryAddress.getZipCode();
                city = surgeryAddress.getCity();
            }
        }
        
        add( new JLabel( Local.getMessage( "surgery.info.BSNRs" ) ) );
        // The manager wraps the same list instance that getValue reads, so elements added or
        // removed here appear in the result.
        ListManagementDialogComponent< String > manager
            = new ListManagementDialogComponent< String >(
                surgeryGovernmantalIds, 5 );
        // The group gets a NonEmptyListValidator, which ties the result to the list of ids.
        manager.addValidator( new NonEmptyListValidator() );
        // The manager only raises action commands; this listener carries out create and delete on
        // the list itself.
        manager.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                // Handle create and delete actions
                if( e.getActionCommand().equals(
                    "dialog.component.list.element.create" ) )
                {
                    // The wizard is given this group as its owner component.
                    SurgeryGovernmentalIdWizard wiz
                        = new SurgeryGovernmentalIdWizard(
                            SurgeryInformationDialogComponentGroup.this );
                    wiz.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
                    // An id is appended only when the wizard returns OK_OPTION; cancelling or
                    // closing it leaves the list as it was.
                    if( wiz.run() == JOptionPane.OK_OPTION )
                        surgeryGovernmantalIds.addElement(
                            wiz.getCreatedGovernmentalId() );
                }
                else if( e.getActionCommand().equals(
                    "dialog.component.list.element.delete" ) )
                {
                    // Remove selected Governmental_ID
                    surgeryGovernmantalIds.removeElementAt(
                        surgeryGovernmantalIds.getSelectedIndex() );
                }
            }
        } );
        add( manager );
        
        // The field is assigned and added to the group in one expression, so add order sets the
        // order on screen: ids, name, street, zip code, city.
        add( surgeryName = new LabeledTextFieldDialogComponent(
                Local.getMessage( "surgery.info.name" ), name ) );
        surgeryName.addValidator( new NonEmptyTextValidator() );
        surgeryName.addValidator( new TextMaxLengthValidator( 60 ) );
        
        add( surgeryAddressStreet = new LabeledTextFieldDialogComponent(
                Local.getMessage( "address.street" ), street ) );
        surgeryAddressStreet.addValidator( new NonEmptyTextValidator() );
        surgeryAddressStreet.addValidator( new TextMaxLengthValidator( 60 ) );
        
        add( surgeryAddressZipCode = new LabeledTextFieldDialogComponent(
                Local.getMessage( "address.zipCode" ), zip ) );
        surgeryAddressZipCode.addValidator( new NonEmptyTextValidator() );
        // The zip code has three validators: non-empty, at most 7 characters, and an
        // IntegerValueValidator.
        surgeryAddressZipCode.addValidator( new TextMaxLengthValidator( 7 ) );
        surgeryAddressZipCode.addValidator( new IntegerValueValidator() );
        
        add( surgeryAddressCity = new LabeledTextFieldDialogComponent(
                Local.getMessage( "address.city" ), city ) );
        surgeryAddressCity.addValidator( new NonEmptyTextValidator() );
        surgeryAddressCity.addValidator( new TextMaxLengthValidator( 60 ) );
    }

    @Override
    public CustomizedSurgery getValue()
    {
        // Only ids, name and address come from this form; every other constructor argument is
        // passed as null or false, so those values are not taken from the surgery that was
        // displayed.
        return new CustomizedSurgery(
            surgeryGovernmantalIds.getValue(),
            surgeryName.getValue(),
            new Address( surgeryAddressStreet.getValue(),
                surgeryAddressZipCode.getValue(),
                surgeryAddressCity.getValue() ),
            null, false, null, null, null, null, null, null );
    }

}
