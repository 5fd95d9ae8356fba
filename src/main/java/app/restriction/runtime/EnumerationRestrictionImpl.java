/*
 * Runtime enumeration restriction: the constructor copies the name and deserializes each JSON item
 * through the given type into a HashSet. Order is therefore lost, and items that are equal after
 * deserializing collapse into one, as with two equal date strings under LocalDateType. getItems
 * returns that live set.
 */
package app.restriction.runtime;

import com.galnonia.zenvonia.core.impl.TranslatableType;
import com.galnonia.zenvonia.core.json.restrictions.EnumerationRestriction;

import java.util.Collection;
import java.util.HashSet;

public class EnumerationRestrictionImpl implements EnumerationRestriction
{
    public final String restrictionName;
    public final Collection<Object> items;

    public EnumerationRestrictionImpl(TranslatableType type, EnumerationRestriction enumerationRestriction)
    {
        this.restrictionName = enumerationRestriction.getRestriction();

        items = new HashSet<Object>();

        for ( Object item : enumerationRestriction.getItems() )
        {
            Object deserializedItem = type.deserialize( item );
            items.add( deserializedItem );
        }
    }
    
    @Override
    public Collection<Object> getItems()
    {
        return items;
    }

    @Override
    public String getRestriction()
    {
        return this.restrictionName;
    }
}
