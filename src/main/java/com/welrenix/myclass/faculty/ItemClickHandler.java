/*
 * Item listener for the attendance-dates adapter, keeping a reference to the AttDates activity
 * that created it.
 */
package com.welrenix.myclass.faculty;

import app.attendance2.AttDatesAdapter;

public class ItemClickHandler implements AttDatesAdapter.AttDatesItemListener {
    public final AttDates activity;
    public ItemClickHandler(AttDates attDates) {
        this.activity = attDates;
    }
}
