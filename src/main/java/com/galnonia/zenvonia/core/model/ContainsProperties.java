/*
 * Looks up child properties by identifier and exposes the set of identifiers available.
 */
package com.galnonia.zenvonia.core.model;

import java.util.Set;

public interface ContainsProperties {

	public Property getProperty(String propertyIdentifier);

	Set<String> getPropertyIdentifiers();
}
