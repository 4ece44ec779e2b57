package de.brinotec.labconn2.surgeryclient.model.dialogs.accountingtypes;

import de.brinotec.labconn2.commons.model.AccountingType;
import de.brinotec.labconn2.commons.swing.dialogs.ValueChangeListener;

import javax.swing.JComboBox;

/**
 * This class listens for changes in the accounting type combo box. Once its
 * "valueChanged()" method gets invoked, it shows or hides the private
 * tariff combo box according to the selection.
 *
 */
public class PrivateTariffToggler
    implements ValueChangeListener
{

    // The JComboBox that holds the possible accounting types to select.
    private JComboBox accountingTypes;
    
    // The NonHealthInsuranceDialogComponentGroup that holds private tariff.
    private NonHealthInsuranceDialogComponentGroup nonHealthInsurance;
    
    /**
     * Constructs an PrivateTariffToggler with the given dependencies.
     *
     * @param accountingTypes The accounting types combo box.
     * @param nonHealthInsurance The NonHealthInsuranceDialogComponentGroup of
     * the dialog.
     */
    public PrivateTariffToggler( JComboBox accountingTypes,
        NonHealthInsuranceDialogComponentGroup nonHealthInsurance )
    {
        this.accountingTypes = accountingTypes;
        this.nonHealthInsurance = nonHealthInsurance;
    }


    @Override
    public void valueChanged()
    {
        // The cast requires AccountingType items; a missing selection yields null, which matches
        // neither type below.
        AccountingType type = ( AccountingType ) accountingTypes.
            getSelectedItem();
        
        // The tariff is shown only for PRIVATE and SENDER; every other type, or no selection,
        // hides it.
        boolean mustShowPrivateTariff = type == AccountingType.PRIVATE
            || type == AccountingType.SENDER;
        
        nonHealthInsurance.showPrivateTariff( mustShowPrivateTariff );
    }

}
