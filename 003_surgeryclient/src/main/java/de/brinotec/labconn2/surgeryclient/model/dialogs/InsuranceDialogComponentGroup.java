/*
 * Builds the insurance part of an order form from an optional Insurance and reads it back as a new
 * Insurance. The constructor prefills four top-level rows and falls back to INSURANCE and MEMBER
 * when the enum values are missing. It then calls initDetailedInsurances, which adds a card group
 * holding a health and a non-health subgroup. That method also registers two listeners on the
 * accounting-type combo box: one receives the card group and the type-to-card map, the other
 * receives the non-health subgroup. getValue gathers the four rows plus both subgroups' values, so
 * the result includes the hidden card's data as well.
 */
package de.brinotec.labconn2.surgeryclient.model.dialogs;

import de.brinotec.labconn2.commons.model.AccountingType;
import de.brinotec.labconn2.commons.model.Insurance;
import de.brinotec.labconn2.commons.model.InsurantType;
import de.brinotec.labconn2.commons.swing.LocalizedRenderer;
import de.brinotec.labconn2.commons.swing.dialogs.ADialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.CardLayoutDialogComponentGroup;
import de.brinotec.labconn2.commons.swing.dialogs.DialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentGroup;
import de.brinotec.labconn2.commons.swing.dialogs.LabeledComboBoxDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.LabeledTextFieldDialogComponent;
import de.brinotec.labconn2.commons.swing.dialogs.validators.OrStringValidator;
import de.brinotec.labconn2.commons.swing.dialogs.validators.TextMaxLengthValidator;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.dialogs.accountingtypes.AccountingTypeListener;
import de.brinotec.labconn2.surgeryclient.model.dialogs.accountingtypes.HealthInsuranceDialogComponentGroup;
import de.brinotec.labconn2.surgeryclient.model.dialogs.accountingtypes.NonHealthInsuranceDialogComponentGroup;
import de.brinotec.labconn2.surgeryclient.model.dialogs.accountingtypes.PrivateTariffToggler;
import de.brinotec.labconn2.surgeryclient.model.dialogs.validators.EhcNumberValidator;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;

public class InsuranceDialogComponentGroup extends DialogComponentGroup<Insurance> {
	private static final long serialVersionUID = -2133668016308807419L;

	/**
	 * Pixel width given to the first component of each of the four rows so they line up.
	 */
	private static final int LEFT_COLUMN_DEFAULT_WIDTH = 135;

	private LabeledComboBoxDialogComponent<AccountingType> insuranceAccountingType;

	private LabeledTextFieldDialogComponent insuranceInsurantNumber;
	private LabeledTextFieldDialogComponent insuranceEhcNumber;
	private LabeledComboBoxDialogComponent<InsurantType> insuranceInsurantType;

	private HealthInsuranceDialogComponentGroup healthInsurance;

	private NonHealthInsuranceDialogComponentGroup nonHealthInsurance;


	public InsuranceDialogComponentGroup(Insurance insurance) {
		super(Local.getMessage("order.wizard.insuranceInfos"));

		// Starting values used when insurance is null: the text rows start empty and the enums are
		// filled in just below.
		AccountingType accountingType = null;
		String insurantNumber = "";
		String ehcNumber = "";
		InsurantType insurantType = null;

		if (insurance != null) {
			accountingType = insurance.getAccountingType();
			insurantNumber = insurance.getInsurantNumber();
			ehcNumber = insurance.getEhcNumber();
			insurantType = insurance.getInsurantType();

		}
		// The fallback is applied before accountingType is passed to initDetailedInsurances, so it
		// also decides which card opens first.
		if (accountingType == null)
			accountingType = AccountingType.INSURANCE;
		if (insurantType == null)
			insurantType = InsurantType.MEMBER;

		// Insurance infos: accounting type, insurant number, eHC number, insurant type
		{
			// initialize components
			this.add(this.insuranceAccountingType = new LabeledComboBoxDialogComponent<AccountingType>(
					Local.getMessage("order.wizard.accountingType"), AccountingType.values(), accountingType, false));
			this.insuranceAccountingType
					.setRenderer(new LocalizedRenderer(de.brinotec.labconn2.commons.localization.Local.MESSAGES));
			ADialogComponent.setPreferredAndMinimumComponentWidth(this.insuranceAccountingType.getFirstComponent(),
					LEFT_COLUMN_DEFAULT_WIDTH);

			this.add(this.insuranceInsurantNumber = new LabeledTextFieldDialogComponent(Local
					.getMessage("insurantNumber"), insurantNumber));
			ADialogComponent.setPreferredAndMinimumComponentWidth(this.insuranceInsurantNumber.getFirstComponent(),
					LEFT_COLUMN_DEFAULT_WIDTH);
			// Validators
			this.insuranceInsurantNumber.addValidator(new TextMaxLengthValidator(60));

			this.add(this.insuranceEhcNumber = new LabeledTextFieldDialogComponent(Local.getMessage("ehcNumber"),
					ehcNumber));
			ADialogComponent.setPreferredAndMinimumComponentWidth(this.insuranceEhcNumber.getFirstComponent(),
					LEFT_COLUMN_DEFAULT_WIDTH);
			// Validators
			this.insuranceEhcNumber.addValidator(new EhcNumberValidator());

			// At least one of those must be filled
			this.insuranceInsurantNumber.addValidator(new OrStringValidator(insuranceEhcNumber));
			// The cross-reference is set up in both directions, so validating either field also
			// consults the other one.
			this.insuranceEhcNumber.addValidator(new OrStringValidator(insuranceInsurantNumber));

			this.add(this.insuranceInsurantType = new LabeledComboBoxDialogComponent<InsurantType>(
					Local.getMessage("order.wizard.insurantType"), InsurantType.values(), insurantType, false));
			this.insuranceInsurantType.setRenderer(new LocalizedRenderer(de.brinotec.labconn2.commons.localization.Local.MESSAGES));
			ADialogComponent.setPreferredAndMinimumComponentWidth(this.insuranceInsurantType.getFirstComponent(),
					LEFT_COLUMN_DEFAULT_WIDTH);
		}

		// Must run after insuranceAccountingType exists, because the detail setup reads its combo
		// box and registers listeners on it.
		this.initDetailedInsurances(insurance, accountingType);

	}

	/**
	 * Creates each subgroup from the matching part of insurance, or from null when there is none.
	 * Both subgroups go into a card layout keyed "health" and "nonHealth", which is then tied to
	 * the accounting-type combo box.
	 */
	private void initDetailedInsurances(Insurance insurance, AccountingType initialAccountingType) {
		// initialize components
		this.healthInsurance = new HealthInsuranceDialogComponentGroup(insurance != null ? insurance
				.getHealthInsurance() : null);
		this.nonHealthInsurance = new NonHealthInsuranceDialogComponentGroup(insurance != null ? insurance
				.getNonHealthInsurance() : null);

		String healthCardName = "health";
		String nonHealthCardName = "nonHealth";

		// create maps for card layout
		Map<String, DialogComponent<? extends Object>> detailedInsurancesMap = new HashMap<String, DialogComponent<? extends Object>>();
		detailedInsurancesMap.put(healthCardName, this.healthInsurance);
		detailedInsurancesMap.put(nonHealthCardName, this.nonHealthInsurance);

		// INSURANCE uses the health card, while PRIVATE, SENDER and OTHER share the non-health
		// card. An AccountingType left out of this map makes get return null.
		Map<AccountingType, String> detailedInsurancesCardMappings = new HashMap<AccountingType, String>();
		detailedInsurancesCardMappings.put(AccountingType.INSURANCE, healthCardName);
		detailedInsurancesCardMappings.put(AccountingType.PRIVATE, nonHealthCardName);
		detailedInsurancesCardMappings.put(AccountingType.SENDER, nonHealthCardName);
		detailedInsurancesCardMappings.put(AccountingType.OTHER, nonHealthCardName);

		// Example: an insurance whose type is SENDER opens on "nonHealth", while a null insurance
		// falls back to INSURANCE and opens "health".
		String initialComponent = detailedInsurancesCardMappings.get(initialAccountingType);

		CardLayoutDialogComponentGroup<Object> detailedInsuranceInformations;

		// init component
		this.add(detailedInsuranceInformations = new CardLayoutDialogComponentGroup<Object>(
				detailedInsurancesMap, initialComponent));

		JComboBox accountingTypeComboBox = this.insuranceAccountingType.getComboBox();

		// add listener
		this.insuranceAccountingType.addValueChangeListener(new AccountingTypeListener(accountingTypeComboBox,
				detailedInsuranceInformations, detailedInsurancesCardMappings));
		this.insuranceAccountingType
				.addValueChangeListener(new PrivateTariffToggler(accountingTypeComboBox, this.nonHealthInsurance));
	}


	/**
	 * Builds a fresh Insurance on every call from the current row values. Both subgroup values are
	 * included whichever card is showing.
	 */
	@Override
	public Insurance getValue() {
		return new Insurance(this.insuranceAccountingType.getValue(), this.insuranceInsurantNumber
				.getValue(), this.insuranceEhcNumber.getValue(), this.insuranceInsurantType.getValue(),
				this.healthInsurance.getValue(), this.nonHealthInsurance.getValue());
	}
}
