package de.brinotec.labconn2.surgeryclient.model;

import java.util.Comparator;

/**
 * Sorts doctors by name ignoring the case (as the database does), then by
 * governmental id and database id, so that each doctor has a unique position.
 */
public class DoctorComparator implements Comparator<CustomizedDoctor> {

	/**
	 * The comparator holds no state, so one shared instance serves every caller.
	 */
	public final static DoctorComparator INSTANCE = new DoctorComparator();

	@Override
	public int compare(CustomizedDoctor first, CustomizedDoctor second) {
		// Names tie regardless of case. The governmental id and then the database id break ties,
		// so two doctors only compare equal when all three match.
		int result = compare(first.getName(), second.getName(), String.CASE_INSENSITIVE_ORDER);
		if (result == 0)
			result = compare(first.getGovernmentalId(), second.getGovernmentalId(), null);
		if (result == 0)
			result = compare(first.getId(), second.getId(), null);
		return result;
	}

	private static int compare(String first, String second, Comparator<String> comparator) {
		if (first == null || second == null)
			return first == null ? (second == null ? 0 : 1) : -1;
		return comparator == null ? first.compareTo(second) : comparator.compare(first, second);
	}
}
