/*
 * A typed, versioned resource whose properties are looked up by identifier; it restates the
 * property lookup methods from ContainsProperties and also carries external data.
 */
package com.galnonia.zenvonia.core.model;

import com.galnonia.zenvonia.core.ContainingExternalData;
import com.galnonia.zenvonia.core.Resource;

import java.util.Set;

public interface Model extends Resource, ContainsProperties, ContainingExternalData {

	public String getType();

	public String getVersion();

	@Override
	public Property getProperty(String propertyIdentifier);

	@Override
	public Set<String> getPropertyIdentifiers();

}
