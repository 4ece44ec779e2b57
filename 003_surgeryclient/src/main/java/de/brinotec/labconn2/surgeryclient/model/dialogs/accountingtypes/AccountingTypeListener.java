package de.brinotec.labconn2.surgeryclient.model.dialogs.accountingtypes;

import de.brinotec.labconn2.commons.model.AccountingType;
import de.brinotec.labconn2.commons.swing.dialogs.CardLayoutDialogComponentGroup;
import de.brinotec.labconn2.commons.swing.dialogs.ValueChangeListener;

import java.util.Map;

import javax.swing.JComboBox;

/**
 * This class listens for changes in the accounting type combo box. Once its "valueChanged()"
 * method gets invoked, it switches the user interface accordingly.
 *
 */
public class AccountingTypeListener
    implements ValueChangeListener
{

    // The JComboBox that holds the possible accounting types to select.
    private JComboBox comboBox;

    // The CardLayoutDialogComponentGroup that holds all the accounting types
    // components.
    private CardLayoutDialogComponentGroup< Object > cardLayoutGroup;

    // This Map connects each accounting type with one of the cards in the
    // card layout.
    private Map< AccountingType, String > cardMappings;


    /**
     * Constructs an AccountingTypeListener with the given dependencies.
     *
     * @param comboBox The accounting types combo box.
     * @param cardLayoutGroup The card layout group that holds all cards of the
     * accounting types.
     * @param cardMappings A map that connects each accounting type with a card
     * name in the card layout.
     */
    public AccountingTypeListener( JComboBox comboBox,
        CardLayoutDialogComponentGroup< Object > cardLayoutGroup,
        Map< AccountingType, String > cardMappings )
    {
        this.comboBox = comboBox;
        this.cardLayoutGroup = cardLayoutGroup;
        this.cardMappings = cardMappings;
    }


    /**
     * Shows the card mapped to the selected accounting type.
     */
    @Override
    public void valueChanged()
    {
        // The cast requires that the combo box holds only AccountingType items.
        AccountingType type = ( AccountingType ) comboBox.getSelectedItem();
        // Map.get returns null when nothing is selected or the type has no mapping, and that null
        // is passed on to show unchanged.
        String cardName = cardMappings.get( type );
        cardLayoutGroup.show( cardName );
    }

}
