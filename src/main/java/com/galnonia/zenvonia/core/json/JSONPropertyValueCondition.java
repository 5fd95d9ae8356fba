/*
 * A condition that pairs a reference string with an expected value of any type; both are held as
 * plain fields.
 */
package com.galnonia.zenvonia.core.json;

public class JSONPropertyValueCondition extends JSONCondition
{
	private static final long serialVersionUID = 1L;
	
	private String reference;
	private Object value;
	
	public String getReference()
	{
		return reference;
	}

	public Object getValue()
	{
		return value;
	}

	public void setReference(final String reference)
	{
		this.reference = reference;
	}
	
	public void setValue(final Object value)
	{
		this.value = value;
	}
}
