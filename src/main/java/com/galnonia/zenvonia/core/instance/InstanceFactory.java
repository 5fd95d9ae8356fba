package com.galnonia.zenvonia.core.instance;

import com.galnonia.zenvonia.core.form.Form;
import com.galnonia.zenvonia.core.json.JSONInstance;
import com.galnonia.zenvonia.core.model.Model;

/**
 * Support for {@link Instance} management
 */
public interface InstanceFactory {

    /**
     * @return an {@link Instance} instantiated from a form
     */
    public Instance createInstance(Form form);

    /**
     * Instantiate an instance from a JSON instance
     * 
     * @param form
     *            the form to which the instance is associated
     * @param source
     *            the json instance data
     * @return the instance
     */
    public Instance createInstance(Form form, JSONInstance source);

    /**
     * Instantiate an instance connected to a specific form
     * 
     * @param form
     *            the form to instantiate
     * @param id
     *            the id to assign to the instance
     */
    public Instance createInstance(Form form, String id);

    /**
     * @return an {@link Instance} instantiated from a model
     */
    public Instance createInstance(Model model);

    /**
     * Instantiate an instance from a JSON instance
     * 
     * @param model
     *            the model to which the json instance is associated
     * @param source
     *            the json instance data
     * @return the instance
     */
    public Instance createInstance(Model model, JSONInstance source);

    /**
     * serialize an instance to JSON
     * 
     * @param instance
     *            the instance
     * @return {@link JSONInstance} the json representation of the instance
     */
    public JSONInstance serializeInstance(Instance instance);
}
