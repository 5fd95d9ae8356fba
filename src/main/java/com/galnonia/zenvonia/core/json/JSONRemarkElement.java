/*
 * An element whose inherited reference key Jackson ignores, along with any unknown key.
 */
package com.galnonia.zenvonia.core.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(value="reference", ignoreUnknown=true)
public class JSONRemarkElement extends JSONElement
{
	private static final long serialVersionUID = 1L;
}
