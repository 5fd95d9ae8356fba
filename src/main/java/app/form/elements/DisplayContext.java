package app.form.elements;

import com.galnonia.zenvonia.core.form.display.DisplayValueProvider;

import lombok.RequiredArgsConstructor;

//
// Class used to place configurable context into the form elements being generated.
//

@RequiredArgsConstructor
public class DisplayContext {

    /**
     * BaseElement rejects a null context, so every element built from the form has a provider
     * available.
     */
    public final DisplayValueProvider displayValueProvider;
}
