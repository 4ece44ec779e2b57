package de.brinotec.labconn2.surgeryclient.persistence;

import de.brinotec.labconn2.surgeryclient.model.CustomizedDoctor;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;

import java.util.List;

/**
 * Factory to delegate the creation of surgery database data for a newly
 * created database to the user of the {@link SurgeryDAOFactory}.
 * 
 */
public interface SurgeryFactory {

	/**
	 * Creates a new surgery, whose data is used in the DAO's data
	 * structure. The implementor might assume that this factory is only called,
	 * if the underlying data source has no surgery representation.
	 * 
	 * @return an instance of CustomizedSurgery, which represents the local one of the
	 *         connected lab.
	 */
	CustomizedSurgery createSurgery();

	/**
	 * Creates a new list of the surgeries doctors with respect to the newly
	 * created surgery. The implementor might assume that this factory is only called,
	 * if the underlying data source has no doctor representation.
	 */
	List<CustomizedDoctor> createDoctors();
	
}
