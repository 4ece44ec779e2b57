/*
 * Sorts records by order day with the newest first, then by patient last name, first name and
 * order id, each ascending. The comparator keeps no state, so the one shared INSTANCE can serve
 * every sort.
 */
package de.brinotec.labconn2.surgeryclient.model;

import de.brinotec.labconn2.commons.Tools;
import de.brinotec.labconn2.commons.model.Patient;

import java.util.Calendar;
import java.util.Comparator;

public class CoreBusinessObjectComparator implements Comparator<CoreBusinessObject<?>> {

    public final static CoreBusinessObjectComparator INSTANCE = new CoreBusinessObjectComparator();

    @Override
    public int compare(CoreBusinessObject<?> first, CoreBusinessObject<?> second) {
		// Each date is copied into its own Calendar before Tools.removeTime is applied, so the
		// records' Date objects are left unchanged.
		Calendar cal = Calendar.getInstance();
		cal.setTime(first.getOrderDate());
		Tools.removeTime(cal);
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(second.getOrderDate());
		Tools.removeTime(cal1);
		int result = cal.compareTo(cal1);
		if (result != 0) {
			// wenn die daten ungleich sind,
			// wird für ein absteigendes sortieren immer eins von negativ auf positiv umgedreht
			return -result;
		}
		
		Patient patient0 = first.getPatient();
		String lastName0 = patient0 != null ? patient0.getLastName() : null;
		Patient patient1 = second.getPatient();
		String lastName1 = patient1 != null ? patient1.getLastName() : null;
		// A missing patient counts as missing names. A missing name sorts after a present one:
		// null against "Meier" returns 1. When both names are missing, the next key decides.
		if(lastName0 != null || lastName1 != null) {
			if(lastName0 == null) {
				return 1;
			}
			else if(lastName1 == null) {
				return -1;
			}
			result = lastName0.compareTo(lastName1);
            if (result != 0) {
                return result;
            }
		}
		
		String firstName0 = patient0 != null ? patient0.getFirstName() : null;
		String firstName1 = patient1 != null ? patient1.getFirstName() : null;
		if(firstName0 != null || firstName1 != null) {
			if(firstName0 == null) {
				return 1;
			}
			else if(firstName1 == null) {
				return -1;
			}
			result = firstName0.compareTo(firstName1);
			if(result != 0) {
				return result;
			}
		}
		
		// Final tie-breaker when day and both names are equal; the order ids are compared as
		// strings.
		result = first.getOrderId().compareTo(second.getOrderId());
		return result;
    }

}
