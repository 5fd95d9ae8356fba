/*
 * Type whose serialize and deserialize both return their argument unchanged, including null.
 */
package app.restriction.runtime;

public class IdentityType extends TypeBase
{
    public IdentityType(String typeIdentifier, Class<?> clazz)
    {
        super(typeIdentifier, clazz);
    }

    @Override
    public Object deserialize(Object o)
    {
        return o;
    }

    @Override
    public Object serialize(Object o)
    {
        return o;
    }
}
