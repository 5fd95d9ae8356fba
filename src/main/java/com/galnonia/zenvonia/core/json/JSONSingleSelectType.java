/*
 * A concrete select type that adds nothing to JSONSelectType, so it can be instantiated.
 */
package com.galnonia.zenvonia.core.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class JSONSingleSelectType extends JSONSelectType
{	
	private static final long serialVersionUID = 1L;
}
