/*
 * Builds the runtime element tree from parsed JSON form elements. The public entry point looks up
 * each element's model property by its reference and hands off to a private dispatcher. The
 * dispatcher handles repeat elements separately, builds children for container elements by
 * recursing through the entry point, and then picks a concrete element class by checking JSON
 * interfaces in a fixed order. Serialization goes the other way by returning the JSON kept inside
 * any BaseElement.
 */
package app.form.elements;

import com.galnonia.zenvonia.core.form.Element;
import com.galnonia.zenvonia.core.form.types.InputType;
import com.galnonia.zenvonia.core.form.types.LocationType;
import com.galnonia.zenvonia.core.form.types.MultimediaType;
import com.galnonia.zenvonia.core.form.types.SelectType;
import com.galnonia.zenvonia.core.json.JSONCustomElement;
import com.galnonia.zenvonia.core.json.JSONElement;
import com.galnonia.zenvonia.core.json.JSONFormReferenceElement;
import com.galnonia.zenvonia.core.json.JSONGroupElement;
import com.galnonia.zenvonia.core.json.JSONRepeatElement;
import com.galnonia.zenvonia.core.json.JsonContainsElements;
import com.galnonia.zenvonia.core.model.ContainsProperties;
import com.galnonia.zenvonia.core.model.Property;

import java.util.ArrayList;
import java.util.List;

public class DefaultElementFactory implements ElementFactory {

    /**
     * A repeat resolves two properties: the object property, found in the current container by the
     * inner element's reference, and the key property, found inside that object property by the
     * repeat's own reference.
     */
    private Element createRepeatElement(ContainsProperties modelProperties, JSONRepeatElement jsonRepeatElement, DisplayContext cc) {

        JSONElement jsonElement = jsonRepeatElement.getElement();
        Property objectProperty = modelProperties.getProperty(jsonElement.getReference());
        Property keyProperty = objectProperty.getProperty(jsonRepeatElement.getReference());
        // The object property is passed both as the bound property and as the container, so
        // references inside the repeated element resolve against the object's properties rather
        // than the outer model.
        Element repeatedElement = createElement(objectProperty, jsonElement, objectProperty, cc);
        return new RepeatElementImpl(jsonRepeatElement, keyProperty, repeatedElement, cc);
    }

    @Override
    public Element createElement(JSONElement jsonElement, ContainsProperties modelProperties, DisplayContext cc) {
        return createElement(
                modelProperties.getProperty(jsonElement.getReference()),
                jsonElement,
                modelProperties, cc);
    }

    /**
     * Works only for elements this factory produced, because it returns the JSON definition each
     * BaseElement keeps; any other Element implementation gets UnsupportedOperationException.
     */
    public JSONElement serializeElement(Element element) {
        if (!(element instanceof BaseElement)) {
            throw new UnsupportedOperationException("The DefaultJSONElementFactory can only serialize any Element object created by it.");
        }

        return ((BaseElement) element).jsonElement;
    }

    /**
     * The checks run in a fixed order, so a JSON element that implements several of these
     * interfaces gets the first match, for example group before input and input before select.
     */
    private Element createElement(Property modelProperty, JSONElement jsonElement, ContainsProperties modelProperties, DisplayContext cc) {

        // Repeat Elements get special treatment: their properties are looked up from the keys (references).
        if (jsonElement instanceof JSONRepeatElement) {
            return createRepeatElement(modelProperties, (JSONRepeatElement) jsonElement, cc);
        }

        // Contains Elements get special treatment to iterate the children.
        List<Element> children = null;
        // Children are built for any element that contains elements, even when the chosen class
        // below, such as location or multimedia, drops them.
        if (jsonElement instanceof JsonContainsElements) {
            JsonContainsElements jsonContainsElements = (JsonContainsElements) jsonElement;
            children = new ArrayList<>();
            for (JSONElement jsonChild : jsonContainsElements.getElements()) {
                // Each child goes back through the public entry point with the same container, so
                // its reference resolves against that container and not against this element's
                // property.
                Element newChild = createElement(jsonChild, modelProperties, cc);
                children.add(newChild);
            }
        }

        if (jsonElement instanceof JSONGroupElement) {
            return new GroupElementImpl((JSONGroupElement) jsonElement, modelProperty, children, modelProperties, cc);

        } else if (jsonElement instanceof InputType) {
            return new InputElementImpl(jsonElement, modelProperty, (InputType) jsonElement, children, cc);

        } else if (jsonElement instanceof SelectType) {
            return new SelectElementImpl(jsonElement, modelProperty, (SelectType) jsonElement, children, cc);

        } else if (jsonElement instanceof LocationType) {
            return new LocationElementImpl(jsonElement, modelProperty, (LocationType) jsonElement, cc);

        } else if (jsonElement instanceof MultimediaType) {
            return new MultimediaElementImpl(jsonElement, modelProperty, (MultimediaType) jsonElement, cc);

        } else if (jsonElement instanceof JSONFormReferenceElement) {
            return new FormReferenceImpl(jsonElement, modelProperty, (JSONFormReferenceElement) jsonElement, cc);

        } else if (jsonElement instanceof JSONCustomElement) {
            return new CustomFormElement(jsonElement, modelProperty, (JSONCustomElement) jsonElement, cc);

        } else {
            // Any JSON element that matches none of the known kinds becomes a plain BaseElement.
            return new BaseElement(jsonElement, modelProperty, cc);
        }
    }
}
