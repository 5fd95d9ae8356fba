/*
 * Holds the list of field names for a duration input and returns that same list through the
 * duration configuration interface.
 */
package app.form.elements;

import com.galnonia.zenvonia.core.form.input.DurationInputConfiguration;

import java.util.List;

/**
 * Configuration object for duration input configuration.
 */
public class DurationConfig implements DurationInputConfiguration
{
    public DurationConfig(List<String> fields)
    {
        this.fields = fields;
    }

    public final List<String> fields;

    @Override
    public List<String> getFields() {
        return fields;
    }

}
