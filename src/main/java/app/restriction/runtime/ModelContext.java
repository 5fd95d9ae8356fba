package app.restriction.runtime;

/**
 * Holds a TypeRegistry with a RestrictionFactory marker. Both are fixed at construction.
 */
public class ModelContext
{
    public final TypeRegistry typeRegistry;
    public final RestrictionFactory restrictionFactory;

    public ModelContext(TypeRegistry typeRegistry, RestrictionFactory restrictionFactory)
    {
        this.typeRegistry = typeRegistry;
        this.restrictionFactory = restrictionFactory;
    }
}
