/*
 * Form element for custom JSON elements that exposes the custom definition's map and custom type
 * name. Everything else comes from BaseElement.
 */
package app.form.elements;

import com.galnonia.zenvonia.core.form.types.CustomElement;
import com.galnonia.zenvonia.core.json.JSONCustomElement;
import com.galnonia.zenvonia.core.json.JSONElement;
import com.galnonia.zenvonia.core.model.Property;

import java.util.Map;

public class CustomFormElement extends BaseElement implements CustomElement {

    public final JSONCustomElement customElement;

    public CustomFormElement(JSONElement jsonElement, Property property, JSONCustomElement customElement, DisplayContext cc) {
        super(jsonElement, property, cc);
        this.customElement = customElement;
    }

    @Override
    public Map<String, Object> getCustom() {
        return customElement.getCustom();
    }

    /**
     * Both this and getType return the custom type name from the custom definition, not the JSON
     * type string held in the inherited type field.
     */
    @Override
    public String getCustomType() {
        return getType();
    }

    @Override
    public String getType() {
        return customElement.getCustomType();
    }
}
