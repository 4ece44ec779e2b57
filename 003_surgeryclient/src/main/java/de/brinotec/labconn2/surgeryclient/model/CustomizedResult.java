/*
 * Turns a general Result into a subclass that also holds its own database id. The pipe constructor
 * copies the source's values through the parent constructor, while the id starts unset and, once
 * assigned, can only be assigned again to an equal value.
 */
package de.brinotec.labconn2.surgeryclient.model;

import de.brinotec.labconn2.commons.model.Result;

public class CustomizedResult extends Result
{
	private static final long serialVersionUID = -6723706249269815828L;
	
	/**
	 * Null until setId is called; the pipe constructor never copies one.
	 */
	private String id;
	
	/**
	 * Pipe Constructor for instantiating customized result objects from general results
	 */
	public CustomizedResult(Result result)
	{
		super(	result.getResultType(),
				result.getTestId(),
				result.getTestName(),
				result.getTestState(),
				result.getSampleId(),
				result.getSampleIdx(),
				result.getSampleName(),
				result.getSampleSpec(),
				result.getSampleDate(),
				result.getValue(), 
				result.getMinValue(), 
				result.getMaxValue(), 
				result.getUnit(), 
				result.getValueText(), 
				result.getNormalValueText(), 
				result.getIndicator(), 
				result.getComment(), 
				result.getServices());
	}

	public void setId(String id)
	{
		// Once an id exists, both null and a different value throw. Example: after "a", setId("a")
		// passes and setId("b") throws.
		if(getId() != null && !getId().equals(id))
			throw new IllegalArgumentException("Cannot change database id!");
		
		this.id = id;
	}
	
	public String getId()
	{
		return id;
	}
	
	/**
	 * Empty constructor for usage with JPA that does nothing at all.
	 */
	public CustomizedResult()
	{}
}
