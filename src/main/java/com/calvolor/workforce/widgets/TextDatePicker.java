/*
 * Makes an EditText a date field: tapping it opens a date picker, and the picked date is written
 * into it as dd-MM-yyyy.
 */
package com.calvolor.workforce.widgets;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Static only. Each registered EditText keeps its own click listener, and nothing else is stored.
 */
public class TextDatePicker {

    private static final String FORMAT = "dd-MM-yyyy";

    public static void registerWithTextView(final Activity activity, final EditText editText) {
        // Not focusable, so a tap opens the picker instead of the keyboard, and the field is
        // filled only through the picker.
        editText.setFocusable(false);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses an English locale, so parsing and output do not depend on the device's
                // locale. The same instance formats the picked date, so the text written can be
                // parsed again on the next tap.
                final SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.ENGLISH);
                Calendar shown = Calendar.getInstance();
                try {
                    // A date already in the field reopens the picker on that day.
                    shown.setTime(format.parse(editText.getText().toString()));
                } catch (ParseException e) {
                    // an empty or unreadable field starts the picker on today
                }
                new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar picked = Calendar.getInstance();
                        // DatePicker months are zero-based like Calendar's, so they pass straight
                        // through: month 0 is January and formats as 01. The time of day stays at
                        // the current time, which the format ignores.
                        picked.set(year, month, dayOfMonth);
                        editText.setText(format.format(picked.getTime()));
                    }
                }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }
}
