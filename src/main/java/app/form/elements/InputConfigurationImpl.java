/*
 * Holds the parsed input settings for an input element: duration, keyboard, unit label and zero
 * control. Lombok generates the getters and setters, and every field stays null until a setter
 * assigns it.
 */
package app.form.elements;

import com.galnonia.zenvonia.core.form.input.DurationInputConfiguration;
import com.galnonia.zenvonia.core.form.input.InputConfiguration;
import com.galnonia.zenvonia.core.form.input.KeyboardInputConfiguration;
import com.galnonia.zenvonia.core.form.input.UnitLabelConfiguration;
import com.galnonia.zenvonia.core.form.input.ZeroControlConfiguration;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InputConfigurationImpl implements InputConfiguration {

    public DurationInputConfiguration durationConfiguration;
    public KeyboardInputConfiguration keyboardConfiguration;
    public UnitLabelConfiguration unitLabelConfiguration;
    public ZeroControlConfiguration zeroControlConfiguration;

    /**
     * The EmptyHolder argument is ignored; the only caller shown passes null.
     */
    public InputConfigurationImpl(EmptyHolder holder) {}
}
