/*
 * Serializable patient record of name parts, gender, birth date, address and free information
 * text; Lombok generates accessors, an empty constructor and one taking all eight fields in
 * declared order.
 */
package de.brinotec.labconn2.commons.model;

import java.io.Serializable;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class Patient implements Serializable {

	private static final long serialVersionUID = 5576683207280266980L;

	private String nameAffix;
	private String lastName;
	private String firstName;
	private String title;
	private Gender gender;
	private Date dateOfBirth;
	private Address address;
	private String information;
}
