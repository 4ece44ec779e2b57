/*
 * Builds the dialog section for billing without health insurance: invoice recipient first and last
 * name, street, city, a pricing rule and a private tariff, returned as a NonHealthInsurance. The
 * constructor takes values from an optional insurance, fills in defaults for the two combo boxes,
 * then adds the rows with their validators and a shared first-column width. PrivateTariffToggler
 * calls showPrivateTariff when the accounting type changes, so the tariff row is shown only for
 * PRIVATE or SENDER types. getValue reads all six widgets whether or not the tariff row is
 * visible.
 */
package de.brinotec.labconn2.surgeryclient.model.dialogs.accountingtypes;

import de.brinotec.labconn2.commons.model.NonHealthInsurance;
import de.brinotec.labconn2.commons.model.PricingRule;
import de.brinotec.labconn2.commons.model.PrivateTariff;
import de.brinotec.labconn2.commons.swing.LocalizedRenderer;
import de.brinotec.labconn2.commons.swing.dialogs.ADialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentGroup;
import de.brinotec.labconn2.commons.swing.dialogs.LabeledComboBoxDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.LabeledTextFieldDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.validators.NonEmptyTextValidator;
import de.brinotec.labconn2.commons.swing.dialogs.validators.TextMaxLengthValidator;
import de.brinotec.labconn2.surgeryclient.localization.Local;

/**
 * Non Health Insurance Dialog Component Group
 *
 */
public class NonHealthInsuranceDialogComponentGroup
    extends DialogComponentGroup< NonHealthInsurance >
{
    
    private static final long serialVersionUID = 5050329200272850236L;
    
    /**
     * First-column width for every row here; ten pixels wider than in
     * HealthInsuranceDialogComponentGroup.
     */
    private static final int LEFT_COLUMN_DEFAULT_WIDTH = 130;
    
    // Create default Components
    private LabeledTextFieldDialogComponent invoiceRecipientLastName;
    private LabeledTextFieldDialogComponent invoiceRecipientFirstName;
    private LabeledTextFieldDialogComponent invoiceRecipientStreet;
    private LabeledTextFieldDialogComponent invoiceRecipientCity;
    private LabeledComboBoxDialogComponent< PricingRule > pricingRule;
    private LabeledComboBoxDialogComponent< PrivateTariff > privateTariff;
    
    /**
     * Constructs a NonHealthInsuranceDialogComponentGroup
     * @param insurance (optional): The insurance to display
     */
    public NonHealthInsuranceDialogComponentGroup(
        NonHealthInsurance insurance )
    {
        // Title of the section, taken from the client's localized messages.
        super( Local.getMessage( "order.wizard.nonInsuranceInfos" ) );
        
        String invoiceRecipientLastNameInfo = "";
        String invoiceRecipientFirstNameInfo = "";
        String invoiceRecipientStreetInfo = "";
        String invoiceRecipientCityInfo = "";
        // Null defaults are replaced below so both combo boxes start with a selection even when no
        // insurance is given.
        PricingRule pricingRuleInfo = null;
        PrivateTariff privateTariffInfo = null;
        
        // Get attributes if any
        if( insurance != null )
        {
            invoiceRecipientLastNameInfo
                = insurance.getInvoiceRecipientLastName();
            invoiceRecipientFirstNameInfo
                = insurance.getInvoiceRecipientFirstName();
            invoiceRecipientStreetInfo = insurance.getInvoiceRecipientStreet();
            invoiceRecipientCityInfo = insurance.getInvoiceRecipientCity();
            pricingRuleInfo = insurance.getPricingRule();
            privateTariffInfo = insurance.getPrivateTariff();
        }
        
        // Make sure that the pricingRule and privateTariff
        // can be displayed in combo boxes
        if( pricingRuleInfo == null )
            pricingRuleInfo = PricingRule.GOAE96;
        // PrivateTariff.PRIVATE is the starting tariff when none is stored; the pricing rule falls
        // back to GOAE96, one of the three options offered below.
        if( privateTariffInfo == null )
            privateTariffInfo = PrivateTariff.PRIVATE;
        
        // First name is added before last name, so it appears first on screen, while getValue
        // passes last name first to the NonHealthInsurance constructor.
        add( invoiceRecipientFirstName = new LabeledTextFieldDialogComponent(
            Local.getMessage( "order.wizard.invoiceRecipientFirstName" ),
            invoiceRecipientFirstNameInfo ) );
        ADialogComponent.setPreferredAndMinimumComponentWidth(
            invoiceRecipientFirstName.getFirstComponent(),
            LEFT_COLUMN_DEFAULT_WIDTH );
        invoiceRecipientFirstName.addValidator( new NonEmptyTextValidator() );
        invoiceRecipientFirstName.addValidator( new TextMaxLengthValidator(
            28 ) );

        add( invoiceRecipientLastName = new LabeledTextFieldDialogComponent(
            Local.getMessage( "order.wizard.invoiceRecipientLastName" ),
            invoiceRecipientLastNameInfo ) );
        ADialogComponent.setPreferredAndMinimumComponentWidth(
            invoiceRecipientLastName.getFirstComponent(),
            LEFT_COLUMN_DEFAULT_WIDTH );
        invoiceRecipientLastName.addValidator( new NonEmptyTextValidator() );
        // Both name fields accept at most 28 characters.
        invoiceRecipientLastName.addValidator( new TextMaxLengthValidator(
            28 ) );
        
        add( invoiceRecipientStreet = new LabeledTextFieldDialogComponent(
            Local.getMessage( "order.wizard.invoiceRecipientStreet" ),
            invoiceRecipientStreetInfo ) );
        ADialogComponent.setPreferredAndMinimumComponentWidth(
            invoiceRecipientStreet.getFirstComponent(),
            LEFT_COLUMN_DEFAULT_WIDTH );
        invoiceRecipientStreet.addValidator( new NonEmptyTextValidator() );
        // Street is limited to 28 characters and city, below, to 30.
        invoiceRecipientStreet.addValidator( new TextMaxLengthValidator( 28 ) );

        add( invoiceRecipientCity = new LabeledTextFieldDialogComponent(
            Local.getMessage( "order.wizard.invoiceRecipientCity" ),
            invoiceRecipientCityInfo ) );
        ADialogComponent.setPreferredAndMinimumComponentWidth(
            invoiceRecipientCity.getFirstComponent(),
            LEFT_COLUMN_DEFAULT_WIDTH );
        invoiceRecipientCity.addValidator( new NonEmptyTextValidator() );
        invoiceRecipientCity.addValidator( new TextMaxLengthValidator( 30 ) );

        // Only GOAE88, GOAE96 and BG are offered here, a subset of the rules in the health
        // insurance group.
        add( pricingRule = new LabeledComboBoxDialogComponent(
            Local.getMessage( "order.wizard.pricingRule" ),
            new PricingRule[] { PricingRule.GOAE88, PricingRule.GOAE96,
                    PricingRule.BG },
            pricingRuleInfo, false ) );
        pricingRule.setRenderer( new LocalizedRenderer(
            de.brinotec.labconn2.commons.localization.Local.MESSAGES ) );
        ADialogComponent.setPreferredAndMinimumComponentWidth(
            pricingRule.getFirstComponent(), LEFT_COLUMN_DEFAULT_WIDTH );
        
        // The tariff combo box offers every PrivateTariff value and uses the same commons-bundle
        // renderer as the pricing rule.
        add( privateTariff = new LabeledComboBoxDialogComponent(
            Local.getMessage( "order.wizard.privateTariff" ),
            PrivateTariff.values(), privateTariffInfo, false ) );
        privateTariff.setRenderer( new LocalizedRenderer(
            de.brinotec.labconn2.commons.localization.Local.MESSAGES ) );
        ADialogComponent.setPreferredAndMinimumComponentWidth(
            privateTariff.getFirstComponent(), LEFT_COLUMN_DEFAULT_WIDTH );
    }
    
    @Override
    public NonHealthInsurance getValue()
    {
        // The argument order is last name, first name, street, city, pricing rule, tariff; the
        // tariff is included even while its row is hidden.
        return new NonHealthInsurance(
            invoiceRecipientLastName.getValue(),
            invoiceRecipientFirstName.getValue(),
            invoiceRecipientStreet.getValue(),
            invoiceRecipientCity.getValue(),
            pricingRule.getValue(),
            privateTariff.getValue() );
    }
    
    /**
     * Shows or hides only the tariff row; its selected value is kept and still returned by
     * getValue.
     */
    public void showPrivateTariff( boolean show )
    {
        privateTariff.setVisible( show );
    }
    
}
