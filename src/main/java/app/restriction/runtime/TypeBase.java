/*
 * Stores the identifier and Java class shared by the translatable types; subclasses supply the
 * serialize and deserialize conversions.
 */
package app.restriction.runtime;

import com.galnonia.zenvonia.core.impl.TranslatableType;

public abstract class TypeBase implements TranslatableType
{
    public TypeBase(String typeIdentifier, Class<?> javaClass)
    {
        this.typeIdentifier = typeIdentifier;
        this.javaClass = javaClass;
    }
    public final String typeIdentifier;
    /**
     * PropertyImpl checks values against this class with isAssignableFrom, so instances of
     * subclasses also pass.
     */
    public final Class<?> javaClass;

    @Override
    public Class<?> getJavaClass()
    {
        return javaClass;
    }

    @Override
    public String getTypeIdentifier()
    {
        return typeIdentifier;
    }
}
