package app.restriction.runtime;

/**
 * It has no fields or methods, so instances differ only by identity.
 */
public class RestrictionFactory
{
    // Marker class
}
