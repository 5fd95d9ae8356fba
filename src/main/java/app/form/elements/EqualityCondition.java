/*
 * Value condition that checks whether an instance's value for one property equals a fixed value,
 * or whether a list value contains it. Only the "eq" operator is accepted, and that is enforced at
 * construction.
 */
package app.form.elements;

import com.galnonia.zenvonia.core.instance.Instance;
import com.galnonia.zenvonia.core.model.Property;
import com.galnonia.zenvonia.core.model.rules.ValueBasedCondition;

import java.util.List;
import java.util.Objects;

public class EqualityCondition implements ValueBasedCondition {

    public String operator;
    public Property property;
    public Object value;

    public EqualityCondition(String operator, Property property, Object value) {
        super();
        // Objects.equals puts the literal first, so a null operator is rejected with the same
        // exception rather than a NullPointerException.
        if (!Objects.equals("eq", operator)) {
            throw new UnsupportedOperationException("EqualityOnlyValueBasedCondition only supports the 'eq' operator.");
        }

        // Properties
        this.operator = operator;
        this.property = property;
        this.value = value;
    }

    @Override
    public boolean evaluate(Instance instance) {
        Object instVal = instance.getValue(this.property.getId());
        // An unset value never matches, not even a null target value.
        if (instVal == null) {
            return false;
        }
        // For list values this is a membership test: a stored value of ["a", "b"] matches a target
        // of "b".
        if (instVal instanceof List) {
            List<?> instList = (List<?>)instVal;
            return instList.contains(this.value);
        } else {
            // Scalar values go through equals, so the types must agree; an Integer 1 does not
            // equal a Long 1.
            return instVal.equals(this.value);
        }
    }

    @Override
    public String getOperator() {
        return this.operator;
    }

    @Override
    public Property getProperty() {
        return this.property;
    }

    @Override
    public Object getValue() {
        return this.value;
    }
}
