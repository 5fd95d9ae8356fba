/*
 * Shows a form's elements in a RecyclerView and keeps the instance, the values entered for that
 * form, in step with user input. The lifecycle order matters: onCreate reads arguments and
 * restores form and instance from saved state, onCreateView builds the list, onViewCreated settles
 * form and instance and, for editable forms, asks the database for a stored instance, and
 * onActivityCreated attaches the adapter and activity callbacks. Taps are routed by element type
 * in onElementSelected, and values return through setInstanceData, which saves them and refreshes
 * the list. Subclasses supply the adapter, instance context and image viewer.
 */
package com.galnonia.zenvonia.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.zenvonia.android.R;
import com.galnonia.zenvonia.android.adapter.ElementAdapter;
import com.galnonia.zenvonia.android.database.FormDatabaseManager;
import com.galnonia.zenvonia.android.database.callback.FindInstanceCallback;
import com.galnonia.zenvonia.android.interfaces.FormContext;
import com.galnonia.zenvonia.android.interfaces.InstanceContext;
import com.galnonia.zenvonia.android.utils.FormUtils;
import com.galnonia.zenvonia.android.utils.FormatUtils;
import com.galnonia.zenvonia.core.form.Element;
import com.galnonia.zenvonia.core.form.Form;
import com.galnonia.zenvonia.core.form.impl.ClientDefaultElement;
import com.galnonia.zenvonia.core.form.impl.ClientRemarkElement;
import com.galnonia.zenvonia.core.form.types.GroupElement;
import com.galnonia.zenvonia.core.instance.Instance;
import com.galnonia.zenvonia.core.json.JSONInstance;
import com.galnonia.zenvonia.core.model.Model;
import com.galnonia.zenvonia.core.validation.ValidationException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FormFragment extends Fragment implements AdapterView.OnItemClickListener, FormContext, InstanceContext {
    public static final Logger logger = LoggerFactory.getLogger(FormFragment.class);
    /**
     * Key for the serialized instance in saved state; the form itself is saved and restored under
     * the literal key argForm.
     */
    public static final String STATE_INSTANCE = "formInstance";
    public static final String STATE_IMAGE_LOCATION = "imageLocation";
    public static final String STATE_HAS_DATA = "hasData";
    public static final String ARG_FORM_STRING = "com.galnonia.zenvonia.android.ui.FormFragment.ARG_FORM_STRING";
    public static final String ARG_IDENTITY_ID_STRING = "com.galnonia.zenvonia.android.ui.FormFragment.ARG_IDENTITY_ID_STRING";
    public static final String ARG_JSON_INSTANCE = "com.galnonia.zenvonia.android.ui.FormFragment.ARG_JSON_INSTANCE";
    public static final String ARG_READ_ONLY = "com.galnonia.zenvonia.android.ui.FormFragment.ARG_READ_ONLY";

    /**
     * Refreshed after a value is stored in setInstanceData and when the database returns a stored
     * instance.
     */
    public ElementAdapter formAdapter;
    public RecyclerView recyclerView;

    /**
     * Activity that opens selection fragments; stays null when the activity does not implement the
     * interface.
     */
    public FormFragmentCallbacks callbacks;

    /**
     * Group index passed to getElementAdapter; starts at 0 and is updated by setFormAdapter.
     */
    public int currentGroupIndex = 0;

    // STATE / Properties
    public Form mForm;
    public Instance instance;

    public String formString;
    public String identityId;
    public JSONInstance jsonInstance;
    /**
     * When true, no database lookup is made in onViewCreated and setInstanceData ignores every
     * write.
     */
    public boolean readOnly;
    // The database manager holds its callback weakly, so the fragment keeps it for as long as it lives.
    private FindInstanceCallback findInstanceCallback;

    /**
     * Stores the serialized form under argForm, the key onCreate falls back to when no form came
     * from saved state.
     */
    public static Bundle serializeFormArgument(Form form) {
        Bundle args = new Bundle();
        args.putString("argForm", FormUtils.serializeForm(form));
        return args;
    }

    /**
     * Same as serializeFormArgument, plus the group serialized under argGroupElement.
     */
    public static Bundle serializeFormArguments(Form form, GroupElement group) {
        Bundle args = new Bundle();
        args.putString("argForm", FormUtils.serializeForm(form));
        args.putString("argGroupElement", FormUtils.serializeElementAsString(group));
        return args;
    }

    public interface FormFragmentCallbacks {
        void showInputSelectionFragment(InputSelectionFragment selectionFragment);
    }

    /**
     * The overloads fill in a null identity, no JSON instance and an editable form, then build a
     * DefaultFormFragment with those arguments.
     */
    public static FormFragment newInstance(String formString) {
        return newInstance(formString, null);
    }

    public static FormFragment newInstance(String formString, String identityId) {
        return newInstance(formString, identityId, null, false);
    }

    public static FormFragment newInstance(String formString, String identityId, JSONInstance jsonInstance, boolean readOnly) {
        DefaultFormFragment f = new DefaultFormFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FORM_STRING, formString);
        args.putString(ARG_IDENTITY_ID_STRING, identityId);
        args.putSerializable(ARG_JSON_INSTANCE, jsonInstance);
        args.putBoolean(ARG_READ_ONLY, readOnly);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or null string becomes empty, so newInstance(formString) stores a null
        // identity that is read back here as "".
        formString = getArguments().getString(ARG_FORM_STRING, "");
        identityId = getArguments().getString(ARG_IDENTITY_ID_STRING, "");
        jsonInstance = (JSONInstance) getArguments().getSerializable(ARG_JSON_INSTANCE);
        readOnly = getArguments().getBoolean(ARG_READ_ONLY, false);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("argForm")) {
                // Restores the form written by onSaveInstanceState before the instance, because
                // deserializing the instance needs mForm.
                setForm(FormUtils.deserializeForm(savedInstanceState.getString("argForm")));

            }
            if (savedInstanceState.containsKey(STATE_INSTANCE) && getModel() != null) {
                // A restored instance is only taken when no JSON instance was passed, since
                // onViewCreated would replace it from jsonInstance anyway.
                if(jsonInstance == null) {
                    instance = FormUtils.deserializeInstance(mForm, savedInstanceState.getString(STATE_INSTANCE));
                }

            }
        }
        // Fallback for fragments built from serializeFormArgument: the form comes from the
        // arguments when saved state held none.
        if (mForm == null && getArguments() != null && getArguments().containsKey("argForm")) {
            setForm(FormUtils.deserializeForm(getArguments().getString("argForm")));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_form_layout, container, false);

        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        // The size is not fixed, so the layout is recomputed when the item contents change.
        recyclerView.setHasFixedSize(false);
        DividerDecoration divider = new DividerDecoration(getActivity(), DividerDecoration.VERTICAL_LIST);
        recyclerView.addItemDecoration(divider);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);


        // No adapter yet; onActivityCreated attaches it once the form is known.
        return root;
    }

    @Override
    public Model getModel() {
        return mForm.getModel();
    }

    @Override
    public Instance getInstance() {
        return instance;
    }

    public void setInstance(Instance instance) {
        this.instance = instance;
    }

    @Override
    public Object getInstanceData(Element element) {
        // Elements without a property, such as groups or remarks, have no stored value; otherwise
        // the value is looked up by property id and needs instance to be set, which onViewCreated
        // ensures.
        if (element.getProperty() == null) {
            return null;
        }
        return instance.getValue(element.getProperty().getId());
    }

    /**
     * onCreate or onViewCreated has already set mForm, so the adapter is built for the remembered
     * group index.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mForm != null) {
            setFormAdapter(currentGroupIndex);
        }

        // Without this interface, selectSingle and selectMultiple taps only log an error.
        if (getActivity() instanceof FormFragmentCallbacks) {
            callbacks = (FormFragmentCallbacks) getActivity();
        } else {
            logger.error("Parent Activity doesn't implement FormFragmentCallbacks");
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When a formString was passed, the form is rebuilt from it and replaces any form restored
        // in onCreate. The instance comes from jsonInstance first, then from restored state, then
        // from the form's defaults.
        if (formString != null && formString.length() > 0) {
            setForm(FormUtils.deserializeForm(formString));
        }
        if(jsonInstance != null) {
            instance = FormUtils.deserializeInstance(mForm, jsonInstance);
        }
        if(instance == null) {
            instance = FormUtils.getDefaultInstance(mForm);
        }

        // Read-only forms keep the instance chosen above; editable ones let the database result
        // replace it whenever the callback fires.
        if(!readOnly) {
            // request the stored instance from the database
            findInstanceCallback = new FindInstanceCallback() {
                @Override
                public void onLoadInstance(Instance instance) {
                    setInstance(instance);

                    //the instance might not have an assigned submitterId
                    if (identityId != null && identityId.length() > 0) {
                        getInstance().setSubmitterUserId(identityId);
                    }

                    formAdapter.refreshFormList(null);
                }
            };
            FormDatabaseManager.getInstance(getActivity()).findFormInstance(mForm, false, findInstanceCallback);
        }
    }



    public abstract DialogFragment getImageViewerFragment(Element element, boolean createPhoto);

    public abstract ElementAdapter getElementAdapter(final List<Element> elements, final int currentGroupIndex);

    public abstract InstanceContext getInstanceContext();

    public abstract boolean isFormCompleted();

    @Override
    public boolean areRequiredFieldCompleted() {
        // Checks the root element's children against values read through the subclass's instance
        // context.
        return FormUtils.areRequiredFieldsCompleted(mForm.getRootElement().getElements(), getInstanceContext());
    }

    public void displayInputDialog(DialogFragment dialog) {
        // Setting this fragment as target lets FormInputDialog cast getTargetFragment() back to a
        // FormFragment and write its result here.
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "");
    }

    public void displayDateTimeInputDialog(DialogFragment dialog) {
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "");
    }

    public void setFormAdapter(int index) {
        // Always builds from the root element; the index picks the group shown by the subclass
        // adapter.
        setFormAdapter(mForm.getRootElement(), index);
    }

    public void setFormAdapter(final GroupElement actualElement, final int index) {
        ElementAdapter adapter = getElementAdapter(actualElement.getElements(), index);
        recyclerView.setAdapter(adapter);

        // Stored only after the adapter is attached, so currentGroupIndex matches what the list
        // shows.
        currentGroupIndex = index;
    }

    /**
     * Default hooks with no effect; subclasses can override them.
     */
    public void nextSectionSelected() {
        // Do nothing
    }

    public void submitSelected() {
        // Do nothing
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Each part is written only if present; onCreate reads STATE_INSTANCE and argForm back.
        if (instance != null) {
            outState.putString(STATE_INSTANCE, FormUtils.serializeInstanceAsString(instance));
        }

        if (mForm != null) {
            outState.putString("argForm", FormUtils.serializeForm(mForm));
        }

    }

    // InstanceContext Implementation
    @Override
    public void setInstanceData(Element element, Object value) {
        // Read-only forms drop writes here, which also covers dialogs and text input, since they
        // all pass through this method.
        if(readOnly) {
            return;
        }

        // The order matters: setValue may throw ValidationException, and then the database write
        // and list refresh are skipped and an alert is shown instead.
        try {
            instance.setValue(element.getProperty().getId(), value);

            FormDatabaseManager.getInstance(getActivity()).insertOrUpdateInstance(instance);

            formAdapter.refreshFormList(element);
        } catch (ValidationException e) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Invalid")
                    .setMessage("Please complete with valid data")
                    .setPositiveButton("OK", null).create().show();
        }


    }

    @Override
    public Form getForm() {
        return mForm;
    }

    @Override
    public void elementDataChanged() {
        // Asks the subclass for an adapter over the root elements at the current group index and
        // tells it the data changed.
        ElementAdapter adapter = (ElementAdapter) getElementAdapter(mForm.getRootElement().getElements(), currentGroupIndex);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onElementSelected(ElementAdapter.ElementViewHolder viewHolder) {
        String elementType = viewHolder.element.getType();

        // Every selectable element is assumed to be a ClientDefaultElement that wraps the core
        // element holding the property and comment.
        ClientDefaultElement testDefaultElement = (ClientDefaultElement) viewHolder.element;

        Element actualElement = testDefaultElement.getCoreElement();

        if (elementType.equals("group")) {
            onGroupElementSelected(mForm, (GroupElement) actualElement);
        } else if (elementType.equals("form")) {
            // the form element itself has no input

        } else if (elementType.equals("remark")) {
            // A remark only opens when it has a non-empty comment to show.
            if (actualElement.getComment() != null && actualElement.getComment().length() > 0) {
                onRemarkElementSelected(mForm, (ClientRemarkElement) testDefaultElement);
            }
        } else {
            // Every type past group, form and remark reads the holder's property type, so those
            // holders must carry a property.
            String propertyType = viewHolder.property.getType().getTypeIdentifier();

            if (elementType.equals("image")) {
                ElementAdapter.ImagePropertyViewHolder ivh = (ElementAdapter.ImagePropertyViewHolder) viewHolder;
                // An element that already has an image opens the viewer; otherwise the viewer is
                // asked to create a photo.
                if (ivh.hasImage) {
                    displayInputDialog(getImageViewerFragment(actualElement, false));
                } else {
                    displayInputDialog(getImageViewerFragment(actualElement, true));
                }
            } else if (elementType.equals("input")) {

                if (propertyType.equals("string")) {
                    // Text fields take input in place: the holder's field gets focus and the soft
                    // keyboard is requested, with no dialog.
                    if (viewHolder instanceof ElementAdapter.TextPropertyViewHolder) {
                        ElementAdapter.TextPropertyViewHolder evh = (ElementAdapter.TextPropertyViewHolder) viewHolder;
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        evh.value.requestFocus();
                        imm.showSoftInput(evh.value, InputMethodManager.SHOW_IMPLICIT);
                    }
                } else if (propertyType.equals("integer") || propertyType.equals("decimal")) {
                    if (viewHolder instanceof ElementAdapter.TextPropertyViewHolder) {
                        ElementAdapter.TextPropertyViewHolder evh = (ElementAdapter.TextPropertyViewHolder) viewHolder;
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        evh.value.requestFocus();
                        imm.showSoftInput(evh.value, InputMethodManager.SHOW_IMPLICIT);
                    }
                } else if (propertyType.equals("date")) {
                    displayInputDialog(DateInputDialog.newInstance(actualElement.getProperty().getId(), getModel()));
                } else if (propertyType.equals("dateTime")) {
                    displayDateTimeInputDialog(DateTimeInputDialog.newInstance(actualElement.getProperty().getId(), getModel()));
                } else if (propertyType.equals("duration")) {
                    displayInputDialog(InputDurationDialog.newInstance(actualElement.getProperty().getId(), getModel()));
                } else if (propertyType.equals("location")) {
                    // no action for location inputs
                } else if (propertyType.equals("multimedia")) {
                    // no action for multimedia inputs
                } else if (propertyType.equals("boolean")) {
                    Object value = getInstanceContext().getInstanceData(actualElement);
                    // Toggles the stored value, treating null as false: null or false becomes
                    // true, true becomes false.
                    getInstanceContext().setInstanceData(actualElement, (value != null && (Boolean) value) ? false : true);
                    elementDataChanged();
                }
            } else if (elementType.equals("selectSingle")) {
                // Single and multiple choice open the same selection fragment, built from the
                // form, instance and property id.
                if (callbacks != null) {
                    callbacks.showInputSelectionFragment(InputSelectionFragment.newInstance(getForm(), instance, actualElement.getProperty().getId(), getModel()));
                } else {
                    logger.error("Parent Activity doesn't implement FormFragmentCallbacks. Unable to show InputSelectionFragment.");
                }
            } else if (elementType.equals("selectMultiple")) {
                if (callbacks != null) {
                    callbacks.showInputSelectionFragment(InputSelectionFragment.newInstance(getForm(), instance, actualElement.getProperty().getId(), getModel()));
                } else {
                    logger.error("Parent Activity doesn't implement FormFragmentCallbacks. Unable to show InputSelectionFragment.");
                }
            } else if (elementType.equals("textArea")) {

                if (viewHolder instanceof ElementAdapter.TextPropertyViewHolder) {
                    ElementAdapter.TextPropertyViewHolder evh = (ElementAdapter.TextPropertyViewHolder) viewHolder;
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    evh.value.requestFocus();
                    imm.showSoftInput(evh.value, InputMethodManager.SHOW_IMPLICIT);
                }

            } else if (elementType.equals("location")) {
                displayInputDialog(InputLocationDialog.newInstance(actualElement.getProperty().getId(), getModel()));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row view's tag holds its ElementViewHolder, so a click is routed like a direct
        // selection.
        ElementAdapter.ElementViewHolder holder = (ElementAdapter.ElementViewHolder) view.getTag();
        onElementSelected(holder);
    }

    public void setForm(Form form) {
        this.mForm = form;
    }

    @Override
    public void onAudioInputSelected(Element element) {
        displayInputDialog(InputTextDialog.newInstance(element.getProperty().getId(), getModel(), true));
    }

    @Override
    public void onTextInputEntered(Element element, String text) {
        // The text is converted to the property's type before storing, so it goes through the same
        // read-only and validation checks as other input.
        setInstanceData(element, FormatUtils.stringToObjectType(text, element.getProperty().getType().getTypeIdentifier()));
    }

    @Override
    public void onBooleanValueSelected(Element element, Boolean isSelected) {
        setInstanceData(element, isSelected);
    }
}
