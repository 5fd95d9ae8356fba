/*
 * Edits an integer or decimal form value in a text field whose keyboard and preloaded text follow
 * the element property's type identifier. Both the dialog's done action and the keyboard's Done
 * key go through submitValue. On bad input it shows an error and keeps the dialog open; otherwise
 * it stores the value, hides the keyboard and dismisses.
 */
package com.galnonia.zenvonia.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galnonia.zenvonia.android.R;
import com.galnonia.zenvonia.core.model.Model;

import java.math.BigDecimal;

public class InputNumberDialog extends FormInputDialog implements View.OnClickListener {

  public static InputNumberDialog newInstance(final String elementId, final Model model) {
    final InputNumberDialog dialog = new InputNumberDialog();
    Bundle bundle = FormInputDialog.serializeData(elementId, model);
    dialog.setArguments(bundle);
    return dialog;
  }

  public static final int defaultValue = 0;

  public EditText numberInput;

  public final void submitValue() {
    String submittedValue = numberInput.getText().toString();
    String currentType = mElement.getProperty().getType().getTypeIdentifier();

    // Empty input clears the value only when one is set, so an unset value stays untouched.
    if (null == submittedValue || submittedValue.equals("")) {
      if (mCurrentValue != null) {
        setInstanceData(null);
      }
    }
    else if (currentType.equals("decimal")) {
      // Decimal text such as "1.25" becomes BigDecimal 1.25, which must still pass the property's
      // own validation before it is stored.
      try {
        BigDecimal decimalValue = new BigDecimal(submittedValue);
        if (mElement.getProperty().validate(decimalValue).isSuccess()) {
          setInstanceData(decimalValue);
        }
        else {
          numberInput.selectAll();
          numberInput.setError("Invalid Value");
          return; //cancel without dismissing Dialog
        }
      }
      catch (NumberFormatException e) {
        numberInput.selectAll();
        numberInput.setError("Invalid Value");
        return; //cancel without dismissing dialog
      }
    }
    else if (currentType.equals("integer")) {
      // The dot is checked first, so "3.0" gets this specific message instead of the generic one
      // from parseInt.
      if (submittedValue.contains(".")) {
        numberInput.selectAll();
        numberInput.setError("Decimal Values Not Allowed");
        return; //cancel and don't dismiss dialog
      }
      try {
        Integer i = Integer.parseInt(submittedValue);
        if (mElement.getProperty().validate(i).isSuccess()) {
          setInstanceData(i);
        }
        else {
          numberInput.selectAll();
          numberInput.setError("Invalid Value");
          return; //cancel without dismissing dialog
        }
      }
      catch (NumberFormatException e) {
        // Text beyond int range, such as "2147483648", also ends up here.
        numberInput.selectAll();
        numberInput.setError("Invalid Value");
        return; //cancel without dismissing dialog
      }
    }

    //Force keyboard to be hidden, then close dialog
    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Type identifiers other than "decimal" and "integer" reach this point without storing
    // anything, and the dialog simply closes.
    imm.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
    dismiss();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    String currentType = mElement.getProperty().getType().getTypeIdentifier();

    if (currentType.equals("decimal")) {
      numberInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

      // The current value must match the type, BigDecimal for "decimal" and Integer for "integer",
      // or these casts fail.
      final BigDecimal currentDecimalValue = (BigDecimal)mCurrentValue;

      if (currentDecimalValue != null) {
        // toPlainString avoids exponent notation, so a value such as 1E+3 is shown as "1000".
        numberInput.setText(currentDecimalValue.toPlainString());
      }
    }

    if (currentType.equals("integer")) {
      numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);

      final Integer currentIntegerValue = (Integer)mCurrentValue;

      if (currentIntegerValue != null) {
        numberInput.setText(currentIntegerValue.toString());
      }
    }

    numberInput.selectAll();
    numberInput.setImeActionLabel("Done", EditorInfo.IME_ACTION_DONE);
    numberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
        // Returning true consumes the Done key; any other action falls through to default
        // handling.
        if (actionID == EditorInfo.IME_ACTION_DONE) {
          submitValue();
          return true;
        }
        return false;
      }
    });
    // Shows the keyboard as soon as the dialog opens.
    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View layout = inflater.inflate(R.layout.dialog_input_number, null);
    numberInput = (EditText) layout.findViewById(R.id.input_number);
    return layout;
  }

  @Override
  public void onDone() {
    submitValue();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The element's property id is saved under "argElementId" along with the base class state.
    outState.putString("argElementId", mElement.getProperty().getId());
  }
}
