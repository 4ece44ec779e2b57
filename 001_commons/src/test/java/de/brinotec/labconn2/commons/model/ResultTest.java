package de.brinotec.labconn2.commons.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResultTest {

	/**
	 * Builds a result with only the fields the pathology state depends on; null boundaries or a
	 * null indicator stand for missing data.
	 */
	private static Result result(String value, String minValue, String maxValue, BoundaryValueIndicator indicator) {
		Result result = new Result();
		result.setValue(value);
		result.setMinValue(minValue);
		result.setMaxValue(maxValue);
		result.setIndicator(indicator);
		return result;
	}

	@Test
	public void pathologyStateFollowsBoundariesThenIndicator() {
		// 5.5 lies between 3.5 and 7.0, so the boundaries decide and no indicator is needed.
		assertEquals(PathologyState.INSIDE, result("5.5", "3.5", "7.0", null).getPathologyState());
		// a value that is no plain number falls back to the laboratory's indicator
		assertEquals(PathologyState.OUTSIDE, result("<0.5", "3.5", "7.0", BoundaryValueIndicator.VERY_LOW).getPathologyState());
		// A value that cannot be compared, with no indicator, leaves the state undecided.
		assertEquals(PathologyState.UNKNOWN, result("<0.5", "3.5", "7.0", null).getPathologyState());
		// without boundaries, any indicator marks the result as pathological
		assertEquals(PathologyState.OUTSIDE, result("2", null, null, BoundaryValueIndicator.LOW).getPathologyState());
	}
}
