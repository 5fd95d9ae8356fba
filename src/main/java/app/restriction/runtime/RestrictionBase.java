/*
 * Base for runtime restrictions: it keeps the source restriction and reports its name by asking
 * that restriction.
 */
package app.restriction.runtime;

import com.galnonia.zenvonia.core.model.Restriction;

public abstract class RestrictionBase implements ValidatingRestriction
{
    public RestrictionBase(Restriction restriction)
    {
        this.restriction = restriction;
    }

    public final Restriction restriction;

    @Override
    public String getRestriction()
    {
        // The name is read from the wrapped restriction on each call, so a null restriction throws
        // here.
        return restriction.getRestriction();
    }
}
