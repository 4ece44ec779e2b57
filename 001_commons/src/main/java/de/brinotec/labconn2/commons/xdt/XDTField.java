package de.brinotec.labconn2.commons.xdt;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * One line of an xDT file: the 4-digit field id and its content.
 */
@Getter
@AllArgsConstructor
public class XDTField {

	/**
	 * Both fields are Strings in constructor order, so swapped arguments still compile.
	 */
	private final String id;
	private final String content;
}
