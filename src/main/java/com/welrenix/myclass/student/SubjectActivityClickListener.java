package com.welrenix.myclass.student;

import app.subject.list.SubjectAdapter;

public class SubjectActivityClickListener implements SubjectAdapter.ItemClickListener {
    public final SubjectActivity activity;

    public SubjectActivityClickListener(SubjectActivity activity) {
        this.activity = activity;
    }

}
