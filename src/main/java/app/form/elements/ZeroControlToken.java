package app.form.elements;

/**
 * Empty marker class passed to the {@link ZeroControlConfig} constructor.
 */
public class ZeroControlToken
{
}
