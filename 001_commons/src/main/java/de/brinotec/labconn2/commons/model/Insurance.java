/*
 * Serializable bean that groups insurance data: the AccountingType, insurant and ehc numbers, the
 * InsurantType, and two nested parts, a HealthInsurance and a NonHealthInsurance.
 */
package de.brinotec.labconn2.commons.model;

import java.beans.ConstructorProperties;
import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter @Setter
@NoArgsConstructor
public class Insurance implements Serializable {

	private static final long serialVersionUID = 1195698068543978389L;
	
    private AccountingType accountingType;
    private String insurantNumber;
    private String ehcNumber;
    private InsurantType insurantType; // enum
    /**
     * The two nested parts are independent references that may both be set or left null; nothing
     * here ties the one in use to the accounting type.
     */
    private HealthInsurance healthInsurance;
    private NonHealthInsurance nonHealthInsurance;

    @ConstructorProperties({ "accountingType", "insurantNumber", "ehcNumber", "insurantType", "healthInsurance",
			"nonHealthInsurance" })
	public Insurance(final AccountingType accountingType, final String insurantNumber, final String ehcNumber,
			final InsurantType insurantType, final HealthInsurance healthInsurance, final NonHealthInsurance nonHealthInsurance) {
		this.accountingType = accountingType;
		this.insurantNumber = insurantNumber;
		this.ehcNumber = ehcNumber;
		this.insurantType = insurantType;
		this.healthInsurance = healthInsurance;
		this.nonHealthInsurance = nonHealthInsurance;
	}
}
