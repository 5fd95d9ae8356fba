package com.galnonia.zenvonia.core.instance;

import com.galnonia.zenvonia.core.ContainingExternalData;
import com.galnonia.zenvonia.core.form.Form;
import com.galnonia.zenvonia.core.instance.metadata.InstanceMetadata;
import com.galnonia.zenvonia.core.model.Model;
import com.galnonia.zenvonia.core.validation.ValidationResult;

import java.util.Collection;
import java.util.List;

/**
 * An instance of a {@link Form}, basically a set of values that, keyed by a reference string, relate to {@link Property}
 * objects in the {@link Model} that implements the {@link Form}
 */
public interface Instance extends ContainingExternalData, InstanceMetadata {

    /**
     * The {@link Form} that this is an instance of
     */
    public Form getForm();

    /**
     * the identifier for this instance
     */
    public String getId();

    /**
     * the {@link Model} instances are created from (and the {@link Model} that values can be stored)
     */
    public Model getModel();

    /**
     * the property references that are being instantiated
     */
    public Collection<String> getPropertyReferences();

    /**
     * an instance value
     * 
     * @param reference
     *            the {@link Property#getReference() reference} for the {@link Property property} the value corresponds
     *            to
     */
    public Object getValue(String reference);

    /**
     * the values for a property as a list, never null
     */
    public List<Object> getValuesAsNonNullList(String reference);

    /**
     * Set the value of a property
     * 
     * @param reference
     *            the {@link Property#getReference() reference} for the {@link Property property} the value corresponds
     *            to
     * @param value
     *            the data instance value
     */
    public void setValue(String reference, Object value);

    /**
     * validate a value for a specific property
     * 
     * @param reference
     *            the {@link Property#getReference() reference} for the {@link Property property}
     * @param value
     *            the value being validated
     * @return the {@link ValidationResult result}
     */
    public ValidationResult validate(String reference, Object value);
}
