package app.restriction.runtime;

/**
 * Holds a TypeRegistry with an EmptyRestrictionValue marker. Both are fixed at construction.
 */
public class RestrictionPair
{
    public final TypeRegistry restriction;
    public final EmptyRestrictionValue marker;

    public RestrictionPair(TypeRegistry restriction, EmptyRestrictionValue marker)
    {
        this.restriction = restriction;
        this.marker = marker;
    }
}
