/*
 * Runtime comparison restriction built from a JSON single-value restriction. The constructor keeps
 * its name and passes the raw value through the type's deserialize, keeping the result only if it
 * is Comparable. Both fields are final, so the instance does not change after construction.
 */
package app.restriction.runtime;

import com.galnonia.zenvonia.core.impl.TranslatableType;
import com.galnonia.zenvonia.core.json.restrictions.SingleValueRestriction;
import com.galnonia.zenvonia.core.model.restriction.ComparableValueRestriction;

public class ComparableValueRestrictionImpl implements ComparableValueRestriction
{
    public final String restrictionName;
    public final Comparable<?> value;

    public ComparableValueRestrictionImpl(TranslatableType type, SingleValueRestriction restriction)
    {
        this.restrictionName = restriction.getRestriction();

        Object rawValue = type.deserialize(restriction.getValue());

        // A null result fails this test too and throws.
        if ( rawValue instanceof Comparable )
            this.value = (Comparable) rawValue;
        else
            throw new IllegalArgumentException( "unable to create a comparable value" );
    }
    
    @Override
    public String getRestriction()
    {
        return this.restrictionName;
    }

    @Override
    public Comparable<?> getValue()
    {
        return this.value;
    }
}
