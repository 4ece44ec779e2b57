/*
 * Serializable pair of two final values, set by the Lombok all-arguments constructor and read
 * through generated getters.
 */
package de.brinotec.labconn2.commons;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class Tuple<A, B> implements Serializable {

	private static final long serialVersionUID = -820278010074975611L;

	private final A first;
	private final B second;
}
