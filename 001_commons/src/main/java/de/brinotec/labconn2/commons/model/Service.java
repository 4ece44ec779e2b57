/*
 * Holds one service entry listed under a Result. All six fields, costs and factor included, are
 * plain strings, so no numeric parsing happens here. Instances are serializable and filled through
 * Lombok-generated constructors and accessors.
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
public class Service implements Serializable
{
    private static final long serialVersionUID = 7845587339891364474L;

    private String cipher;
    private String costs;
    private String examinationType;
    private String factor;
    private String reason;
    private String accountingOfficer;
}
