/*
 * One choice in a selection: a value of any type, a display label and alternative labels, with
 * getters and no setters. On output Jackson leaves out fields that are null or empty; on input it
 * skips unknown keys.
 */
package com.galnonia.zenvonia.core.json;

import com.galnonia.zenvonia.core.form.types.SelectionItem;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class JSONSelectionItem implements SelectionItem, Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Leaves the label and value null and keeps the empty alias list from the field initializer.
	 */
	public JSONSelectionItem()
	{
		
	}
	
	public JSONSelectionItem(final Object value, final String label)
	{
		this.value = value;
		this.label = label;
	}
	
	public JSONSelectionItem(final Object value, final String label, final List<String> aliasLabels)
	{
		this.value = value;
		this.label = label;
		this.aliasLabels = aliasLabels;
	}
	
	/**
	 * The initializer runs before each constructor body. The two-argument constructor therefore
	 * keeps an empty list, while the three-argument one replaces it with whatever it is given,
	 * including null.
	 */
	private List<String> aliasLabels = new ArrayList<String>();
	
	private String label;
	
	private Object value;
	
	@Override
	public List<String> getAliasLabels()
	{
		return aliasLabels;
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	@Override
	public Object getValue()
	{
		return value;
	}
}
