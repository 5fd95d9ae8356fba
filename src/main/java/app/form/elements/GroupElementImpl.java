/*
 * Group element that holds the child elements the factory has already built, the group's id and an
 * optional relevance condition. The condition is built once from the JSON definition, with its
 * property resolved against the container passed in. Relevance is available only for property
 * value conditions; every other case leaves it null.
 */
package app.form.elements;

import com.galnonia.zenvonia.core.form.Element;
import com.galnonia.zenvonia.core.form.types.GroupElement;
import com.galnonia.zenvonia.core.json.JSONCondition;
import com.galnonia.zenvonia.core.json.JSONGroupElement;
import com.galnonia.zenvonia.core.json.JSONPropertyValueCondition;
import com.galnonia.zenvonia.core.model.ContainsProperties;
import com.galnonia.zenvonia.core.model.Property;
import com.galnonia.zenvonia.core.model.rules.EvaluationCondition;
import com.galnonia.zenvonia.core.model.rules.ValueBasedCondition;

import java.util.List;

public class GroupElementImpl extends BaseElement implements GroupElement {

    public final List<Element> elements;
    public final String id;
    public final ValueBasedCondition relevant;

    /**
     * The elements list is stored as given, and the factory passes the list it built for the JSON
     * group's children.
     */
    public GroupElementImpl(JSONGroupElement jsonGroupElement, Property property, List<Element> elements, ContainsProperties modelProperties, DisplayContext cc) {
        super(jsonGroupElement, property, cc);
        this.id = jsonGroupElement.getId();
        this.elements = elements;

        ValueBasedCondition builtRelevant = null;
        JSONCondition unbuiltRelevant = jsonGroupElement.getRelevant();
        // Only property value conditions are turned into a condition; any other JSON condition
        // type leaves the group with no relevance rule.
        if (unbuiltRelevant != null && unbuiltRelevant instanceof JSONPropertyValueCondition) {
            JSONPropertyValueCondition jsonCopy = (JSONPropertyValueCondition) unbuiltRelevant;
            // The referenced property is looked up in the surrounding container, not in the
            // group's own bound property.
            Property prop = modelProperties.getProperty(jsonCopy.getReference());
            // EqualityCondition accepts only "eq", so any other operator in the JSON makes the
            // whole group fail to construct.
            builtRelevant = new EqualityCondition(jsonCopy.getOperator(), prop, jsonCopy.getValue());
        }
        relevant = builtRelevant;
    }

    @Override
    public List<Element> getElements() {

        return elements;
    }

    @Override
    public String getId() {

        return id;
    }

    @Override
    public EvaluationCondition getRelevant() {

        return relevant;
    }
}
