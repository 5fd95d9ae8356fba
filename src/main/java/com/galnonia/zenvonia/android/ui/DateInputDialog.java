/*
 * Lets the user pick a calendar date for one form element and stores it as a Joda LocalDate
 * through setInstanceData. The picker starts on the stored date, or on today when nothing is
 * stored. OK saves the date, Cancel closes without a change, and Remove clears the value.
 */
package com.galnonia.zenvonia.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.galnonia.zenvonia.android.R;
import com.galnonia.zenvonia.android.utils.FormUtils;
import com.galnonia.zenvonia.core.model.Model;

import java.util.Calendar;

import org.joda.time.LocalDate;

public class DateInputDialog extends BaseInputDialog {

    public DatePicker datePicker;

    /**
     * Arguments come from this class's own static serializeData, which hides the base one and
     * fills the bundle the same way.
     */
    public static DateInputDialog newInstance(String elementId, Model mModel) {
        DateInputDialog dateDialog = new DateInputDialog();
        dateDialog.setArguments(serializeData(elementId, mModel));
        return dateDialog;
    }

    public static Bundle serializeData(String elementId, Model model) {
        Bundle args = new Bundle();
        args.putString(ARG_ELEMENT_ID, elementId);
        args.putString(ARG_MODEL, FormUtils.serializeModelAsString(model));
        return args;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_input_date, null);
        datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        int year;
        int month;
        int day;

        // DatePicker and Calendar count months from 0 while Joda counts from 1, so a stored month
        // of 3 is set as picker month 2; today's month from Calendar needs no shift.
        if (mCurrentValue == null) {
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        } else {
            LocalDate date = (LocalDate) mCurrentValue;
            year = date.getYear();
            month = date.getMonthOfYear() - 1;
            day = date.getDayOfMonth();
        }

        datePicker.updateDate(year, month, day);
        // With descendant focus blocked, no child view of the picker can take focus.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        CharSequence title;
        // htmlText stays null when the element was not found, and TextUtils.isEmpty treats that
        // like an empty label, so the fixed title is used.
        if (TextUtils.isEmpty(htmlText)) {
            title = "Date";
        } else {
            title = htmlText;
        }
        builder.setView(view)
                .setTitle(title)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Adds 1 back to the picker's 0-based month, so picker month 11
                                // becomes Joda month 12.
                                int month = datePicker.getMonth() + 1;
                                int day = datePicker.getDayOfMonth();
                                int year = datePicker.getYear();

                                LocalDate date = new LocalDate(year, month, day);
                                // setInstanceData skips the write when an equal date was already
                                // stored.
                                setInstanceData(date);
                            }
                        }
                )
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                getDialog().cancel();
                            }
                        }
                )
                .setNeutralButton("Remove",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing goes through setInstanceData, so with nothing stored
                                // nothing is written and only the dialog closes.
                                setInstanceData(null);
                                getDialog().cancel();
                            }
                        }
                );


        return builder.create();

    }
}
