/*
 * Holds one model property in a form Jackson can bind: an id, a type identifier, a required flag,
 * nested child properties, restrictions, a calculation and a map of external data. On output
 * Jackson skips any field that still has its default value, so a false flag, null lists and null
 * strings are left out. On input it skips unknown keys. Restrictions are read as JsonRestriction
 * objects, because Jackson cannot build the Restriction interface itself.
 */
package com.galnonia.zenvonia.core.json;

import com.galnonia.zenvonia.core.ContainingExternalData;
import com.galnonia.zenvonia.core.model.Restriction;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import app.restriction.json.JsonRestriction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_DEFAULT)
@JsonIgnoreProperties(ignoreUnknown=true)
public class JSONProperty implements Serializable, ContainingExternalData
{
	private static final long serialVersionUID = 1L;
	
	private JSONCalculation calculation;
	
	private Map<String, Object> external;
	
	@JsonProperty("id")
	private String id;
	
	/**
	 * Bound to the JSON key "required". If the key is absent, the primitive field stays false.
	 */
	@JsonProperty(value="required", defaultValue="false")
	private boolean isRequired;
	
	private String keyProperty;
	
	/**
	 * Child properties of the same shape, allowing a tree of properties; null until set.
	 */
	private List<JSONProperty> properties;
	
	@JsonDeserialize(contentAs=JsonRestriction.class)
	private List<Restriction> restrictions;
	
	@JsonProperty("type")
	private String typeIdentifier;
	
	public void addRestriction(final Restriction restriction)
	{
		// The list is created only when the first restriction is added, so a property without
		// restrictions keeps a null list and is written without one.
		if (restrictions == null) restrictions = new ArrayList<Restriction>();
		
		restrictions.add(restriction);
	}
	
	public JSONCalculation getCalculation()
	{
		return calculation;
	}

	@Override
	public Map<String, Object> getExternal()
	{
		return external;
	}
	
	public String getId()
	{
		return id;
	}
	
	public String getKeyProperty()
	{
		return keyProperty;
	}
	
	public List<JSONProperty> getProperties()
	{
		return properties;
	}
	
	/**
	 * Returns the stored list itself, or null if no restriction was ever added or read, so callers
	 * that iterate must check for null.
	 */
	public List<Restriction> getRestrictions()
	{
		return restrictions;
	}
	
	public String getTypeIdentifier()
	{
		return typeIdentifier;
	}

	public boolean isRequired()
	{
		return isRequired;
	}

	public void setCalculation(final JSONCalculation calculation)
	{
		this.calculation = calculation;
	}
	
	public void setExternal(final Map<String, Object> external)
	{
		this.external = external;
	}

	public void setId(final String id)
	{
		this.id = id;
	}
	
	public void setKeyProperty(final String keyProperty)
	{
		this.keyProperty = keyProperty;
	}

	public void setProperties(final List<JSONProperty> properties)
	{
		this.properties = properties;
	}

	public void setRequired(final boolean isRequired)
	{
		this.isRequired = isRequired;
	}
	
	public void setTypeIdentifier(final String typeIdentifier)
	{
		this.typeIdentifier = typeIdentifier;
	}
}
