/*
 * Shows the embedded client elements of one group element as rows of a RecyclerView form and sends
 * the user's answers back to a FormContext. getItemViewType picks a row kind from the element type
 * string, the property's type identifier, hidden flags and group relevance conditions.
 * onCreateViewHolder inflates a layout for that kind and wires the shared listeners, and
 * onBindViewHolder fills the row from the instance data held by the InstanceContext. Typed text is
 * buffered in pendingTexts by row position and is reported only when the field loses focus,
 * through saveInputTextIfNeeded. Subclasses supply custom rows, required/optional styling and
 * image loading.
 */
package com.galnonia.zenvonia.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.zenvonia.android.R;
import com.galnonia.zenvonia.android.interfaces.FormContext;
import com.galnonia.zenvonia.android.interfaces.InstanceContext;
import com.galnonia.zenvonia.android.ui.FormFragment;
import com.galnonia.zenvonia.android.utils.FormatUtils;
import com.galnonia.zenvonia.android.utils.zenvoNiaUtils;
import com.galnonia.zenvonia.core.form.Element;
import com.galnonia.zenvonia.core.form.impl.ClientDefaultElement;
import com.galnonia.zenvonia.core.form.impl.ClientGroupElement;
import com.galnonia.zenvonia.core.form.impl.ClientSubmitElement;
import com.galnonia.zenvonia.core.form.types.GroupElement;
import com.galnonia.zenvonia.core.form.types.SelectTypeElement;
import com.galnonia.zenvonia.core.form.types.SelectionItem;
import com.galnonia.zenvonia.core.instance.Instance;
import com.galnonia.zenvonia.core.model.Property;
import com.galnonia.zenvonia.core.model.rules.EvaluationCondition;

import app.zenvonia.android.ui.EllipsisMoreVisibilityListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract adapter; subclasses implement the abstract methods at the end of the class. Each row
 * kind has its own holder subclass, and the listeners below find that holder through view tags set
 * in onCreateViewHolder.
 */
public abstract class ElementAdapter extends RecyclerView.Adapter<ElementAdapter.ElementViewHolder> {

    public static final Logger LOG = LoggerFactory.getLogger(ElementAdapter.class);

    /**
     * Row kinds returned by getItemViewType, switched on in onCreateViewHolder and stored in
     * ElementViewHolder.type, which onBindViewHolder switches on again, so the values must stay
     * distinct.
     */
    public static final int VIEW_TYPE_GROUP = 0;
    public static final int VIEW_TYPE_CUSTOM = 1;
    public static final int VIEW_TYPE_TEXT = 2;
    public static final int VIEW_TYPE_SELECTOR = 3;
    public static final int VIEW_TYPE_IMAGE = 4;
    public static final int VIEW_TYPE_BOOLEAN = 5;
    public static final int VIEW_TYPE_FORM = 6;
    public static final int VIEW_TYPE_REMARK = 7;
    /**
     * Used for any element that should take no space; its holder is collapsed to zero size once,
     * when it is created.
     */
    public static final int VIEW_TYPE_HIDDEN = 8;
    /**
     * Not backed by an element: it is the extra last row that getItemCount adds when
     * nextButtonEnabled is set.
     */
    public static final int VIEW_TYPE_NEXT = 9;

    /**
     * Chosen for ClientSubmitElement entries before their element type string is looked at.
     */
    public static final int VIEW_TYPE_SUBMIT = 10;

    public LayoutInflater inflater;

    public Context context;

    public FormContext formContext;

    public InstanceContext instanceContext;

    public FormFragment formFragment;

    /**
     * Adds one row after the elements. It is read by getItemCount, getItemViewType,
     * onBindViewHolder and shouldShowDivider, so all four must agree on it.
     */
    public boolean nextButtonEnabled;

    /**
     * When set, shouldShowDivider returns false for every row; the nested adapter built for
     * boolean sub-elements passes true.
     */
    public boolean dividersDisabled;

    /**
     * Group whose embedded client elements are listed; also compared with an element's own parent
     * group in shouldShowDivider and refreshFormList.
     */
    public ClientGroupElement parentGroup;

    /**
     * Row i (for i below size) shows element i of this list; the list reference is taken once, in
     * the constructor.
     */
    public List<ClientDefaultElement> elements;

    /**
     * Unsaved text of text rows keyed by adapter position. InputTextWatcher writes it on each
     * edit, and onBindViewHolder reads it back when the instance has no value, so a recycled row
     * shows what the user typed before scrolling away.
     */
    public SparseArray<CharSequence> pendingTexts;

    /**
     * Blocks the boolean, element and submit click handlers and disables inputs; the next button
     * still works.
     */
    public boolean readOnly;

    public ElementAdapter(
            Context context,
            FormFragment formFragment,
            FormContext formContext,
            InstanceContext instanceContext,
            ClientGroupElement parentGroup,
            boolean nextButtonEnabled,
            boolean dividersDisabled,
            boolean readOnly) {

        // Every row layout is inflated through this one inflater, built from the given context.
        inflater = LayoutInflater.from(context);

        this.context = context;
        this.formFragment = formFragment;
        this.formContext = formContext;
        this.instanceContext = instanceContext;
        this.parentGroup = parentGroup;
        // The elements come from the group, so building an adapter for a different group gives a
        // different row list.
        this.elements = this.parentGroup.getEmbeddedClientElements();
        this.nextButtonEnabled = nextButtonEnabled;
        this.dividersDisabled = dividersDisabled;
        this.pendingTexts = new SparseArray<CharSequence>();
        this.readOnly = readOnly;

    }

    /**
     * One watcher is created per text holder in onCreateViewHolder. Holders are recycled, so its
     * position is reset on every bind through updateTextWatcherPosition, which keeps text filed
     * under the row currently shown.
     */
    public class InputTextWatcher implements TextWatcher {

        /**
         * Zero until the first bind sets the real row position.
         */
        public int position;

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stores the whole current text under the row position. It runs on every change,
            // including setText during binding, which records the bound text too, because the
            // position is updated before setText.
            pendingTexts.put(position, s);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing
        }

        public void afterTextChanged(Editable s) {
            // do nothing
        }

    };

    /**
     * Reports the tapped view's id and the Element that registerCustomClickListener put in its
     * tag; any other tag type fails the cast.
     */
    public View.OnClickListener customClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            formContext.onCustomElementSelected(v.getId(), (Element) v.getTag());

        }
    };

    /**
     * Gives the yes/no buttons three states. Tapping an inactive button activates it, deactivates
     * the other one and reports true or false. Tapping the active button deactivates it and
     * reports null.
     */
    public View.OnClickListener booleanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The buttons are also disabled in read-only mode; this return keeps the state
            // unchanged even if a click still arrives.
            if (readOnly) return;

            // Dismiss the keyboard when selecting boolean values.
            if (context instanceof Activity) {

                zenvoNiaUtils.hideKeyboard((Activity) context);

            }

            // Both buttons carry the BooleanElementViewHolder as their tag, set in
            // onCreateViewHolder.
            BooleanElementViewHolder viewHolder = (BooleanElementViewHolder) v.getTag();
            ClientDefaultElement clientElement = (ClientDefaultElement) viewHolder.element;

            Element element = clientElement.getCoreElement();

            // Any view other than the yes button is handled as the no button.
            if (v.getId() == R.id.boolean_yes_value) {

                if (!v.isActivated()) {

                    // Turning the other button off first keeps at most one of the two active.
                    viewHolder.falseValue.setActivated(false);

                    v.setActivated(true);

                    formContext.onBooleanValueSelected(element, true);

                } else {

                    // Tapping the active value clears the selection.
                    v.setActivated(false);

                    formContext.onBooleanValueSelected(element, null);

                }

            } else {

                if (!v.isActivated()) {

                    viewHolder.trueValue.setActivated(false);

                    v.setActivated(true);

                    formContext.onBooleanValueSelected(element, false);

                } else {

                    // Tapping the active value clears the selection.
                    v.setActivated(false);

                    formContext.onBooleanValueSelected(element, null);

                }

            }

            // Rebinding the row re-reads the instance data, so the button states and the
            // sub-element container follow what formContext stored. For example, after choosing
            // yes, a sub group whose relevance condition now evaluates true becomes visible.
            int position = elements.indexOf(clientElement);

            ElementAdapter.this.notifyItemChanged(position);

        }

    };

    /**
     * Shared by text, image, selector and form rows and by the remark "more" icon; each of those
     * views carries its ElementViewHolder as tag.
     */
    public View.OnClickListener elementClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (readOnly) return;

            ElementViewHolder viewHolder = (ElementViewHolder) v.getTag();

            if (context instanceof Activity) {

                // The focused view is usually an EditText whose tag is its TextPropertyViewHolder,
                // set in onCreateViewHolder, which is what makes this comparison possible.
                View focusedView = ((Activity) context).getCurrentFocus();

                if ((focusedView != null) && ((focusedView.getTag() instanceof ElementViewHolder))) {

                    ElementViewHolder oldItem = (ElementViewHolder) focusedView.getTag();

                    // Elements are compared with equals, so tapping the row of the field that
                    // already has focus is ignored and the field is not selected again.
                    if (oldItem.element.equals(viewHolder.element)) {

                        // The tapped UI element is the element that
                        // is already focused, do nothing.

                        LOG.debug("Tapped the same element.");

                        return;

                    }

                }

            }

            // The holder is passed whole, so formContext can read its element, property and type.
            formContext.onElementSelected(viewHolder);

            // Text rows keep the keyboard open, because the user is about to type into them.
            if (!(viewHolder instanceof TextPropertyViewHolder)) {

                // The tapped UI element is not an elment that can receive
                // text input, hide the keyboard if it is visible.

                if (context instanceof Activity) {

                    zenvoNiaUtils.hideKeyboard((Activity) context);

                }

            }

        }

    };

    /**
     * Has no readOnly check, so section navigation stays available when the form is read-only.
     */
    public View.OnClickListener nextClickListener = new View.OnClickListener() {

        public void onClick(View v) {

            if (context instanceof Activity) {

                zenvoNiaUtils.hideKeyboard((Activity) context);

            }

            formFragment.nextSectionSelected();

        }

    };

    /**
     * Hides the keyboard before asking the fragment to submit; read-only forms ignore the tap.
     */
    public View.OnClickListener submitClickListener = new View.OnClickListener() {

        public void onClick(View v) {

            if (readOnly) return;

            if (context instanceof Activity) {

                zenvoNiaUtils.hideKeyboard((Activity) context);

            }

            formFragment.submitSelected();

        }

    };

    /**
     * Attached only to editable text inputs; losing focus is the point at which typed text is
     * committed.
     */
    public final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) saveInputTextIfNeeded(v);
        }
    };

    /**
     * Done, Go and None actions on an EditText hide the keyboard and return true, which consumes
     * the action. Any other action, or a non-EditText, returns false so the framework's default
     * handling runs.
     */
    public final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            if ((actionId == EditorInfo.IME_ACTION_DONE) ||
                    (actionId == EditorInfo.IME_ACTION_GO) ||
                    (actionId == EditorInfo.IME_ACTION_NONE)) {

                if (v instanceof EditText) {

                    final EditText input = (EditText) v;

                    zenvoNiaUtils.hideKeyboard(context, input);

                    return true;

                } else {

                    return false;

                }

            } else {

                return false;

            }

        }
    };

    /**
     * Footer areas only dismiss the keyboard when tapped.
     */
    public final View.OnClickListener footerClickListener = new View.OnClickListener() {
        public void onClick(View view) {

            if (context instanceof Activity) {

                zenvoNiaUtils.hideKeyboard((Activity) context);

            }

        }
    };

    /**
     * Base holder for every row kind. element and property are set on each bind; type is set once
     * at creation and picks the bind branch. title, dividerTop and footerSection stay null for
     * layouts that do not assign them.
     */
    public class ElementViewHolder extends RecyclerView.ViewHolder {

        public Element element;

        public Property property;

        public int type;

        public TextView title;

        public TextView footerSection;

        public View dividerTop;

        public ElementViewHolder(View itemView) {
            super(itemView);

            // Every layout is searched for a footer; the row kinds that need it assign it again
            // after construction.
            this.footerSection = itemView.findViewById(R.id.form_footer_section);

            if (footerSection != null) {

                footerSection.setOnClickListener(footerClickListener);

            }

        }

        /**
         * A hidden row is made GONE and sized 0 by 0 so that it takes no space in the list.
         * Showing it again restores WRAP_CONTENT height and MATCH_PARENT width. The cast needs the
         * RecyclerView layout params that inflating with the parent produces.
         */
        public void setHidden(boolean isHidden) {

            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();

            if (isHidden) {

                itemView.setVisibility(View.GONE);

                layoutParams.height = 0;
                layoutParams.width = 0;

            } else {

                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                itemView.setVisibility(View.VISIBLE);

            }

            // The params are written back so that the new size causes a layout pass.
            itemView.setLayoutParams(layoutParams);

        }

    }

    /**
     * Finds its own views in the constructor. Listeners are added only when editable, so read-only
     * text rows never fill pendingTexts and never commit text.
     */
    public class TextPropertyViewHolder extends ElementViewHolder {

        public EditText value;

        public InputTextWatcher textWatcher;

        public View audioInput;

        public TextPropertyViewHolder(View itemView, InputTextWatcher textWatcher) {

            super(itemView);

            this.textWatcher = textWatcher;

            itemView.setVisibility(View.VISIBLE);

            type = VIEW_TYPE_TEXT;

            title = itemView.findViewById(R.id.form_element_label);

            value = itemView.findViewById(R.id.form_element_value);

            dividerTop = itemView.findViewById(R.id.element_divider_top);

            footerSection = itemView.findViewById(R.id.form_footer_section);

            // readOnly is the outer adapter's field, already set when holders are created.
            value.setEnabled(!readOnly);

            if (!readOnly) {

                value.setOnEditorActionListener(editorActionListener);

                value.addTextChangedListener(textWatcher);

                value.setOnFocusChangeListener(focusChangeListener);

            }

        }

        /**
         * Must run before the value text is set during binding, so that the watcher files the new
         * text under this row and not under the one the holder showed before.
         */
        public void updateTextWatcherPosition(int position) {

            this.textWatcher.position = position;

        }

    }

    /**
     * Its value and audioInput fields are assigned by onCreateViewHolder, not by this constructor.
     */
    public class SelectPropertyViewHolder extends ElementViewHolder {

        public TextView value;

        public View audioInput;

        public SelectPropertyViewHolder(View itemView) {

            super(itemView);

        }

    }

    /**
     * hasImage holds whether the instance had data for this element at the last bind.
     */
    public class ImagePropertyViewHolder extends ElementViewHolder {

        public ImageView imageView;

        public boolean hasImage;

        public ImageView icon;

        public ImagePropertyViewHolder(View itemView) {

            super(itemView);

        }

    }

    /**
     * The layout must contain sub_element_recycler_view, because the constructor gives it a
     * vertical LinearLayoutManager at once; the nested adapter is attached later, in
     * onBindViewHolder.
     */
    public class BooleanElementViewHolder extends ElementViewHolder {

        public TextView trueValue;

        public TextView falseValue;

        public RecyclerView subElementRecyclerView;

        public LinearLayout subElementsContainer;

        public BooleanElementViewHolder(View itemView) {

            super(itemView);

            this.subElementsContainer = (LinearLayout) itemView.findViewById(R.id.sub_elements_container);
            this.subElementRecyclerView = (RecyclerView) itemView.findViewById(R.id.sub_element_recycler_view);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ElementAdapter.this.context);

            subElementRecyclerView.setLayoutManager(linearLayoutManager);

        }

        public LinearLayout getSubElementsContainer() {

            return subElementsContainer;

        }

        public RecyclerView getSubElementRecyclerView() {

            return subElementRecyclerView;

        }

    }

    /**
     * moreImageView is assigned and wired in onCreateViewHolder.
     */
    public class RemarkViewHolder extends ElementViewHolder {

        public ImageView moreImageView;

        public RemarkViewHolder(View itemView) {

            super(itemView);

        }

    }

    public boolean isNextButtonEnabled() {

        return nextButtonEnabled;

    }

    /**
     * Commits the text of a text row to formContext. If the given view is not one of this
     * adapter's text inputs (EditText tagged with a TextPropertyViewHolder), the activity's
     * focused view is used instead, and the method returns when that is not one either. Text equal
     * to the stored value is not reported; empty text is reported as null.
     */
    public void saveInputTextIfNeeded(View view) {

        View target = view;

        // Fall back to the focused view if the given view is not a text input of this adapter.
        if ((target == null) || !(target instanceof EditText) || !(target.getTag() instanceof TextPropertyViewHolder)) {

            if (!(context instanceof Activity)) {

                return;

            }

            target = ((Activity) context).getCurrentFocus();

            // Both checks must pass before the casts below, which rely on the EditText type and
            // the holder tag.
            if ((target == null) || !(target instanceof EditText) || !(target.getTag() instanceof TextPropertyViewHolder)) {

                return;

            }

        }

        final EditText input = (EditText) target;

        CharSequence inputText = input.getText();

        final ElementViewHolder viewHolder = (ElementViewHolder) target.getTag();

        // The holder's element was set by onBindViewHolder, so this only works for a row that has
        // been bound.
        final ClientDefaultElement clientElement = (ClientDefaultElement) viewHolder.element;

        final Element element = clientElement.getCoreElement();

        // Without an instance context there is no comparison and no empty-to-null step, so an
        // empty field is reported as an empty string.
        if (instanceContext != null) {

            Object instanceData = instanceContext.getInstanceData(element);

            // The values are compared as strings: stored BigDecimal 1.50 and text "1.50" match, so
            // nothing is reported, while Integer 7 and text "07" differ and are reported again.
            if (instanceData == null && inputText == null) {

                return;

            } else if ((instanceData != null)
                    && (inputText != null)
                    && instanceData.toString().equals(inputText.toString())) {

                // The input text matches the instance data, not setting

                return;

            }

            // Clearing a field reports null rather than an empty string, e.g. stored "12" and text
            // "" gives onTextInputEntered(element, null).
            if (TextUtils.isEmpty(inputText)) {

                inputText = null;

            }

        }

        // Focus is cleared before the value is reported. Clearing focus fires focusChangeListener
        // for this input, which enters this method again and reports the value there.
        if (input.isFocused()) {

            input.clearFocus();

            return;

        }

        // The text goes out as a String copy of the editable's current content.
        if (inputText == null) {

            formContext.onTextInputEntered(element, null);

        } else {

            formContext.onTextInputEntered(element, inputText.toString());

        }

    }

    /**
     * Looks up the display label of a stored selection value. Items are searched in order and the
     * first item whose value equals the given value supplies its label. With no items, or no
     * match, the value itself is returned: for items ("m","Male"), "m" gives "Male" and "x" gives
     * "x".
     */
    public final String resolveLabel(String value, SelectTypeElement selectElement) {

        List<SelectionItem> items = selectElement.getItems();

        String result = value;

        if (items != null) {

            for (SelectionItem item : items) {

                if (item.getValue().equals(value)) {

                    return item.getLabel();

                }

            }

        }

        return result;

    }

    /**
     * Refreshes rows after an element's value changed. It looks for the first listed element with
     * the same property id. Without an id or a match, the whole list is refreshed. A match whose
     * parent group is this adapter's group, or which has no parent group, refreshes nothing.
     * Otherwise a nested subgroup can refresh a range of rows.
     */
    public void refreshFormList(Element element) {

        // A null element gives no property id to search for, so everything is rebound.
        if (element == null) {

            notifyDataSetChanged();

            return;

        }

        if ((element.getProperty() == null) || (element.getProperty().getId() == null)) {

            notifyDataSetChanged();

            return;

        }

        String propertyId = element.getProperty().getId();

        ClientDefaultElement formElement = null;

        int index = 0;

        // index counts the position of each element that is checked, so after the break it is the
        // row of the match.
        for (ClientDefaultElement temp : elements) {

            Property property = temp.getProperty();

            if (property != null) {

                if (property.getId().equals(propertyId)) {

                    formElement = temp;

                    break;

                }

            }

            index++;

        }

        // No row with that property id: a full refresh covers rows this search cannot locate.
        if (formElement == null) {

            notifyDataSetChanged();

            return;

        }

        ClientDefaultElement group = formElement.getParentGroup();

        if (group == null) {

            return;

        }

        // Only a match inside a nested group, not this adapter's own group, goes on to the range
        // refresh.
        if (group != this.parentGroup) {

            if (group.getType().equals("group")) {

                final GroupElement groupElement = (GroupElement) group.getCoreElement();

                List<Element> embeddedGroupElements = groupElement.getElements();

                // Only the first embedded element of type "group" is used, and the method returns
                // from inside that branch.
                for (Element embeddedElement : embeddedGroupElements) {

                    if ((embeddedElement != null) && embeddedElement.getType().equals("group")) {

                        final GroupElement subGroup = (GroupElement) embeddedElement;

                        // A missing or empty subgroup element list, or a subgroup without a
                        // relevance condition, falls back to a full refresh.
                        if (subGroup.getElements() == null) {

                            notifyDataSetChanged();

                            return;

                        }

                        if (subGroup.getElements().size() < 1) {

                            notifyDataSetChanged();

                            return;

                        }

                        if (subGroup.getRelevant() == null) {

                            notifyDataSetChanged();

                            return;

                        }

                        // The range starts at the matched row and covers the parent group's
                        // element count plus the subgroup's. For example, a match at row 4 in a
                        // group of 3 elements with a subgroup of 2 rebinds rows 4 to 8.
                        notifyItemRangeChanged(index, groupElement.getElements().size() + subGroup.getElements().size());

                        return;

                    }

                }

            }

        }

    }

    /**
     * Decides whether a row shows its divider and footer, checking in this order. Dividers
     * disabled gives no divider. The last element gets one only when the next row follows.
     * Ungrouped elements, and elements directly in this adapter's group, get one. Before a
     * following group with a relevance condition, there is a divider only when that condition is
     * false. A grouped element followed by an ungrouped one gets one.
     */
    public final boolean shouldShowDivider(ClientDefaultElement clientElement, int position) {

        if (dividersDisabled) {

            return false;

        }

        // With the next row present, the last element is followed by the next button, so it keeps
        // its divider.
        if (position + 1 == elements.size() && nextButtonEnabled) {

            return true;

        }

        // Without the next row nothing follows the last element, and this return also keeps
        // get(position + 1) below from going out of range.
        if (position + 1 >= elements.size() && !nextButtonEnabled) {

            return false;

        }

        ClientDefaultElement nextElement = elements.get(position + 1);

        if (nextButtonEnabled == false && nextElement == null) {

            return false;

        }

        if (!clientElement.isGrouped()) { // Element is not grouped, divider is shown

            return true;

        }

        if (clientElement.getParentGroup().equals(parentGroup)) {

            return true;

        }

        // The following group's relevance is evaluated against the current instance, so the
        // divider changes when answers change and the row is rebound.
        if (nextElement.getType().equals("group")) {

            final Instance instance = instanceContext.getInstance();

            final GroupElement groupElement = (GroupElement) nextElement.getCoreElement();

            final EvaluationCondition relevant = groupElement.getRelevant();

            if (relevant != null) {

                return !relevant.evaluate(instance);

            }

        }

        // The element closes its group, e.g. a nested-group element followed by an ungrouped one;
        // two neighbours from the same nested group fall through to false.
        if (clientElement.isGrouped() && !nextElement.isGrouped()) { // Element is grouped

            return true;

        }

        return false;

    }

    /**
     * Used by subclasses for their custom rows: the element goes into the tag so
     * customClickListener can read it, and it replaces any earlier tag on that view.
     */
    public void registerCustomClickListener(View itemView, Element e) {

        itemView.setTag(e);

        itemView.setOnClickListener(customClickListener);

    }

    /* ADAPTER METHODS */

    @Override
    public int getItemCount() {

        // A null list counts as zero rows, even when the next row is enabled.
        if (elements == null) return 0;

        boolean isNextButtonEnabled = this.isNextButtonEnabled();

        int elementCount = elements.size();

        if (isNextButtonEnabled) {

            // The extra row is the next button, e.g. 5 elements give 6 rows.
            return elementCount + 1;

        } else {

            return elementCount;

        }
    }

    /**
     * Notifies nothing, so the caller must refresh the adapter for the changed row count to take
     * effect.
     */
    public void setNextButtonEnabled(boolean nextButtonEnabled) {

        this.nextButtonEnabled = nextButtonEnabled;

    }

    /**
     * Maps an element to a row kind. The next row comes first, then submit elements, then groups,
     * which use their relevance condition and self-hidden flag. Remarks and forms honour isHidden,
     * and every other hidden element is HIDDEN. Images, booleans, multimedia, date-like inputs,
     * other inputs, text areas, locations and selects map as below, and any other type string
     * becomes CUSTOM.
     */
    @Override
    public int getItemViewType(int position) {

        // The last position belongs to the next row only when the next button is enabled, which
        // matches getItemCount.
        if (nextButtonEnabled && (position == getItemCount() - 1)) {

            return VIEW_TYPE_NEXT;

        }

        ClientDefaultElement element = this.elements.get(position);

        if (element instanceof ClientSubmitElement) {

            return VIEW_TYPE_SUBMIT;

        }

        String elementType = element.getType();

        if (elementType.equals("group")) {

            // Relevance is evaluated on every call against the current instance, so a group
            // appears or disappears once its rows are rebound.
            final Instance instance = instanceContext.getInstance();

            final GroupElement groupElement = (GroupElement) element.getCoreElement();

            final EvaluationCondition relevant = groupElement.getRelevant();

            // Besides choosing the type, this sets the group's children hidden flag as a side
            // effect; a non-relevant group hides its children as well.
            if (relevant != null && !relevant.evaluate(instance)) {

                ((ClientGroupElement) element).setChildrenHidden(true);

                return VIEW_TYPE_HIDDEN;

            } else {

                ClientGroupElement clientGroupElement = (ClientGroupElement) element;

                // A self-hidden but relevant group hides only its own header row and leaves its
                // children visible.
                if (clientGroupElement.isSelfHidden()) {

                    clientGroupElement.setChildrenHidden(false);

                    return VIEW_TYPE_HIDDEN;

                }
                clientGroupElement.setChildrenHidden(false);

                return VIEW_TYPE_GROUP;

            }

        } else if (elementType.equals("remark")) {

            if (element.isHidden()) {

                return VIEW_TYPE_HIDDEN;

            } else {

                return VIEW_TYPE_REMARK;

            }

        } else if (elementType.equals("form")) {

            if (element.isHidden()) {

                return VIEW_TYPE_HIDDEN;

            } else {

                return VIEW_TYPE_FORM;

            }

        }

        if (element.isHidden()) {

            return VIEW_TYPE_HIDDEN;

        }

        // Every element reaching this line, including ones that end up IMAGE or CUSTOM, needs a
        // property with a type.
        final String proTypeIdentifier = element.getProperty().getType().getTypeIdentifier();
        
        if (elementType.equals("image")) {

            return VIEW_TYPE_IMAGE;

        } else if (elementType.equals("input")) {

            // Date, time and duration inputs use the selector row, so the value is picked through
            // formContext rather than typed.
            if (proTypeIdentifier.equals("boolean")) {

                return VIEW_TYPE_BOOLEAN;

            } else if (proTypeIdentifier.equals("multimedia")) {

                return VIEW_TYPE_IMAGE;

            } else if (proTypeIdentifier.equals("date") ||
                    proTypeIdentifier.equals("dateTime") ||
                    proTypeIdentifier.equals("duration")) {

                return VIEW_TYPE_SELECTOR;

            }

            return VIEW_TYPE_TEXT;

        } else if (elementType.equals("textArea") ||
                elementType.equals("location")) {

            return VIEW_TYPE_TEXT;

        } else if (elementType.equals("selectSingle") ||
                elementType.equals("selectMultiple")) {

            return VIEW_TYPE_SELECTOR;

        } else {

            return VIEW_TYPE_CUSTOM;

        }
    }

    /**
     * Inflates the layout for the row kind and wires its listeners. For most kinds the item view's
     * tag is the holder, which the click listeners and focus checks read back. A remark row tags
     * only its more icon. Custom rows come from getCustomView(). A type outside the constants
     * leaves viewHolder null.
     */
    @Override
    public ElementViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        ElementViewHolder viewHolder = null;

        switch (viewType) {

            case VIEW_TYPE_GROUP: {

                final int layout = R.layout.form_element_group;

                View itemView = inflater.inflate(layout, parent, false);

                viewHolder = new ElementViewHolder(itemView);

                itemView.setVisibility(View.VISIBLE);

                viewHolder.type = VIEW_TYPE_GROUP;

                viewHolder.title = itemView.findViewById(R.id.form_element_label);

                itemView.setTag(viewHolder);

                break;

            }

            case VIEW_TYPE_CUSTOM: {

                viewHolder = getCustomView();

                break;

            }

            case VIEW_TYPE_TEXT: {

                final int layout = R.layout.form_element_text;

                // The watcher belongs to this holder for its whole life; its position is set at
                // each bind.
                InputTextWatcher textWatcher = new InputTextWatcher();

                View itemView = inflater.inflate(layout, parent, false);

                TextPropertyViewHolder textViewHolder = new TextPropertyViewHolder(itemView, textWatcher);

                itemView.setEnabled(!readOnly);

                itemView.setOnClickListener(elementClickListener);

                // The EditText's own tag is what saveInputTextIfNeeded and elementClickListener
                // inspect when the input has focus.
                textViewHolder.value.setTag(textViewHolder);

                itemView.setTag(textViewHolder);

                viewHolder = textViewHolder;

                break;

            }

            case VIEW_TYPE_IMAGE: {

                final int layout = R.layout.form_element_image;

                View itemView = inflater.inflate(layout, parent, false);

                ImagePropertyViewHolder imageViewHolder = new ImagePropertyViewHolder(itemView);

                viewHolder = imageViewHolder;

                itemView.setVisibility(View.VISIBLE);

                viewHolder.type = VIEW_TYPE_IMAGE;

                viewHolder.title = itemView.findViewById(R.id.form_element_label);

                imageViewHolder.imageView = itemView.findViewById(R.id.form_element_image);

                viewHolder.dividerTop = itemView.findViewById(R.id.element_divider_top);

                viewHolder.footerSection = itemView.findViewById(R.id.form_footer_section);

                imageViewHolder.icon = itemView.findViewById(R.id.form_element_image_icon);

                // A tap opens the image dialog (FormFragment.onElementSelected).
                itemView.setOnClickListener(elementClickListener);

                itemView.setTag(viewHolder);

                break;

            }

            case VIEW_TYPE_BOOLEAN: {

                final int layout = R.layout.form_element_boolean;

                View itemView = inflater.inflate(layout, parent, false);

                BooleanElementViewHolder booleanViewHolder = new BooleanElementViewHolder(itemView);

                viewHolder = booleanViewHolder;

                itemView.setVisibility(View.VISIBLE);

                viewHolder.type = VIEW_TYPE_BOOLEAN;

                // The boolean layout keeps its label under a different id from the other rows.
                viewHolder.title = itemView.findViewById(R.id.form_element_boolean);

                booleanViewHolder.trueValue = itemView.findViewById(R.id.boolean_yes_value);

                booleanViewHolder.falseValue = itemView.findViewById(R.id.boolean_no_value);

                booleanViewHolder.trueValue.setEnabled(!readOnly);

                booleanViewHolder.falseValue.setEnabled(!readOnly);

                booleanViewHolder.trueValue.setOnClickListener(booleanClickListener);

                booleanViewHolder.falseValue.setOnClickListener(booleanClickListener);

                // booleanClickListener reads the holder from the tapped button's tag to reach the
                // other button.
                booleanViewHolder.trueValue.setTag(viewHolder);

                booleanViewHolder.falseValue.setTag(viewHolder);

                viewHolder.dividerTop = itemView.findViewById(R.id.element_divider_top);

                viewHolder.footerSection = itemView.findViewById(R.id.form_footer_section);

                itemView.setTag(viewHolder);

                break;

            }

            case VIEW_TYPE_SELECTOR: {

                final int layout = R.layout.form_element_select;

                View itemView = inflater.inflate(layout, parent, false);

                SelectPropertyViewHolder selectViewHolder = new SelectPropertyViewHolder(itemView);

                viewHolder = selectViewHolder;

                itemView.setVisibility(View.VISIBLE);

                viewHolder.type = VIEW_TYPE_SELECTOR;

                viewHolder.title = itemView.findViewById(R.id.form_element_label);

                selectViewHolder.value = itemView.findViewById(R.id.form_element_value);

                viewHolder.dividerTop = itemView.findViewById(R.id.element_divider_top);

                viewHolder.footerSection = itemView.findViewById(R.id.form_footer_section);

                itemView.setEnabled(!readOnly);

                itemView.setOnClickListener(elementClickListener);

                itemView.setTag(viewHolder);

                break;

            }

            case VIEW_TYPE_FORM: {

                final int layout = R.layout.form_element_form;

                View itemView = inflater.inflate(layout, parent, false);

                viewHolder = new ElementViewHolder(itemView);

                itemView.setVisibility(View.VISIBLE);

                viewHolder.type = VIEW_TYPE_FORM;

                viewHolder.title = itemView.findViewById(R.id.form_element_label);

                viewHolder.dividerTop = itemView.findViewById(R.id.element_divider_top);

                viewHolder.footerSection = itemView.findViewById(R.id.form_footer_section);

                itemView.setOnClickListener(elementClickListener);

                itemView.setTag(viewHolder);

                break;

            }

            case VIEW_TYPE_REMARK: {

                final int layout = R.layout.form_element_remark;

                View itemView = inflater.inflate(layout, parent, false);

                RemarkViewHolder remarkViewHolder = new RemarkViewHolder(itemView);

                viewHolder = remarkViewHolder;

                itemView.setVisibility(View.VISIBLE);

                viewHolder.type = VIEW_TYPE_REMARK;

                viewHolder.title = itemView.findViewById(R.id.form_element_label);

                remarkViewHolder.moreImageView = itemView.findViewById(R.id.more_imageView);

                // The click target is the more icon, not the whole remark row.
                remarkViewHolder.moreImageView.setOnClickListener(elementClickListener);

                remarkViewHolder.moreImageView.setTag(viewHolder);

                break;

            }

            case VIEW_TYPE_HIDDEN: {

                final int layout = R.layout.form_item_hidden;

                View itemView = inflater.inflate(layout, parent, false);

                viewHolder = new ElementViewHolder(itemView);

                viewHolder.type = VIEW_TYPE_HIDDEN;

                // Hidden rows are collapsed once here; RecyclerView reuses holders only for rows
                // of the same view type, so they stay collapsed.
                viewHolder.setHidden(true);

                itemView.setTag(viewHolder);

                break;

            }

            case VIEW_TYPE_NEXT: {

                final int layout = R.layout.form_item_next;

                View itemView = inflater.inflate(layout, parent, false);

                viewHolder = new ElementViewHolder(itemView);

                viewHolder.type = VIEW_TYPE_NEXT;

                // The next row has no element and is never bound; it only forwards the tap.
                itemView.setOnClickListener(nextClickListener);

                itemView.setTag(viewHolder);

                break;

            }

            case VIEW_TYPE_SUBMIT: {

                final int layout = R.layout.form_item_submit;

                View itemView = inflater.inflate(layout, parent, false);

                viewHolder = new ElementViewHolder(itemView);

                viewHolder.type = VIEW_TYPE_SUBMIT;

                itemView.setOnClickListener(submitClickListener);

                itemView.setTag(viewHolder);

                break;

            }

            default: {

                break;

            }
        }
        return viewHolder;
    }

    /**
     * Fills a recycled holder for the element at the position. It skips the next and submit rows
     * and elements flagged hidden, renders the label as HTML, fetches the instance value, and
     * branches on the holder type. Any row whose core element has a property then gets required or
     * optional styling.
     */
    @Override
    public void onBindViewHolder(ElementViewHolder viewHolder, final int position) {

        // With the next button on, the last position equals elements.size() and has no element, so
        // it must return before elements.get.
        if (nextButtonEnabled && (position == (getItemCount() - 1))) {

            return;

        } else if (viewHolder.type == VIEW_TYPE_SUBMIT) {

            // The submit button has no element data to bind.

            return;

        }

        final ClientDefaultElement element = this.elements.get(position);

        // Element and property are set before the hidden check, so even hidden rows carry their
        // element for later lookups.
        viewHolder.element = element;

        viewHolder.property = element.getProperty();

        final Element e;

        final Spanned title;

        e = element.getCoreElement();

        // A group made HIDDEN by its relevance condition is not necessarily flagged hidden; it
        // passes this check and reaches the default branch.
        if (element.isHidden()) {

            return;

        }

        if (e.getLabel() != null) {

            // Labels may contain HTML markup; a null label leaves the title text empty.
            title = Html.fromHtml(e.getLabel().toString());

        } else {

            title = null;

        }

        // The type of the value depends on the property type: String, BigDecimal, Integer,
        // Boolean, Joda LocalDate, DateTime or Period, or a List of one of these for
        // selectMultiple. The casts below rely on that match.
        final Object data = instanceContext.getInstanceData(e);

        switch (viewHolder.type) {

            case VIEW_TYPE_IMAGE: {

                viewHolder.title.setText(title);

                // Without data the placeholder icon shows; with data the image view shows and
                // loadImage fills it.
                final boolean hasImage = data != null;

                ImagePropertyViewHolder viewH = (ImagePropertyViewHolder) viewHolder;
                viewH.hasImage = hasImage;
                viewH.icon.setVisibility(hasImage ? View.GONE : View.VISIBLE);
                viewH.imageView.setVisibility(hasImage ? View.VISIBLE : View.GONE);

                // Image rows toggle only their footer; they never change dividerTop.
                if (!shouldShowDivider(element, position)) {

                    viewH.footerSection.setVisibility(View.GONE);

                } else {

                    viewH.footerSection.setVisibility(View.VISIBLE);

                }

                if (hasImage) loadImage(viewH.imageView, data);

                break;

            }

            case VIEW_TYPE_CUSTOM: {

                bindCustomData(viewHolder, data);

                break;

            }

            case VIEW_TYPE_SELECTOR: {

                final SelectPropertyViewHolder selectViewHolder = (SelectPropertyViewHolder) viewHolder;

                if (!shouldShowDivider(element, position)) {

                    selectViewHolder.dividerTop.setVisibility(View.GONE);

                    selectViewHolder.footerSection.setVisibility(View.GONE);

                } else {

                    selectViewHolder.dividerTop.setVisibility(View.VISIBLE);

                    selectViewHolder.footerSection.setVisibility(View.VISIBLE);

                }

                selectViewHolder.title.setText(title);

                // With no value only the label remains and the value text is hidden.
                if (data == null) {

                    selectViewHolder.value.setVisibility(View.GONE);

                } else {

                    selectViewHolder.value.setVisibility(View.VISIBLE);

                    // Single selects map string values to item labels; values of other types are
                    // shown formatted, without a label lookup.
                    if (e.getType().equals("selectSingle")) {

                        SelectTypeElement selectElement = (SelectTypeElement) e;

                        final String typeIdentifier = e.getProperty().getType().getTypeIdentifier();

                        if (typeIdentifier.equals("string")) {

                            String value = (String) data;

                            selectViewHolder.value.setText(resolveLabel(value, selectElement));

                        } else if (typeIdentifier.equals("decimal")) {

                            BigDecimal value = (BigDecimal) data;

                            selectViewHolder.value.setText(value.toString());

                        } else if (typeIdentifier.equals("integer")) {

                            Integer value = (Integer) data;

                            selectViewHolder.value.setText(Integer.toString(value));

                        } else if (typeIdentifier.equals("boolean")) {

                            Boolean value = (Boolean) data;

                            selectViewHolder.value.setText(Boolean.toString(value));

                        } else if (typeIdentifier.equals("date")) {

                            LocalDate value = (LocalDate) data;

                            selectViewHolder.value.setText(FormatUtils.formatLocalDate(value));

                        } else if (typeIdentifier.equals("dateTime")) {

                            DateTime value = (DateTime) data;

                            selectViewHolder.value.setText(FormatUtils.formatDateTime(value));

                        } else if (typeIdentifier.equals("duration")) {

                            Period value = (Period) data;

                            selectViewHolder.value.setText(FormatUtils.formatPeriod(value));

                        } else if (typeIdentifier.equals("multimedia")) {

                        }

                    } else if (e.getType().equals("selectMultiple")) {

                        // Each selected value is replaced by the label of the first item with an
                        // equal value, or by its formatted form, and the results are joined by
                        // formatStringList. For example, items (1,"One") and (2,"Two") with data
                        // [2, 3] give the parts "Two" and "3".
                        SelectTypeElement selectElement = (SelectTypeElement) e;

                        String typeIdentifier = e.getProperty().getType().getTypeIdentifier();

                        List<String> dataList = new ArrayList<String>();

                        if (typeIdentifier.equals("string")) {

                            @SuppressWarnings("unchecked")
                            List<String> stringList = (List<String>) data;

                            for (String value : stringList) {

                                dataList.add(resolveLabel(value, selectElement));

                            }

                        } else if (typeIdentifier.equals("decimal")) {

                            @SuppressWarnings("unchecked")
                            List<BigDecimal> decimalList = (List<BigDecimal>) data;

                            for (BigDecimal value : decimalList) {

                                final List<SelectionItem> items = selectElement.getItems();

                                boolean isLabel = false;

                                if (items != null) {

                                    for (SelectionItem item : items) {

                                        if (item.getValue().equals(value)) {

                                            String label = item.getLabel();

                                            dataList.add(label);

                                            isLabel = true;

                                            break;

                                        }

                                    }

                                }

                                if (!isLabel) {

                                    dataList.add(value.toString());

                                }

                            }

                        } else if (typeIdentifier.equals("integer")) {

                            @SuppressWarnings("unchecked")
                            List<Integer> integerList = (List<Integer>) data;

                            for (Integer value : integerList) {

                                final List<SelectionItem> items = selectElement.getItems();

                                boolean isLabel = false;

                                if (items != null) {

                                    for (SelectionItem item : items) {

                                        if (item.getValue().equals(value)) {

                                            String label = item.getLabel();

                                            dataList.add(label);

                                            isLabel = true;

                                            break;

                                        }

                                    }

                                }

                                if (!isLabel) {

                                    dataList.add(Integer.toString(value));

                                }

                            }

                        } else if (typeIdentifier.equals("boolean")) {

                            @SuppressWarnings("unchecked")
                            List<Boolean> booleanList = (List<Boolean>) data;

                            for (Boolean value : booleanList) {

                                final List<SelectionItem> items = selectElement.getItems();

                                boolean isLabel = false;

                                if (items != null) {

                                    for (SelectionItem item : items) {

                                        if (item.getValue().equals(value)) {

                                            String label = item.getLabel();

                                            dataList.add(label);

                                            isLabel = true;

                                            break;

                                        }

                                    }

                                }

                                if (!isLabel) {

                                    dataList.add(Boolean.toString(value));

                                }

                            }

                        } else if (typeIdentifier.equals("date")) {

                            @SuppressWarnings("unchecked")
                            List<LocalDate> dateList = (List<LocalDate>) data;

                            for (LocalDate value : dateList) {

                                final List<SelectionItem> items = selectElement.getItems();

                                boolean isLabel = false;

                                if (items != null) {

                                    for (SelectionItem item : items) {

                                        if (item.getValue().equals(value)) {

                                            String label = item.getLabel();

                                            dataList.add(label);

                                            isLabel = true;

                                            break;

                                        }

                                    }

                                }

                                if (!isLabel) {

                                    dataList.add(FormatUtils.formatLocalDate(value));

                                }

                            }

                        } else if (typeIdentifier.equals("dateTime")) {

                            @SuppressWarnings("unchecked")
                            List<DateTime> dateTimeList = (List<DateTime>) data;

                            for (DateTime value : dateTimeList) {

                                final List<SelectionItem> items = selectElement.getItems();

                                boolean isLabel = false;

                                if (items != null) {

                                    for (SelectionItem item : items) {

                                        if (item.getValue().equals(value)) {

                                            String label = item.getLabel();

                                            dataList.add(label);

                                            isLabel = true;

                                            break;

                                        }

                                    }

                                }

                                if (!isLabel) {

                                    dataList.add(FormatUtils.formatDateTime(value));

                                }

                            }

                        } else if (typeIdentifier.equals("duration")) {

                            @SuppressWarnings("unchecked")
                            List<Period> durationList = (List<Period>) data;

                            for (Period value : durationList) {

                                final List<SelectionItem> items = selectElement.getItems();

                                boolean isLabel = false;

                                if (items != null) {

                                    for (SelectionItem item : items) {

                                        if (item.getValue().equals(value)) {

                                            String label = item.getLabel();

                                            dataList.add(label);

                                            isLabel = true;

                                            break;

                                        }

                                    }

                                }

                                if (!isLabel) {

                                    dataList.add(FormatUtils.formatPeriod(value));

                                }

                            }

                        } else if (typeIdentifier.equals("multimedia")) {

                        }

                        selectViewHolder.value.setText(FormatUtils.formatStringList(dataList));

                    } else if (e.getType().equals("input")) {

                        // Date, time and duration inputs reach this row because getItemViewType
                        // maps them to SELECTOR.
                        final String typeIdentifier = e.getProperty().getType().getTypeIdentifier();

                        if (typeIdentifier.equals("date")) {

                            LocalDate value = (LocalDate) data;

                            selectViewHolder.value.setText(FormatUtils.formatLocalDate(value));

                        } else if (typeIdentifier.equals("dateTime")) {

                            DateTime value = (DateTime) data;

                            selectViewHolder.value.setText(FormatUtils.formatDateTime(value));

                        } else if (typeIdentifier.equals("duration")) {

                            Period value = (Period) data;

                            selectViewHolder.value.setText(FormatUtils.formatPeriod(value));

                        }

                    }

                }

                break;

            }

            case VIEW_TYPE_TEXT: {

                final TextPropertyViewHolder textViewHolder = (TextPropertyViewHolder) viewHolder;

                // Updated before any setText below, so the watcher stores the bound or restored
                // text under this position.
                textViewHolder.updateTextWatcherPosition(position);

                if (!shouldShowDivider(element, position)) {

                    textViewHolder.dividerTop.setVisibility(View.GONE);

                    textViewHolder.footerSection.setVisibility(View.GONE);

                } else {

                    textViewHolder.dividerTop.setVisibility(View.VISIBLE);

                    textViewHolder.footerSection.setVisibility(View.VISIBLE);

                }

                textViewHolder.title.setText(title);

                String elementType = e.getType();

                if (elementType.equals("input")) {

                    final String typeIdentifier = viewHolder.property.getType().getTypeIdentifier();

                    // Input elements are one line and show Done, which editorActionListener
                    // handles.
                    textViewHolder.value.setSingleLine(true);

                    textViewHolder.value.setLines(1);

                    textViewHolder.value.setGravity(Gravity.START | Gravity.TOP);

                    textViewHolder.value.setVerticalScrollBarEnabled(false);

                    textViewHolder.value.setImeOptions(EditorInfo.IME_ACTION_DONE);

                    if (typeIdentifier.equals("decimal")) {

                        textViewHolder.value.setInputType(
                                InputType.TYPE_CLASS_NUMBER
                                        | InputType.TYPE_NUMBER_FLAG_DECIMAL
                                        | InputType.TYPE_NUMBER_FLAG_SIGNED);

                        if (data != null) {

                            final BigDecimal value = (BigDecimal) data;

                            // toPlainString avoids exponent notation, so a stored 1E+3 shows as
                            // "1000".
                            textViewHolder.value.setText(value.toPlainString());

                        } else {

                            // Falls back to unsaved text filed under this row; with no entry, null
                            // is passed and the field shows empty.
                            CharSequence pendingText = pendingTexts.get(textViewHolder.getAdapterPosition());

                            textViewHolder.value.setText(pendingText);

                        }

                    } else if (typeIdentifier.equals("integer")) {

                        textViewHolder.value.setInputType(
                                InputType.TYPE_CLASS_NUMBER
                                        | InputType.TYPE_NUMBER_FLAG_SIGNED);

                        if (data != null) {

                            final Integer value = (Integer) data;

                            textViewHolder.value.setText(Integer.toString(value));

                        } else {

                            CharSequence pendingText = pendingTexts.get(textViewHolder.getAdapterPosition());

                            textViewHolder.value.setText(pendingText);

                        }

                    } else if (typeIdentifier.equals("location")) {

                        if (data != null) {

                            final String value = (String) data;

                            textViewHolder.value.setText(FormatUtils.formatString(value));

                        } else {

                            final CharSequence pendingText = pendingTexts.get(textViewHolder.getAdapterPosition());

                            textViewHolder.value.setText(pendingText);

                        }

                    } else if (typeIdentifier.equals("date")) {

                        if (data != null) {

                            LocalDate value = (LocalDate) data;

                            textViewHolder.value.setText(FormatUtils.formatLocalDate(value));

                        } else {

                            CharSequence pendingText = pendingTexts.get(textViewHolder.getAdapterPosition());

                            textViewHolder.value.setText(pendingText);

                        }

                    } else if (typeIdentifier.equals("dateTime")) {

                        if (data != null) {

                            DateTime value = (DateTime) data;

                            textViewHolder.value.setText(FormatUtils.formatDateTime(value));

                        } else {

                            CharSequence pendingText = pendingTexts.get(textViewHolder.getAdapterPosition());

                            textViewHolder.value.setText(pendingText);

                        }

                    } else if (typeIdentifier.equals("duration")) {

                        // Shows only the largest positive unit, from years down to milliseconds.
                        // For example, 2 months and 10 days shows "2 Months". A period with no
                        // positive unit, such as all zeros or -3 days, shows "".
                        if (data != null) {

                            Period period = (Period) data;

                            if (period.getYears() > 0) {

                                int count = period.getYears();

                                textViewHolder.value.setText(Integer.toString(count) + " Years");

                            } else if (period.getMonths() > 0) {

                                int count = period.getMonths();

                                textViewHolder.value.setText(Integer.toString(count) + " Months");

                            } else if (period.getWeeks() > 0) {

                                int count = period.getWeeks();

                                textViewHolder.value.setText(Integer.toString(count) + " Weeks");

                            } else if (period.getDays() > 0) {

                                int count = period.getDays();

                                textViewHolder.value.setText(Integer.toString(count) + " Days");

                            } else if (period.getHours() > 0) {

                                int count = period.getHours();

                                textViewHolder.value.setText(Integer.toString(count) + " Hours");

                            } else if (period.getMinutes() > 0) {

                                int count = period.getMinutes();

                                textViewHolder.value.setText(Integer.toString(count) + " Minutes");

                            } else if (period.getSeconds() > 0) {

                                int count = period.getSeconds();

                                textViewHolder.value.setText(Integer.toString(count) + " Seconds");

                            } else if (period.getMillis() > 0) {

                                int count = period.getMillis();

                                textViewHolder.value.setText(Integer.toString(count) + " Milliseconds");

                            } else {

                                textViewHolder.value.setText("");

                            }

                        } else {

                            CharSequence pendingText = pendingTexts.get(textViewHolder.getAdapterPosition());

                            textViewHolder.value.setText(pendingText);

                        }

                    } else if (typeIdentifier.equals("string")) {

                        // setRawInputType changes only the content type, enabling capitalised
                        // sentences, and leaves the view's other input state as it was.
                        textViewHolder.value.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

                        if (data != null) {

                            String value = (String) data;

                            textViewHolder.value.setText(FormatUtils.formatString(value));

                        } else {

                            CharSequence pendingText = pendingTexts.get(textViewHolder.getAdapterPosition());

                            textViewHolder.value.setText(pendingText);

                        }

                    }

                } else if (elementType.equals("textArea")) {

                    // Text areas show three lines and scroll inside the field.
                    textViewHolder.value.setSingleLine(false);

                    textViewHolder.value.setLines(3);

                    textViewHolder.value.setGravity(Gravity.START | Gravity.TOP);

                    textViewHolder.value.setVerticalScrollBarEnabled(true);

                    textViewHolder.value.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);

                    // The multi-line flag lets the keyboard's Enter key add line breaks.
                    textViewHolder.value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                            | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

                    textViewHolder.value.setImeOptions(EditorInfo.IME_NULL);

                    if (data != null) {

                        String value = (String) data;

                        textViewHolder.value.setText(FormatUtils.formatString(value));

                    } else {

                        CharSequence pendingText = pendingTexts.get(textViewHolder.getAdapterPosition());

                        textViewHolder.value.setText(pendingText);

                    }

                } else if (e.getType().equals("location")) {

                    if (data != null) {

                        String value = (String) data;

                        textViewHolder.value.setText(FormatUtils.formatString(value));

                    } else {

                        CharSequence pendingText = pendingTexts.get(textViewHolder.getAdapterPosition());

                        textViewHolder.value.setText(pendingText);

                    }

                }

                break;

            }

            case VIEW_TYPE_BOOLEAN: {

                final BooleanElementViewHolder booleanViewHolder = (BooleanElementViewHolder) viewHolder;

                booleanViewHolder.title.setText(title);

                // A null value leaves both buttons inactive, which is the cleared third state that
                // booleanClickListener can report.
                if (data == null) {

                    booleanViewHolder.trueValue.setActivated(false);
                    booleanViewHolder.falseValue.setActivated(false);

                } else if ((Boolean) data == false) {

                    booleanViewHolder.trueValue.setActivated(false);
                    booleanViewHolder.falseValue.setActivated(true);

                } else {

                    booleanViewHolder.trueValue.setActivated(true);
                    booleanViewHolder.falseValue.setActivated(false);

                }

                if (!shouldShowDivider(element, position)) {

                    viewHolder.dividerTop.setVisibility(View.GONE);

                    viewHolder.footerSection.setVisibility(View.GONE);

                } else {

                    viewHolder.dividerTop.setVisibility(View.VISIBLE);

                    viewHolder.footerSection.setVisibility(View.VISIBLE);

                }

                // Only the first embedded client element is used, and it must be a
                // ClientGroupElement. A new nested adapter is built on every bind, with no next
                // button, no dividers and the same readOnly flag.
                final int size = element.getEmbeddedClientElements().size();

                final LinearLayout subElementsContainer = booleanViewHolder.getSubElementsContainer();

                if (size > 0) {

                    final ClientGroupElement subGroupElement = (ClientGroupElement) element.getEmbeddedClientElements().get(0);

                    final DefaultFormAdapter groupAdapter = new DefaultFormAdapter(
                            context,
                            formFragment,
                            formContext,
                            instanceContext,
                            subGroupElement,
                            false,
                            true,
                            readOnly);

                    booleanViewHolder.getSubElementRecyclerView().setAdapter(groupAdapter);

                    final GroupElement subElement = (GroupElement) subGroupElement.getCoreElement();

                    final EvaluationCondition relevant = subElement.getRelevant();

                    // The sub elements show only when the sub group has a relevance condition and
                    // it evaluates true; with no condition they stay hidden.
                    if (relevant != null && relevant.evaluate(instanceContext.getInstance())) {

                        subElementsContainer.setVisibility(View.VISIBLE);

                    } else {

                        subElementsContainer.setVisibility(View.GONE);

                    }

                } else {

                    subElementsContainer.setVisibility(View.GONE);

                }

                break;

            }

            case VIEW_TYPE_FORM: {

                viewHolder.title.setText(title);

                if (!shouldShowDivider(element, position)) {

                    viewHolder.dividerTop.setVisibility(View.GONE);

                    viewHolder.footerSection.setVisibility(View.GONE);

                } else {

                    viewHolder.dividerTop.setVisibility(View.VISIBLE);

                    viewHolder.footerSection.setVisibility(View.VISIBLE);

                }

                break;

            }

            case VIEW_TYPE_REMARK: {

                final Spanned spannedComment;

                // A remark shows its comment when it has one, otherwise its label.
                if (e.getComment() != null) {

                    spannedComment = Html.fromHtml(e.getComment().toString());

                } else {

                    spannedComment = title;

                }

                viewHolder.title.setText(spannedComment);

                // A title without a zero line limit gets a layout listener given this adapter and
                // the holder; otherwise the more icon is hidden.
                if (viewHolder.title.getMaxLines() != 0) {

                    viewHolder.title.getViewTreeObserver().addOnGlobalLayoutListener(
                            new EllipsisMoreVisibilityListener(this, viewHolder));

                } else {

                    ((RemarkViewHolder) viewHolder).moreImageView.setVisibility(View.GONE);

                }

                break;

            }

            case VIEW_TYPE_GROUP: {

                // A group with an empty or missing label collapses its header row through
                // setHidden.
                if (title != null && title.length() > 0) {

                    viewHolder.setHidden(false);

                    viewHolder.title.setText(title);

                } else {

                    viewHolder.setHidden(true);

                }

                break;

            }

            default: {

                break;

            }

        }

        // Applies to any row type, including hidden groups; the value passed may be null.
        if (e.getProperty() != null) {

            if (e.getProperty().isRequired()) {

                styleRequiredElement(viewHolder, data);

            } else {

                styleOptionalElement(viewHolder, data);

            }

        }

    }

    /**
     * Creates holders for CUSTOM rows. The holder's type must be set to VIEW_TYPE_CUSTOM for
     * onBindViewHolder to call bindCustomData, since the field defaults to 0, which is
     * VIEW_TYPE_GROUP.
     */
    public abstract ElementViewHolder getCustomView();

    public abstract View getCustomView(int i, ViewGroup viewGroup, Element element);

    /**
     * Receives the instance value for the row's element, which may be null.
     */
    public abstract void bindCustomData(ElementViewHolder viewHolder, Object data);

    /**
     * Called after the type-specific binding for elements with a required property; data may be
     * null when nothing has been answered.
     */
    public abstract void styleRequiredElement(ElementViewHolder viewHolder, Object data);

    public abstract void styleOptionalElement(ElementViewHolder viewHolder, Object data);

    /**
     * Called only when the instance data is not null, after the image view has been made visible.
     */
    public abstract void loadImage(ImageView imageView, Object data);

}
