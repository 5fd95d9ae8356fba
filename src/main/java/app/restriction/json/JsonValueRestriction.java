package app.restriction.json;

import com.galnonia.zenvonia.core.json.restrictions.SingleValueRestriction;

/**
 * A base JSON restriction class that knows how to store a single value.
 */
public abstract class JsonValueRestriction extends JsonRestriction implements SingleValueRestriction
{
    /**
     * Untyped, so Jackson stores whatever the JSON holds, such as an Integer, a Double or a
     * String.
     */
    public Object value;

    @Override
    public Object getValue(){
        return value;
    }
}
