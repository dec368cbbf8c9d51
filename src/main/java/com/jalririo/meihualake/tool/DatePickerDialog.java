package com.jalririo.meihualake.tool;

import android.content.Context;

/**
 * The year and month dialog of the search drawer; its listener is DatePickerDialog.OnDateSetListener.
 * The fields hold yyyyMM only, so a day not yet chosen (0) opens on the month's first day.
 */
public class DatePickerDialog extends android.app.DatePickerDialog {

    public DatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, Math.max(dayOfMonth, 1));
    }
}
