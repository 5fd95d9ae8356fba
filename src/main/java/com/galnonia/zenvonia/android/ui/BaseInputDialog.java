/*
 * Base for dialogs that edit the value of one form element, shared by the date and date-time
 * dialogs. Arguments carry an element id and a serialized model. onCreate restores them, looks the
 * element up in the form of the target FormFragment, reads its stored value into mCurrentValue and
 * parses its label as HTML for a title. Subclasses build the dialog in onCreateDialog and pass the
 * user's result to setInstanceData, which writes to the target fragment's instance context only
 * when the value changed. The target fragment must be set before the dialog is created.
 */
package com.galnonia.zenvonia.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.galnonia.zenvonia.android.R;
import com.galnonia.zenvonia.android.utils.FormUtils;
import com.galnonia.zenvonia.core.form.Element;
import com.galnonia.zenvonia.core.model.Model;

public class BaseInputDialog extends DialogFragment {

    //Arguments
    public static final String ARG_ELEMENT_ID = "com.galnonia.zenvonia.BaseInputDialog.ui.argElemenId";
    public static final String ARG_MODEL = "com.galnonia.zenvonia.BaseInputDialog.ui.argForm";

    public Element mElement;
    public Model mModel;
    public Object mCurrentValue;
    public FormFragment mFormFragment;
    public String elementId;
    public Spanned htmlText;


    /**
     * Packs the element id and the model, turned into a string, under the same two keys that
     * onCreate reads and onSaveInstanceState writes.
     */
    public static Bundle serializeData(String elementId, Model model) {
        Bundle args = new Bundle();

        args.putString(ARG_ELEMENT_ID, elementId);
        args.putString(ARG_MODEL, FormUtils.serializeModelAsString(model));

        return args;
    }

    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The target fragment is read first because the element lookup and the stored value below
        // both go through it, so it has to be a FormFragment set with setTargetFragment.
        mFormFragment = (FormFragment) getTargetFragment();


        Bundle args;
        // On recreation the saved state holds the same two keys written by onSaveInstanceState, so
        // it takes the place of the original arguments.
        if (savedInstanceState == null) {
            args = getArguments();
        } else {
            args = savedInstanceState;
        }


        // The element is found by id in the target fragment's form, not in this deserialized
        // model; the model is kept so it can be saved again and passed on.
        mModel = FormUtils.deserializeModel(args.getString(ARG_MODEL));
        elementId = args.getString(ARG_ELEMENT_ID);

        //Find the element that originated this
        mElement = FormUtils.getElementById(mFormFragment.getForm(), elementId);


        // If the id matches no element, the user is told with a toast and the back stack is
        // popped.
        if (mElement == null) {
            Toast.makeText(this.getActivity(), getString(R.string.unable_to_load_form_error), Toast.LENGTH_LONG).show();
            if (this.getFragmentManager() != null) {
                this.getFragmentManager().popBackStack();
            }
        }
        if (this.mFormFragment != null && this.mFormFragment.getInstanceContext() != null) {
            mCurrentValue = mFormFragment.getInstanceContext().getInstanceData(mElement);
        }

        if (mElement != null) {
            htmlText = Html.fromHtml(mElement.getLabel().toString());
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(ARG_ELEMENT_ID, elementId);
        outState.putString(ARG_MODEL, FormUtils.serializeModelAsString(mModel));

        super.onSaveInstanceState(outState);
    }

    /**
     * Writes only real changes and calls elementDataChanged after each write. With nothing stored
     * and null given, nothing happens. A null given over a stored value clears it. A non-null
     * value is stored when nothing was stored or when it is not equal to the stored one, so giving
     * back the same value writes nothing.
     */
    public void setInstanceData(Object newValue) {

        //Even if the user entered a value, if it is the same as the previously stored value, don't save the element
        if (mCurrentValue == null && newValue == null) {
            return;
        }

        if (newValue == null) {
            mFormFragment.getInstanceContext().setInstanceData(mElement, null);
            mFormFragment.elementDataChanged();

        } else if (mCurrentValue != null) {
            if (!mCurrentValue.equals(newValue)) {
                mFormFragment.getInstanceContext().setInstanceData(mElement, newValue);
                mFormFragment.elementDataChanged();
            }
        } else {
            mFormFragment.getInstanceContext().setInstanceData(mElement, newValue);
            mFormFragment.elementDataChanged();
        }

    }

    /**
     * Relies on getDialog(), so it only works once onCreateDialog has built the dialog.
     */
    public void showKeyboard(EditText editText) {
        //force the keyboard to show.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        editText.requestFocus();

    }

    public void onDone() {

    }

}
