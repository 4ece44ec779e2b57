/*
 * Serializable, mutable pair of a test identifier and a name, with Lombok-generated getters,
 * setters, an empty and an all-fields constructor.
 */
package de.brinotec.labconn2.commons.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class LabTest implements Serializable {

	private static final long serialVersionUID = -2449639076226097319L;

	private String identifier;
	private String name;
}
