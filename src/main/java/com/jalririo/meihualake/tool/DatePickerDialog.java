package com.jalririo.meihualake.tool;

import android.content.Context;

/**
 * The date dialog of the search drawer; its listener is DatePickerDialog.OnDateSetListener.
 */
public class DatePickerDialog extends android.app.DatePickerDialog {

    public DatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
    }
}
