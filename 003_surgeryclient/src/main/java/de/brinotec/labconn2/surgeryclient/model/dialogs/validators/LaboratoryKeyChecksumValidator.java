/*
 * Validates a checksum typed for the laboratory key by asking the surgery to verify it against its
 * current laboratory account name. Null or empty input is rejected without that call. Any
 * exception from the check is logged with a message matched to its type and counted as invalid.
 */
package de.brinotec.labconn2.surgeryclient.model.dialogs.validators;

import de.brinotec.labconn2.commons.swing.dialogs.DialogComponentValidator;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;

import java.net.MalformedURLException;

import org.apache.log4j.Logger;

public class LaboratoryKeyChecksumValidator implements DialogComponentValidator<String> {
	private Logger LOGGER = Logger.getLogger(LaboratoryKeyChecksumValidator.class);
	private CustomizedSurgery surgery;

	public LaboratoryKeyChecksumValidator(CustomizedSurgery surgery) {
		this.surgery = surgery;
	}

	@Override
	public boolean validate(String value) {
		if (value == null || value.isEmpty())
			return false;
		// Read on each validation, so changes to the surgery made after construction are used.
		String laboratoryId = surgery.getLaboratoryAccountName();
		try {
			if (surgery.validateLaboratoryThroughKeyChecksum(laboratoryId, value))
				return true;
		} catch (MalformedURLException e) {
			LOGGER.error(Local.getMessage("surgery.server.address.invalid"), e);
		} catch (IllegalArgumentException e) {
			LOGGER.error(Local.getMessage("exceptions.key.exchange.invalid.laboratory"), e);
		} catch (IllegalStateException e) {
			LOGGER.error(Local.getMessage("exceptions.key.exchange.no.laboratory.key"), e);
		} catch (Exception e) {
			// other exceptions
			LOGGER.error(Local.getMessage("exceptions.key.exchange.general"), e);
		}
		// Reached when the check returns false or throws.
		return false;
	}
}
