package com.galnonia.zenvonia.core.instance.submitted;

import com.galnonia.zenvonia.core.form.ContainsElements;
import com.galnonia.zenvonia.core.form.Element;
import com.galnonia.zenvonia.core.form.Form;
import com.galnonia.zenvonia.core.instance.Instance;
import com.galnonia.zenvonia.core.json.submitted.JSONSubmittedFormInstance;
import com.galnonia.zenvonia.core.json.submitted.JSONSubmittedPropertyElement;

import java.util.ArrayList;

/**
 * <p>Factory class that merges a form and an instance together into a {@link JSONSubmittedFormInstance} by setting
 * the display values of each form element from the {@link Instance}</p>
 */
public class SubmittedFormInstanceFactoryImpl implements SubmittedFormInstanceFactory {

    /**
     * Builds the top-level result from the form's root element. Id, submitter and timestamp come
     * from the instance, not from the form.
     */
    @Override
    public JSONSubmittedFormInstance merge(Form form, Instance instance) {
        JSONSubmittedFormInstance json = new JSONSubmittedFormInstance();
        json.setId(instance.getId());
        JSONSubmittedPropertyElement e = traverse(form.getRootElement(), instance);
        // Only the root's children and label are kept. The root's own type, comment and display
        // values, computed by traverse, are dropped.
        json.setElements(e.getElements());
        json.setFormLabel(e.getLabel());
        json.setSubmitterUserId(instance.getSubmitterUserId());
        json.setSubmitTimestamp(instance.getSubmitTimestamp());
        return json;
    }

    /**
     * merge instance values into this form element
     *
     * @param element
     *            the form element
     * @param instance
     *            the instance containing the values to be merged into the form element
     */
    private void setInstanceValue(Element element, Instance instance, JSONSubmittedPropertyElement json){
        // The element computes its own display values from the instance. Container elements get
        // them too, not only leaves.
        json.setDisplayValues(element.getDisplayValues(instance));
    }

    /**
     * traverse the form and set values into the elements
     *
     * @param element
     *            the element we are working on
     * @param instance
     *            the instance containing the values to be merged in
     * @return JSONSubmittedPropertyElement
     */
    private JSONSubmittedPropertyElement traverse(Element element, Instance instance){
        // Depth-first copy of the form tree. Recursion depth equals the form's nesting depth.
        JSONSubmittedPropertyElement jsonElement = new JSONSubmittedPropertyElement();
        jsonElement.setElementType(element.getType());
        jsonElement.setLabel(element.getLabel());
        jsonElement.setComment(element.getComment());
        setInstanceValue(element, instance, jsonElement);
        // Leaf elements leave their child list unset (null). Containers always get a list, which
        // is empty if they have no children.
        if (element instanceof ContainsElements) {
            ArrayList<JSONSubmittedPropertyElement> elements = new ArrayList<>();
            for (Element ce : ((ContainsElements) element).getElements()) {
                elements.add(traverse(ce, instance));
            }
            jsonElement.setElements(elements);
        }
        return jsonElement;
    }
}
