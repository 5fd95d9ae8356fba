package app.form.elements;

/**
 * Empty marker class passed to the {@link UnitLabelConfig} constructor.
 */
public class UnitLabelToken
{
}
