/*
 * Serializable bean describing a health insurance: its name and number, the PricingRule applied,
 * and two dates about the insurance card. Lombok supplies the getters, setters and empty
 * constructor.
 */
package de.brinotec.labconn2.commons.model;

import java.beans.ConstructorProperties;
import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter @Setter
@NoArgsConstructor
public class HealthInsurance implements Serializable {

	private static final long serialVersionUID = 4897538532586878280L;
	
    private String insuranceName;
    private String insuranceNumber;
    private PricingRule pricingRule;
    private Date lastCardReadDate;
    private Date cardExpirationDate;

    /**
     * The listed names must stay in the same order as the parameters, because bean tools match
     * them by position to rebuild the object.
     */
    @ConstructorProperties({"insuranceName", "insuranceNumber", "pricingRule", "lastCardReadDate", "cardExpirationDate"})
    public HealthInsurance(final String insuranceName, final String insuranceNumber, final PricingRule pricingRule,
			final Date lastCardReadDate, final Date cardExpirationDate) {
		this.insuranceName = insuranceName;
		this.insuranceNumber = insuranceNumber;
		this.pricingRule = pricingRule;
		this.lastCardReadDate = lastCardReadDate;
		this.cardExpirationDate = cardExpirationDate;
	}
}
