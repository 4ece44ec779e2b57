/*
 * Builds the dialog section for a patient's health insurance data and returns it as a
 * HealthInsurance. The constructor takes initial values from an optional insurance, fills in a
 * default pricing rule, then adds five rows: name, number, pricing rule, last card read date and
 * card expiration date. Every row's first component gets the same fixed width so the rows line up
 * in a column. getValue reads all five widgets fresh each time it is called.
 */
package de.brinotec.labconn2.surgeryclient.model.dialogs.accountingtypes;

import de.brinotec.labconn2.commons.model.HealthInsurance;
import de.brinotec.labconn2.commons.model.PricingRule;
import de.brinotec.labconn2.commons.swing.LocalizedRenderer;
import de.brinotec.labconn2.commons.swing.dialogs.ADialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentGroup;
import de.brinotec.labconn2.commons.swing.dialogs.LabeledComboBoxDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.LabeledJXDatePickerDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.LabeledTextFieldDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.validators.ImplicationValidator;
import de.brinotec.labconn2.commons.swing.dialogs.validators.IntegerValueValidator;
import de.brinotec.labconn2.commons.swing.dialogs.validators.NonEmptyTextValidator;
import de.brinotec.labconn2.commons.swing.dialogs.validators.TextMaxLengthValidator;
import de.brinotec.labconn2.commons.swing.dialogs.validators.ValidValidator;
import de.brinotec.labconn2.surgeryclient.localization.Local;

import java.util.Date;

/**
 * Health Insurance Dialog Component Group
 *
 */
public class HealthInsuranceDialogComponentGroup
    extends DialogComponentGroup< HealthInsurance >
{

    private static final long serialVersionUID = 4652645770027648759L;
    
    /**
     * Pixel width given to the first component of every row so the rows align;
     * NonHealthInsuranceDialogComponentGroup uses 130 for the same purpose.
     */
    private static final int LEFT_COLUMN_DEFAULT_WIDTH = 120;
    
    // Create default Components
    private LabeledTextFieldDialogComponent insuranceName;
    private LabeledTextFieldDialogComponent insuranceNumber;
    private LabeledComboBoxDialogComponent< PricingRule > pricingRule;
    private LabeledJXDatePickerDialogComponent lastCardReadDate;
    private LabeledJXDatePickerDialogComponent cardExpirationDate;
    
    /**
     * Constructs a HealthInsuranceDialogComponentGroup
     * @param insurance (optional): The insurance to display
     */
    public HealthInsuranceDialogComponentGroup( HealthInsurance insurance )
    {
        super( Local.getMessage( "order.wizard.healthInsuranceInfos" ) );
        
        // Defaults for a new entry: blank text, no pricing rule, and null dates, which leave the
        // date pickers without a date.
        String insuranceNameInfo = "";
        String insuranceNumberInfo = "";
        PricingRule pricingRuleInfo = null;
        Date lastCardReadDateInfo = null;
        Date cardExpirationDateInfo = null;
        
        // Get attributes if any
        if( insurance != null )
        {
            insuranceNameInfo = insurance.getInsuranceName();
            insuranceNumberInfo = insurance.getInsuranceNumber();
            // A stored null pricing rule is replaced below with PricingRule.BMAE, so the combo box
            // always starts with a selection.
            pricingRuleInfo = insurance.getPricingRule();
            lastCardReadDateInfo = insurance.getLastCardReadDate();
            cardExpirationDateInfo = insurance.getCardExpirationDate();
        }
        
        // Make sure that the pricingRule can be displayed in the combo box
        if( pricingRuleInfo == null )
            pricingRuleInfo = PricingRule.BMAE;
        
        // The ordering of these add calls is the ordering of rows in the section.
        add( insuranceName = new LabeledTextFieldDialogComponent(
            Local.getMessage( "order.wizard.insuranceName" ),
            insuranceNameInfo ) );
        // Applied to each row's first component with the same constant so all rows share one
        // column edge.
        ADialogComponent.setPreferredAndMinimumComponentWidth(
            insuranceName.getFirstComponent(), LEFT_COLUMN_DEFAULT_WIDTH );
        insuranceName.addValidator( new NonEmptyTextValidator() );
        // The name is limited to 28 characters by TextMaxLengthValidator.
        insuranceName.addValidator( new TextMaxLengthValidator( 28 ) );

        add( insuranceNumber = new LabeledTextFieldDialogComponent(
            Local.getMessage( "order.wizard.insuranceNumber" ),
            insuranceNumberInfo ) );
        ADialogComponent.setPreferredAndMinimumComponentWidth(
            insuranceNumber.getFirstComponent(), LEFT_COLUMN_DEFAULT_WIDTH );
        insuranceNumber.addValidator( new NonEmptyTextValidator() );
        insuranceNumber.addValidator( new IntegerValueValidator() );
        // The number must be non-empty, pass IntegerValueValidator and have at most 5 characters,
        // so values like "12345" pass and "123456" or "12a" fail.
        insuranceNumber.addValidator( new TextMaxLengthValidator( 5 ) );

        // Every PricingRule value is offered here, unlike the non-health group, which offers only
        // three.
        add( pricingRule = new LabeledComboBoxDialogComponent(
            Local.getMessage( "order.wizard.pricingRule" ),
            PricingRule.values(), pricingRuleInfo, false ) );
        // The renderer uses the commons MESSAGES bundle, not this client's Local, so the enum
        // labels are looked up there.
        pricingRule.setRenderer( new LocalizedRenderer(
            de.brinotec.labconn2.commons.localization.Local.MESSAGES ) );
        ADialogComponent.setPreferredAndMinimumComponentWidth(
            pricingRule.getFirstComponent(), LEFT_COLUMN_DEFAULT_WIDTH );
        
        add( lastCardReadDate = new LabeledJXDatePickerDialogComponent(
            Local.getMessage( "order.wizard.lastCardReadDate" ),
            lastCardReadDateInfo ) );
        ADialogComponent.setPreferredAndMinimumComponentWidth(
            lastCardReadDate.getFirstComponent(), LEFT_COLUMN_DEFAULT_WIDTH );
        // Only the last read date gets a ValidValidator; the expiration date is checked against it
        // below.
        lastCardReadDate.addValidator( new ValidValidator() );
        
        add( cardExpirationDate = new LabeledJXDatePickerDialogComponent(
            Local.getMessage( "order.wizard.cardExpirationDate" ),
            cardExpirationDateInfo ) );
        ADialogComponent.setPreferredAndMinimumComponentWidth(
            cardExpirationDate.getFirstComponent(),
            LEFT_COLUMN_DEFAULT_WIDTH );
        // The expiration date picker's validation is linked to lastCardReadDate by passing that
        // component to ImplicationValidator.
        cardExpirationDate.addValidator(
            new ImplicationValidator( lastCardReadDate ) );
    }

    @Override
    public HealthInsurance getValue()
    {
        // The arguments go in the order name, number, pricing rule, last read date, expiration
        // date; the dates can be null when the pickers are empty.
        return new HealthInsurance(
            insuranceName.getValue(), insuranceNumber.getValue(),
            pricingRule.getValue(), lastCardReadDate.getValue(),
            cardExpirationDate.getValue() );
    }

}
