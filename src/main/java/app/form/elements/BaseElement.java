/*
 * Base form element that wraps a parsed JSON element definition, the model property it is bound to
 * and a display context. It copies the type, label and comment out of the JSON at construction and
 * keeps the JSON itself so the element factory can serialize it back. Display text for instance
 * values comes from the context's value provider, through an overridable hook that subclasses can
 * replace.
 */
package app.form.elements;

import com.galnonia.zenvonia.core.form.Element;
import com.galnonia.zenvonia.core.instance.Instance;
import com.galnonia.zenvonia.core.json.JSONElement;
import com.galnonia.zenvonia.core.model.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BaseElement implements Element {

    public final String type;
    public final Property property;
    public final CharSequence label;
    public final CharSequence comment;

    public final DisplayContext context;
    public final JSONElement jsonElement;

    public BaseElement(JSONElement jsonElement, Property property, DisplayContext cc) {

        // The context is stored before the checks run, but a null context still fails construction
        // below.
        context = cc;

        if (jsonElement == null) throw new IllegalArgumentException("jsonElement");
        if (jsonElement.getType() == null) throw new IllegalArgumentException("type");
        Objects.requireNonNull(cc, "Must supply a contextConfiguration");

        this.jsonElement = jsonElement;
        this.type = jsonElement.getType();
        this.property = property;
        this.label = jsonElement.getLabel();
        this.comment = jsonElement.getComment();
    }

    /**
     * Subclasses override this hook, so every path through getDisplayValues picks up their own
     * labels before this provider fallback.
     */
    public String displayValueOf(Object value) {

        return context.displayValueProvider.generateDisplayValue(property, value);
    }

    @Override
    public CharSequence getComment() {

        return comment;
    }

    @Override
    public List<String> getDisplayValues(Instance instance) {

        // An element with no bound property returns null here, not an empty list.
        if (property == null) return null;
        List<Object> values = instance.getValuesAsNonNullList(property.getId());
        List<String> display = new ArrayList<>();
        // Each stored value is mapped through the overridable displayValueOf, keeping list order.
        for (Object value : values) {

            display.add(displayValueOf(value));
        }
        return display;
    }

    @Override
    public CharSequence getLabel() {

        return label;
    }

    @Override
    public Property getProperty() {

        return property;
    }

    @Override
    public String getType() {

        return type;
    }
}
