/*
 * Repeat element that wraps exactly one repeated child and exposes two properties. The key
 * property is the one bound in BaseElement, while the object property comes from the repeated
 * child.
 */
package app.form.elements;

import com.galnonia.zenvonia.core.form.Element;
import com.galnonia.zenvonia.core.form.types.RepeatElement;
import com.galnonia.zenvonia.core.json.JSONRepeatElement;
import com.galnonia.zenvonia.core.model.Property;

import java.util.Collections;
import java.util.List;

public class RepeatElementImpl extends BaseElement implements RepeatElement {

    public final List<Element> elements;

    public RepeatElementImpl(JSONRepeatElement jsonRepeatElement, Property keyProperty, Element repeatedElement, DisplayContext cc) {
        // The key property becomes the inherited bound property, so getProperty and
        // getDisplayValues work on the key, not on the repeated object.
        super(jsonRepeatElement, keyProperty, cc);
        // A singleton list is immutable and always has one entry, so index 0 below is always
        // present.
        this.elements = Collections.singletonList(repeatedElement);
    }

    @Override
    public Element getElement() {

        return elements.get(0);
    }

    @Override
    public List<Element> getElements() {

        return elements;
    }

    @Override
    public Property getKeyProperty() {

        return property;
    }

    /**
     * The factory builds the repeated child with the object property, so this returns that object
     * property.
     */
    @Override
    public Property getObjectProperty() {

        return elements.get(0).getProperty();
    }
}
