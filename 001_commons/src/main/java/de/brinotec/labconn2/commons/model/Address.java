/*
 * Serializable, mutable holder for street, zip code and city; Lombok generates getters, setters,
 * an empty constructor and an all-fields constructor.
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
public class Address implements Serializable {

	private static final long serialVersionUID = -8993929979242091896L;

	private String street;
	private String zipCode;
	private String city;
}
