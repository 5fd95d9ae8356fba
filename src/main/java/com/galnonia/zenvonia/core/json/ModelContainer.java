/*
 * A container exposing a JSONModel; Jackson reads it as JSONModelContainer.
 */
package com.galnonia.zenvonia.core.json;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

@JsonDeserialize(as=JSONModelContainer.class)
public interface ModelContainer extends Container
{
	public JSONModel getModel();
}
