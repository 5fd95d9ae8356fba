/*
 * Shows a form element's choices as a list where the user picks one value or several, and writes
 * each change into a form instance that is saved to the database. The form, model, instance and
 * element id arrive as serialized strings and are rebuilt in onCreate, which also reads the
 * element's current value. onCreateView then builds the list view, and onActivityCreated fills it
 * through a SelectionAdapter, so these three must run in that order. The adapter reports picks
 * back through the SelectionListener methods, which pass through setDataIfNeeded and then notify a
 * host activity that implements SelectionCallbacks. Custom values typed into open selections are
 * stored under a key made of the model URI plus the property id.
 */
package com.galnonia.zenvonia.android.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.zenvonia.android.R;
import com.galnonia.zenvonia.android.adapter.SelectionAdapter;
import com.galnonia.zenvonia.android.database.FormDatabaseManager;
import com.galnonia.zenvonia.android.interfaces.InstanceContext;
import com.galnonia.zenvonia.android.utils.CustomSelections;
import com.galnonia.zenvonia.android.utils.FormUtils;
import com.galnonia.zenvonia.core.form.Element;
import com.galnonia.zenvonia.core.form.Form;
import com.galnonia.zenvonia.core.form.types.SelectType;
import com.galnonia.zenvonia.core.instance.Instance;
import com.galnonia.zenvonia.core.model.Model;
import com.galnonia.zenvonia.core.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts both as the adapter's listener and as the InstanceContext through which the element's value
 * is read and written.
 */
public class InputSelectionFragment extends Fragment implements SelectionAdapter.SelectionListener, InstanceContext {

    public static final Logger logger = LoggerFactory.getLogger(InputSelectionFragment.class);

    /**
     * The same keys are used in the arguments bundle and in the saved state, so onCreate reads
     * both in the same way.
     */
    public static final String ARG_INSTANCE = "InputSelectionFragment.ARG_INSTANCE";
    public static final String ARG_MODEL = "InputSelectionFragment.ARG_MODEL";
    public static final String ARG_FORM = "InputSelectionFragment.ARG_FORM";
    public static final String ARG_ELEMENT_ID = "InputSelectionFragment.ARG_ELEMENT_ID";

    public SelectionAdapter selectionAdapter;

    /**
     * The values marked as chosen when the list is built: at most the current value in single
     * mode, or the items of the current list in multi mode.
     */
    public ArrayList<Object> selectedValues;

    /**
     * Set to true for any element type other than "selectSingle".
     */
    public boolean multiSelect;
    /**
     * True when the SelectType allows OPEN selection, which loads and accepts custom values.
     */
    public boolean openSelection;

    /**
     * The last value read or written; setDataIfNeeded compares against it to skip unchanged
     * writes. It holds one object in single mode and a List copy in multi mode.
     */
    public Object currentValue;
    public String elementId;
    public Model model;
    public Instance instance;
    public Form form;
    public Element element;

    public RecyclerView recyclerView;
    public TextView emptyView;

    /**
     * Stays null when the host activity does not implement the interface, so every notify call
     * checks for null first.
     */
    public SelectionCallbacks selectionCallbacks;

    @SuppressWarnings("unused")
    public interface SelectionCallbacks {
        void didMultiSelect(Instance instance);
        void didSingleSelect(Instance instance, boolean added);
        void didRemoveItem(Instance instance);
    }

    public static InputSelectionFragment newInstance(Form form,
                                                     Instance instance,
                                                     String elementId,
                                                     Model model) {
        InputSelectionFragment inputFrag = new InputSelectionFragment();
        Bundle bundle = serializeData(form, instance, elementId, model);
        inputFrag.setArguments(bundle);
        return inputFrag;
    }

    /**
     * Turns all four inputs into strings under the ARG_ keys; onSaveInstanceState writes the same
     * keys, so onCreate has one reading path for a fresh start and for recreation.
     */
    public static Bundle serializeData(Form form, Instance instance, String elementId, Model model) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ELEMENT_ID, elementId);
        bundle.putString(ARG_MODEL, FormUtils.serializeModelAsString(model));
        bundle.putString(ARG_INSTANCE, FormUtils.serializeInstanceAsString(instance));
        bundle.putString(ARG_FORM, FormUtils.serializeForm(form));
        return bundle;
    }

    @Override
    public Instance getInstance() {
        return instance;
    }

    @Override
    public Object getInstanceData(Element element) {
        if ((element.getProperty() == null)) {
            return null;
        } else {
            return instance.getValue(element.getProperty().getId());
        }
    }

    @Override
    public void setInstanceData(Element element, Object value) {
        try {
            instance.setValue(element.getProperty().getId(), value);
            FormDatabaseManager.getInstance(getActivity()).insertOrUpdateInstance(instance);
        }
        catch (ValidationException e) {
            String title = "Invalid";
            String message = "Please complete with valid data";
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("OK", null)
                    .create();
            dialog.show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        if (this.element == null) {
            return;
        }

        // Assumes the element is a SelectType; any other element type fails here with a
        // ClassCastException.
        SelectType element = (SelectType) this.element;

        selectedValues = new ArrayList<>();
        openSelection = ((SelectType) element).getSelection() == SelectType.SelectionOptions.OPEN;

        multiSelect = false;

        if(this.element != null) {
            Html.fromHtml(this.element.getLabel().toString());
        }

        // Only "selectSingle" gives single mode. Every other type is multi, and its currentValue
        // must then be a List, e.g. ["a","b"] fills selectedValues with a and b.
        if(this.element.getType().equals("selectSingle")) {
            if(currentValue != null) {
                selectedValues.add(currentValue);
            }
        } else {
            multiSelect = true;

            if(currentValue != null) {
                List<Object> selectedList = (List<Object>) currentValue;
                selectedValues.addAll(selectedList);
            }
        }

        // The callbacks come from the host activity, not from a parent fragment.
        if (getActivity() instanceof SelectionCallbacks) {
            selectionCallbacks = (SelectionCallbacks) getActivity();
        } else {
            logger.error("Parent Activity doesn't implement SelectionCallbacks.");
        }

        // Scopes stored custom values to one property of one model; onCustomValueEntered and
        // removeValueFromAdapter build the same key.
        String extraKey = this.model.getUri().toString() + this.element.getProperty().getId();
        Set customObjects = null;
        // Stays null for closed selections, so the adapter gets no custom values.
        if(openSelection)
            customObjects = CustomSelections.values(getActivity(), extraKey);

        // The adapter receives the label rendered from HTML, the element's items, the mutable
        // selectedValues list and this fragment as listener.
        selectionAdapter = new SelectionAdapter(getActivity(),
                Html.fromHtml(this.element.getLabel().toString()),
                ((SelectType) this.element).getItems(),
                selectedValues,
                this,
                multiSelect,
                openSelection,
                customObjects,
                extraKey);

        // recyclerView was assigned in onCreateView, which runs before this method.
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(selectionAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        String modelString = savedInstanceState.getString(ARG_MODEL);
        this.model = FormUtils.deserializeModel(modelString);
        elementId = savedInstanceState.getString(ARG_ELEMENT_ID);

        String formString = savedInstanceState.getString(ARG_FORM);
        form = FormUtils.deserializeForm(formString);

        String instanceString = savedInstanceState.getString(ARG_INSTANCE);
        instance = FormUtils.deserializeInstance(form, instanceString);
        element = FormUtils.getElementById(form, elementId);

        // When the element id matches nothing in the form, the user is told and the screen is
        // popped. The rest of the method is skipped.
        if (element == null) {
            Toast.makeText(getActivity(), getString(R.string.unable_to_load_form_error),
                    Toast.LENGTH_LONG).show();
            if(getFragmentManager() != null) getFragmentManager().popBackStack();
            return;
        }

        // Read once here; afterwards the selection methods keep it up to date.
        currentValue = getInstanceData(element);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_form_layout, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        DividerDecoration itemDecoration = new DividerDecoration(getActivity(), 1);
        recyclerView.addItemDecoration(itemDecoration);

        emptyView = (TextView) view.findViewById(R.id.input_selection_emptyview);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCustomValueEntered(String customObject) {
        boolean validate = element.getProperty().validate(customObject).isSuccess();
        if(!validate){
            String title = "Invalid";
            String message = "Please complete with valid data";
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("OK", null)
                    .create();
            dialog.show();
            return;
        }
        CustomSelections.add(getActivity(), model.getUri().toString() + element.getProperty().getId(), customObject);

        if(multiSelect == false)
            onSingleItemSelected(customObject);
        else {
            // When the adapter has no list yet, a new one is started, so the first custom value
            // becomes a one-item list.
            List<Object> objectList = selectionAdapter.getSelectedValues();
            if(objectList == null)
                objectList = new ArrayList<Object>();

            //add to multi selection
            objectList.add(customObject);

            // Writes the list before the adapter is updated; setDataIfNeeded also keeps a copy of
            // it as currentValue.
            setDataIfNeeded(objectList);

            selectionAdapter.addToSelectedDistinctSet(customObject);
            selectionAdapter.refreshWithNewCustomValue(customObject);

            if(selectionCallbacks != null) {
                selectionCallbacks.didMultiSelect(instance);
            }
        }
    }

    @Override
    public void onCustomValueLongTapped(Object customObject, int position) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        Fragment prev = manager.findFragmentByTag("dialog_fragment");
        if(prev != null)
            manager.beginTransaction().remove(prev).commit();

        RemoveSelectorItemDialog dialog = RemoveSelectorItemDialog.newInstance(position, String.valueOf(customObject));
        dialog.show(manager, "dialog_fragment");
    }

    /**
     * Deletes the stored custom value under the field key and removes it from the list. In multi
     * mode the instance is then given the adapter's remaining selection, and in single mode the
     * value is cleared.
     */
    public void removeValueFromAdapter(String customObject, int position) {
        CustomSelections.remove(getActivity(), model.getUri().toString() + element.getProperty().getId(), String.valueOf(customObject));

        selectionAdapter.refreshByRemovingCustomValue(customObject, position);

        if(multiSelect)
            setDataIfNeeded(selectionAdapter.getSelectedValues());
        else {
            setDataIfNeeded(null);
            currentValue = null;
        }

        if(selectionCallbacks != null) {
            selectionCallbacks.didRemoveItem(instance);
        }
    }

    @Override
    public void onMultiItemSelected(List<Object> value) {
        setDataIfNeeded(value);

        if(selectionCallbacks != null) {
            selectionCallbacks.didMultiSelect(instance);
        }
    }

    @Override
    public void onSingleItemSelected(Object value) {
        boolean added = false;
        if(currentValue != null && value != null && currentValue.equals(value)) {
            // selected again
            setDataIfNeeded(null);
            currentValue = null;
        } else {
            setDataIfNeeded(value);
            currentValue = value;
            added = true;
        }
        if(selectionCallbacks != null) {
            selectionCallbacks.didSingleSelect(instance, added);
        }
    }

    /**
     * Writes to the instance only when the value changes, because each write also saves to the
     * database. Both null: nothing. New value null: clear. Equal values: nothing. Otherwise:
     * write. In multi mode currentValue is set to a copy of the data here; in single mode the
     * callers update it.
     */
    public void setDataIfNeeded(Object data) {
        if(currentValue == null && data == null)
            return;
        else if(data == null)
            setInstanceData(element, null);
        else if(currentValue != null) {
            if(currentValue.equals(data) == false) {
                setInstanceData(element, data);
            }
        } else {
            setInstanceData(element, data);
        }
        // The copy is a separate list, so later changes to the adapter's list do not alter
        // currentValue, and the next equals check compares against what was last written.
        if(multiSelect)
            currentValue = data == null ? null : new ArrayList<Object>((List<Object>) data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if(getFragmentManager() != null) getFragmentManager().popBackStack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_close).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the element id, model, form and instance on orientation changes.
        outState.putString(ARG_ELEMENT_ID, elementId);
        outState.putString(ARG_MODEL, FormUtils.serializeModelAsString(this.model));
        outState.putString(ARG_FORM, FormUtils.serializeForm(form));
        outState.putString(ARG_INSTANCE, FormUtils.serializeInstanceAsString(instance));
        super.onSaveInstanceState(outState);
    }

    /**
     * Hides the list and shows the empty view with the given text; setListVisible does the
     * reverse.
     */
    public void setListEmpty(String emptyText) {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        setEmptyText(emptyText);
    }

    public void setListVisible() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    public void setEmptyText(String text) {
        emptyView.setText(text);
    }
}
