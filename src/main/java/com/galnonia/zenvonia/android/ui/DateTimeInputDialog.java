/*
 * First step of picking a date and time for one form element. It shows a date picker, and Next
 * opens a TimeInputDialog with the chosen date to carry the flow on. The picker starts on the date
 * part of the stored Joda DateTime, or on today when nothing is stored. Only Remove writes from
 * this dialog, clearing the value through setInstanceData; Cancel closes without a change.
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

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class DateTimeInputDialog extends BaseInputDialog {

    public DatePicker datePicker;

    /**
     * Arguments come from this class's serializeData, which hides the base one and fills the same
     * two keys.
     */
    public static DateTimeInputDialog newInstance(String elementId, Model mModel) {
        DateTimeInputDialog dateDialog = new DateTimeInputDialog();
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

        // The stored value is cast to DateTime, so the element must hold a DateTime or null. Its
        // 1-based Joda month is shifted to the picker's 0-based month, for example 12 to 11.
        if (mCurrentValue == null) {
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        } else {
            DateTime date = (DateTime) mCurrentValue;
            year = date.getYear();
            month = date.getMonthOfYear() - 1;
            day = date.getDayOfMonth();
        }

        datePicker.updateDate(year, month, day);
        // Blocking descendant focus keeps every child view of the picker from taking focus.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        CharSequence title;
        // A null htmlText, as when the element was not found, counts as empty and gives the fixed
        // title.
        if (TextUtils.isEmpty(htmlText)) {
            title = "Date and Time";
        } else {
            title = htmlText;
        }
        builder.setView(view)
                .setTitle(title)
                .setPositiveButton("Next",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The picker's 0-based month gets 1 added back before the
                                // LocalDate is built, so picker month 0 becomes Joda month 1.
                                int month = datePicker.getMonth() + 1;
                                int day = datePicker.getDayOfMonth();
                                int year = datePicker.getYear();

                                LocalDate date = new LocalDate(year, month, day);

                                // The time dialog gets the element's property id as its element id
                                // and the same model. It inherits this dialog's target fragment,
                                // so it reaches the same form. This dialog itself stores nothing
                                // on Next.
                                TimeInputDialog fragment = TimeInputDialog.newInstance(mElement.getProperty().getId(), mModel, date);
                                fragment.setTargetFragment(getTargetFragment(), 0);
                                fragment.show(getFragmentManager(), "");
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
                                // With no stored value, setInstanceData returns at once and only
                                // the dialog closes.
                                setInstanceData(null);
                                getDialog().cancel();
                            }
                        }
                );


        return builder.create();

    }
}
