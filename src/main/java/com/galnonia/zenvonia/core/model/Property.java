package com.galnonia.zenvonia.core.model;

import com.galnonia.zenvonia.core.ContainingExternalData;
import com.galnonia.zenvonia.core.model.calculation.Calculation;
import com.galnonia.zenvonia.core.validation.ValidationResult;

import java.util.Map;
import java.util.Set;

/**
 * A Property is itself a ContainsProperties, so properties nest and getProperty resolves child
 * identifiers.
 */
public interface Property extends ContainsProperties, ContainingExternalData {

	/**
	 * The unique identifier for the property relative to the model in which it is declared.
	 * 
	 * @return
	 */
	public String getId();

	public Type getType();

	public boolean isRequired();

	/**
	 * Keyed by string. Each subtype, such as LengthRestriction, adds its own typed getter.
	 */
	public Map<String, Restriction> getRestrictions();

	public Calculation<?> getCalculation();

	public Property getKeyProperty();

	public ValidationResult validate(Object value);

	@Override
	public Property getProperty(String propertyIdentifier);

	@Override
	public Set<String> getPropertyIdentifiers();

}
