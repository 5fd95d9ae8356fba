/*
 * Edits a duration form value as one number plus one unit. onActivityCreated fills the unit
 * spinner from the element's duration configuration, or with all units when none is parsed, and
 * preloads the current Period. onDone turns the typed number and the selected unit into a
 * single-field Period and stores it. The views are looked up in onViewCreated, which the fragment
 * lifecycle runs before onActivityCreated uses them.
 */
package com.galnonia.zenvonia.android.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.galnonia.zenvonia.android.R;
import com.galnonia.zenvonia.core.form.input.DurationInputConfiguration;
import com.galnonia.zenvonia.core.form.input.DurationInputConfigurationParser;
import com.galnonia.zenvonia.core.form.types.InputElement;
import com.galnonia.zenvonia.core.model.Model;

import java.util.List;

import org.joda.time.Period;

public class InputDurationDialog extends FormInputDialog {

  /**
   * The element id and model go into the fragment arguments, which survive recreation.
   */
  public static InputDurationDialog newInstance(String elementId, Model instanceData) {
    InputDurationDialog dlg = new InputDurationDialog();
    dlg.setArguments(serializeData(elementId, instanceData));
    return dlg;
  }
  
  public EditText valueField;
  public Spinner unitSpinner;
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    DurationInputConfiguration duration = DurationInputConfigurationParser.parseFromInputElement((InputElement)mElement);
    
    List<String> units = DurationInputConfiguration.ALL_FIELDS;
    if(duration != null) {
      units = duration.getFields();
    }
    
    unitSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, units));
    
    // Only one field is shown: the first positive one in the order seconds, minutes, hours, days,
    // weeks, months, years. For a Period of 2 weeks, seconds through days are 0, so the field
    // shows "2" and the spinner moves to "weeks". A period with no positive field leaves the text
    // empty.
    if(mCurrentValue != null) {
      Period p = (Period)mCurrentValue;
      if(p.getSeconds() > 0) {
        valueField.setText(Integer.toString(p.getSeconds()));
        // indexOf gives -1 when the configured units do not include this name.
        unitSpinner.setSelection(units.indexOf("seconds"));
      }
      else if(p.getMinutes() > 0) {
        valueField.setText(Integer.toString(p.getMinutes()));
        unitSpinner.setSelection(units.indexOf("minutes"));
      }
      else if(p.getHours() > 0) {
        valueField.setText(Integer.toString(p.getHours()));
        unitSpinner.setSelection(units.indexOf("hours"));
      }
      else if(p.getDays() > 0) {
        valueField.setText(Integer.toString(p.getDays()));
        unitSpinner.setSelection(units.indexOf("days"));
      }
      else if(p.getWeeks() > 0) {
        valueField.setText(Integer.toString(p.getWeeks()));
        unitSpinner.setSelection(units.indexOf("weeks"));
      }
      else if(p.getMonths() > 0) {
        valueField.setText(Integer.toString(p.getMonths()));
        unitSpinner.setSelection(units.indexOf("months"));
      }
      else if(p.getYears() > 0) {
        valueField.setText(Integer.toString(p.getYears()));
        unitSpinner.setSelection(units.indexOf("years"));
      }
    }

    // Selecting the text lets the first keystroke replace the preloaded number.
    valueField.selectAll();
    showKeyboard(valueField);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_input_duration, container, false);
  }
  
  @Override
  public void onDone() {
    // The base onDone runs first, before the typed value is read.
    super.onDone();
    Editable val = valueField.getText();
    // Empty text clears the value. A unit outside the seven names leaves the data unchanged.
    // A number beyond int range is refused and the dialog stays open.
    if(!TextUtils.isEmpty(valueField.getText())) {
      final int value;
      try {
        value = Integer.parseInt(val.toString());
      }
      catch (NumberFormatException e) {
        // Text such as "1.5" or "abc" also fails parseInt and lands here.
        valueField.selectAll();
        valueField.setError("Invalid Value");
        return; //cancel without dismissing dialog
      }
      String unit = (String)unitSpinner.getSelectedItem();
      // The value is not normalised; for example, "90" with "minutes" selected becomes a Period of
      // 90 minutes, not 1 hour 30 minutes.
      if("seconds".equals(unit)) {
        setInstanceData(new Period().withSeconds(value));
      } else if("minutes".equals(unit)) {
        setInstanceData(new Period().withMinutes(value));
      } else if("hours".equals(unit)) {
        setInstanceData(new Period().withHours(value));
      } else if("days".equals(unit)) {
        setInstanceData(new Period().withDays(value));
      } else if("weeks".equals(unit)) {
        setInstanceData(new Period().withWeeks(value));
      } else if("months".equals(unit)) {
        setInstanceData(new Period().withMonths(value));
      } else if("years".equals(unit)) {
        setInstanceData(new Period().withYears(value));
      }
    } else {
      setInstanceData(null);
    }
    // The error path above returns before this point, so on bad input both the keyboard and the
    // dialog stay open.
    hideKeyboard(valueField);
    dismiss();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    valueField = (EditText)view.findViewById(R.id.input_duration_value);
    unitSpinner = (Spinner)view.findViewById(R.id.input_duration_unit);
  }

}
