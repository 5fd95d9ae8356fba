package com.galnonia.zenvonia.core.instance.submitted;

import com.galnonia.zenvonia.core.form.Form;
import com.galnonia.zenvonia.core.instance.Instance;
import com.galnonia.zenvonia.core.json.submitted.JSONSubmittedFormInstance;

/**
 * A binding instance merger that returns instances with values from the model instantiated and bound to the
 * appropriate elements
 */
public interface SubmittedFormInstanceFactory {

    /**
     * Bind an existing model based instance to the supplied form and return the instance with values
     * 
     * @param form
     *            the form bound to
     * @param instance
     *            the submitted data and values from the model
     * @return the form instance with model data bound
     */
    public JSONSubmittedFormInstance merge(Form form, Instance instance);
}
