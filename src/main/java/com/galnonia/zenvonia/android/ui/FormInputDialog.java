/*
 * A base dialog for editing one form element's value. It finds the FormFragment that opened it
 * through its target fragment, looks up the element by id in that fragment's form, and remembers
 * the value stored when it opened. Arguments come from serializeData and are saved again on
 * rotation. Subclasses provide a layout with input_done and input_title views, override onDone,
 * and write their result through setInstanceData, which updates the fragment only when the value
 * really changed.
 */
package com.galnonia.zenvonia.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.galnonia.zenvonia.android.R;
import com.galnonia.zenvonia.android.utils.FormUtils;
import com.galnonia.zenvonia.core.form.Element;
import com.galnonia.zenvonia.core.model.Model;

public class FormInputDialog extends DialogFragment implements View.OnClickListener {

    public FormFragment mFormFragment;
    public Element mElement;

    /**
     * The key text matches FormFragment's form key, but the value stored here is the serialized
     * model.
     */
    public static final String ARG_MODEL = "argForm";
    public static final String ARG_ELEMENT_ID = "argElementId";

    public Button mDone;
    public TextView mTitle;
    public Model mModel;
    public Object mCurrentValue;

    public String elementId;

    public static Bundle serializeData(String elementId, Model model) {
        Bundle args = new Bundle();
        args.putString(ARG_ELEMENT_ID, elementId);
        args.putString(ARG_MODEL, FormUtils.serializeModelAsString(model));
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        // Needs displayInputDialog in FormFragment to have set the target; getForm() is then
        // called on it directly.
        mFormFragment = (FormFragment) getTargetFragment();
        if (savedInstanceState == null) {
            // A fresh dialog reads the serializeData arguments; a recreated one reads what
            // onSaveInstanceState wrote under the same keys.
            savedInstanceState = getArguments();
        }
        mModel = FormUtils.deserializeModel(savedInstanceState.getString(ARG_MODEL));
        elementId = savedInstanceState.getString(ARG_ELEMENT_ID);

        mElement = FormUtils.getElementById(mFormFragment.getForm(), elementId);

        // An element id missing from the form shows an error toast and pops the back stack;
        // onActivityCreated then leaves the title unset.
        if (mElement == null) {
            Toast.makeText(getActivity(), getString(R.string.unable_to_load_form_error), Toast.LENGTH_LONG).show();
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
        }

        if (mFormFragment != null && mFormFragment.getInstanceContext() != null) {
            mCurrentValue = mFormFragment.getInstanceContext().getInstanceData(mElement);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDone = (Button) getView().findViewById(R.id.input_done);
        mDone.setOnClickListener(this);

        mTitle = (TextView) getView().findViewById(R.id.input_title);
        if (mElement != null) {
            // The label is rendered as HTML, so tags in it show as formatting.
            Spanned stringWithTags = Html.fromHtml(mElement.getLabel().toString());
            mTitle.setText(stringWithTags);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(ARG_ELEMENT_ID, elementId);
        outState.putString(ARG_MODEL, FormUtils.serializeModelAsString(mModel));
        super.onSaveInstanceState(outState);
    }

    public void setInstanceData(Object value) {
        // Writes only on change, then refreshes the fragment: current 5 with value 5 does nothing,
        // current 5 with null clears the value, current null with 7 stores 7, and null with null
        // does nothing.
        if (mCurrentValue != null || value != null) {
            if (value == null) {
                mFormFragment.getInstanceContext().setInstanceData(mElement, null);
                mFormFragment.elementDataChanged();
            } else if (mCurrentValue != null) {
                if (!mCurrentValue.equals(value)) {
                    mFormFragment.getInstanceContext().setInstanceData(mElement, value);
                    mFormFragment.elementDataChanged();
                }
            } else {
                mFormFragment.getInstanceContext().setInstanceData(mElement, value);
                mFormFragment.elementDataChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.input_done) {
            onDone();
        }
    }

    /**
     * Called when the done button is clicked; subclasses override it.
     */
    public void onDone() {
    }

    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void showKeyboard(EditText editText) {
        // Asks the dialog window to show the keyboard before focusing the field.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        editText.requestFocus();
    }
}
