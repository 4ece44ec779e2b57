/*
 * Serializable bean for the non-health insurance part: the invoice recipient's last and first
 * name, street and city, plus a PricingRule and a PrivateTariff. Lombok generates the getters,
 * setters and no-argument constructor.
 */
package de.brinotec.labconn2.commons.model;

import java.beans.ConstructorProperties;
import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter @Setter
@NoArgsConstructor
public class NonHealthInsurance implements Serializable {

	private static final long serialVersionUID = 7728770429054581599L;
	
    private String invoiceRecipientLastName;
    private String invoiceRecipientFirstName;
    private String invoiceRecipientStreet;
    private String invoiceRecipientCity;
    private PricingRule pricingRule; // enum
    private PrivateTariff privateTariff; // enum

    /**
     * Parameter order matches the ConstructorProperties list, with last name before first name;
     * changing only one of the two lists makes bean tools assign the wrong fields.
     */
    @ConstructorProperties({"invoiceRecipientLastName", "invoiceRecipientFirstName", "invoiceRecipientStreet", "invoiceRecipientCity", "pricingRule", "privateTariff"})
	public NonHealthInsurance(String invoiceRecipientLastName, String invoiceRecipientFirstName,
			String invoiceRecipientStreet, String invoiceRecipientCity, PricingRule pricingRule,
			PrivateTariff privateTariff) {
		this.invoiceRecipientLastName = invoiceRecipientLastName;
		this.invoiceRecipientFirstName = invoiceRecipientFirstName;
		this.invoiceRecipientStreet = invoiceRecipientStreet;
		this.invoiceRecipientCity = invoiceRecipientCity;
		this.pricingRule = pricingRule;
		this.privateTariff = privateTariff;
	}

}
