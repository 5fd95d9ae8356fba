/*
 * Length restriction whose length is the inherited single value cast to Integer; @JsonIgnore keeps
 * Jackson from writing it as a separate property.
 */
package app.restriction.json;

import com.galnonia.zenvonia.core.model.restriction.LengthRestriction;
import com.fasterxml.jackson.annotation.JsonIgnore;

public abstract class JsonLengthRestriction extends JsonValueRestriction implements LengthRestriction
{
    @Override
    @JsonIgnore
    public Integer getLength()
    {
        return (Integer) getValue();
    }

}
