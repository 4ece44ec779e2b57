/*
 * Holds a surgery's name, address, lab customer id and a list of governmental ids. Report, by
 * contrast, keeps only a single surgeryGovernmentalId string.
 */
package de.brinotec.labconn2.commons.model;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class Surgery implements Serializable
{
    private static final long serialVersionUID = 5110026569044398444L;

    private List<String> governmentalIds;
    private String name;
    private Address address;
    private String labCustomerId;
}
