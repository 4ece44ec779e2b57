/*
 * Serializable bean holding a doctor's governmental id, name and surgery, with Lombok generating
 * the getters, setters and no-argument constructor.
 */
package de.brinotec.labconn2.commons.model;

import java.beans.ConstructorProperties;
import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter @Setter
public class Doctor implements Serializable {

	private static final long serialVersionUID = 1329521151905249998L;
	
    private String governmentalId;
    private String name;
    private Surgery surgery;

    /**
     * ConstructorProperties names the arguments in order, so bean tools can rebuild an instance
     * through this constructor.
     */
    @ConstructorProperties({"governmentalId", "name", "surgery"})
    public Doctor(String governmentalId, String name, Surgery surgery) {
        this.governmentalId = governmentalId;
        this.name = name;
        this.surgery = surgery;
    }
}
