/*
 * Time-picker dialog that builds a Joda DateTime from the chosen hour and minute and writes it as
 * the element's value. The picker starts at the current value, or at the device's current time
 * when there is none, and follows the device's 12 or 24 hour setting. For "dateTime" properties, a
 * LocalDate passed in the arguments supplies the day; otherwise today's date is used. Remove
 * clears the value, and Cancel leaves it unchanged.
 */
package com.galnonia.zenvonia.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.galnonia.zenvonia.android.R;
import com.galnonia.zenvonia.android.utils.FormUtils;
import com.galnonia.zenvonia.core.model.Model;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class TimeInputDialog extends BaseInputDialog {

    public TimePicker timePicker;
    public static final String ARG_DATE = "com.galnonia.zenvonia.android.ui.TimeInputDialog.ARG_DATE";
    public LocalDate selectedDate;

    /**
     * Passes no date, so the result always falls on the current day.
     */
    public static TimeInputDialog newInstance(String elementId, Model model) {
        return newInstance(elementId, model, null);
    }

    public static TimeInputDialog newInstance(String elementId, Model model, LocalDate date) {
        TimeInputDialog dialog = new TimeInputDialog();
        Bundle bundle = serializeData(elementId, model, date);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * The date may be null; it is stored that way and read back as null in onCreateDialog.
     */
    public static Bundle serializeData(String elementId, Model model, LocalDate date) {
        Bundle bundle = new Bundle();
        bundle.putString("com.galnonia.zenvonia.BaseInputDialog.ui.argElemenId", elementId);
        bundle.putString("com.galnonia.zenvonia.BaseInputDialog.ui.argForm", FormUtils.serializeModelAsString(model));
        bundle.putSerializable(ARG_DATE, date);
        return bundle;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_input_time, null);
        timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        // Reads the date from saved state when it is present, otherwise from the arguments.
        Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;
        selectedDate = (LocalDate) args.getSerializable(ARG_DATE);

        int hour;
        int minute;
        if(mCurrentValue == null) {
            Calendar cal = Calendar.getInstance();
            hour = cal.get(Calendar.HOUR_OF_DAY);
            minute = cal.get(Calendar.MINUTE);
        } else {
            // Assumes a non-null current value is a DateTime; only its hour and minute are shown.
            DateTime date = (DateTime) mCurrentValue;
            hour = date.getHourOfDay();
            minute = date.getMinuteOfHour();
        }
        // Stops the picker's child fields from taking focus, so the time is changed through the
        // picker controls.
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        // TextUtils.isEmpty also treats null as empty, so a missing label still gives the title
        // "Time".
        CharSequence cs = TextUtils.isEmpty(htmlText) ? "Time" : htmlText;

        timePicker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
        builder.setView(view)
                // Add action buttons
                .setTitle(cs)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        int hour = timePicker.getHour();
                        int minute = timePicker.getMinute();

                        DateTime result;
                        // With a date passed, hour 14 and minute 30, the result is that day at
                        // 14:30 in the default time zone, with seconds and milliseconds at zero.
                        if (mElement.getProperty().getType().getTypeIdentifier().equals("dateTime") && selectedDate != null) {
                            result = new DateTime(selectedDate.getYear(),
                                    selectedDate.getMonthOfYear(),
                                    selectedDate.getDayOfMonth(),
                                    hour,
                                    minute);
                        } else {
                            // Falls back to today's date when the property is not "dateTime" or no
                            // date was passed.
                            DateTime now = DateTime.now();
                            result = new DateTime(now.getYear(),
                                    now.getMonthOfYear(),
                                    now.getDayOfMonth(),
                                    hour,
                                    minute);
                        }

                        setInstanceData(result);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TimeInputDialog.this.getDialog().cancel();
                    }
                })
                .setNeutralButton("Remove", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Writes null to clear the value, then closes the dialog.
                        setInstanceData(null);
                        TimeInputDialog.this.getDialog().cancel();
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
