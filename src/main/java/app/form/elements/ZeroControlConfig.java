/*
 * Records at construction whether a zero control is included and returns that flag through the
 * configuration interface.
 */
package app.form.elements;

import com.galnonia.zenvonia.core.form.input.ZeroControlConfiguration;

/**
 * Configuration for displaying a zero control.
 */
public class ZeroControlConfig implements ZeroControlConfiguration
{
    public ZeroControlConfig(boolean includeZeroControl, ZeroControlToken token) {
        // Only the flag is kept; the token argument is not stored.
        this.includeZeroControl = includeZeroControl;
    }
    public final boolean includeZeroControl;

    @Override
    public boolean getIncludeZeroControl() {
        return includeZeroControl;
    }
}
