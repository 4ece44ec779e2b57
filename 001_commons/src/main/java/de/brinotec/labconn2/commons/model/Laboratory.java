/*
 * Serializable laboratory record of id, name and a nested Address, which serializes along with it;
 * Lombok generates accessors and both constructors.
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
public class Laboratory implements Serializable {

	private static final long serialVersionUID = -3869980161609354015L;

	private String id;
	private String name;
	private Address address;
}
