/*
 * Base class for select elements. It holds selection items, nested child elements and selection
 * options, and serves them through SelectType and JsonContainsElements. Items are read as
 * JSONSelectionItem, because SelectionItem is an interface.
 */
package com.galnonia.zenvonia.core.json;

import com.galnonia.zenvonia.core.form.types.SelectType;
import com.galnonia.zenvonia.core.form.types.SelectionItem;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public abstract class JSONSelectType extends JSONElement implements SelectType, JsonContainsElements, Serializable
{	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts as an empty list, so getElements does not return null even when the input has no
	 * elements key.
	 */
	private List<JSONElement> elements = new ArrayList<JSONElement>();
	
	/**
	 * Has no default value, so getItems returns null until items are set or read.
	 */
	@JsonDeserialize(contentAs=JSONSelectionItem.class)
	private List<SelectionItem> items;
	
	private SelectionOptions selection;

	@Override
	public List<JSONElement> getElements()
	{
		return elements;
	}

	@Override
	public List<SelectionItem> getItems()
	{
		return items;
	}

	@Override
	public SelectionOptions getSelection()
	{
		return selection;
	}

	@JsonSetter
	public void setElements(List<JSONElement> elements)
	{
		// A null argument, including an explicit JSON null, is replaced by an empty list. The
		// given list is stored as it is.
		if (elements == null) elements = new ArrayList<JSONElement>();
		this.elements = elements;
	}

	public void setItems(final List<SelectionItem> items)
	{
		this.items = items;
	}

	public void setSelection(final SelectionOptions selection)
	{
		this.selection = selection;
	}
}
