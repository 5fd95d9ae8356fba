/*
 * Select element whose choice items are converted to the bound property's type when the element is
 * built. The constructor requires a property whose type is a TranslatableType and wraps each raw
 * item so its value is deserialized once through that type. Display text first looks for an item
 * with an equal value and uses its label, then falls back to the inherited value provider.
 */
package app.form.elements;

import com.galnonia.zenvonia.core.form.Element;
import com.galnonia.zenvonia.core.form.types.SelectType;
import com.galnonia.zenvonia.core.form.types.SelectTypeElement;
import com.galnonia.zenvonia.core.form.types.SelectionItem;
import com.galnonia.zenvonia.core.impl.TranslatableType;
import com.galnonia.zenvonia.core.json.JSONElement;
import com.galnonia.zenvonia.core.model.Property;
import com.galnonia.zenvonia.core.model.Type;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SelectElementImpl extends BaseElement implements SelectTypeElement {

    public final SelectType selectType;
    public final List<SelectionItem> items;
    public final List<Element> elements;

    public SelectElementImpl(JSONElement jsonElement, Property property, SelectType selectType, List<Element> elements, DisplayContext cc) {

        super(jsonElement, property, cc);
        this.selectType = selectType;
        this.elements = elements;

        // A null property throws NullPointerException here, and a property type that is not a
        // TranslatableType throws IllegalArgumentException.
        Type propType = property.getType();
        if (!(propType instanceof TranslatableType)) {
            throw new IllegalArgumentException("property");
        }
        TranslatableType transType = (TranslatableType) propType;
        List<SelectionItem> items = new ArrayList<>();
        List<SelectionItem> rawItems = selectType.getItems();
        // A definition with no items gives an empty list, not null.
        if (rawItems != null) {
            for (SelectionItem item : rawItems) {
                // Wrapping converts item values to the property's type, so they can be compared
                // directly with typed instance values in displayValueOf.
                items.add(new TranslatedSelectionItem(item, transType));
            }
        }
        this.items = items;
    }

    @Override
    public String displayValueOf(Object value) {

        // The first item whose deserialized value equals the instance value supplies the label; if
        // no item matches, the value provider formats the value.
        for (SelectionItem item : items) {
            if (Objects.equals(value, item.getValue())) {
                return item.getLabel();
            }
        }
        return super.displayValueOf(value);
    }

    @Override
    public List<Element> getElements() {

        return elements;
    }

    @Override
    public List<SelectionItem> getItems() {

        return items;
    }

    @Override
    public SelectionOptions getSelection() {

        return selectType.getSelection();
    }

    /**
     * Selection item that keeps the original item's labels but answers getValue with the value
     * deserialized by the property's type.
     */
    public static class TranslatedSelectionItem implements SelectionItem {

        public final SelectionItem wrappedItem;
        public final Object translatedValue;

        public TranslatedSelectionItem(SelectionItem orig, TranslatableType translatableType) {

            this.wrappedItem = orig;
            // Deserialized once at construction, so a value the type cannot parse fails when the
            // select element is built.
            this.translatedValue = translatableType.deserialize(orig.getValue());
        }

        @Override
        public List<String> getAliasLabels() {

            return wrappedItem.getAliasLabels();
        }

        @Override
        public String getLabel() {

            return wrappedItem.getLabel();
        }

        @Override
        public Object getValue() {

            return translatedValue;
        }
    }
}
