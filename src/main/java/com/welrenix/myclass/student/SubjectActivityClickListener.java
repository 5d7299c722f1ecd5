/*
 * Handles the row actions of SubjectActivity's list, where each position indexes
 * activity.subjects. Delete asks for confirmation first. Edit, Wi-Fi attendance and sync start
 * with request codes 2, 3 and 4, so their return reloads the list. The report opens without a
 * result. studentIntent builds the class and student-profile extras shared by sync and report.
 */
package com.welrenix.myclass.student;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import app.attendance2.ClassInfo;
import app.subject.list.CancelClickListener;
import app.subject.list.DeleteSubjectClickListener;
import app.subject.list.SubjectAdapter;

import com.welrenix.myclass.SyncAttActivity;
import com.welrenix.myclass.faculty.StudentReport;

public class SubjectActivityClickListener implements SubjectAdapter.ItemClickListener {
    public final SubjectActivity activity;

    public SubjectActivityClickListener(SubjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void deleteSubject(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Alert!!!");
        builder.setMessage("All Data related with subject will be permanently deleted. Are you sure, you want to Delete Subject ?");
        builder.setCancelable(true);
        // The confirm action gets this listener and the position, so it can reach the activity and
        // its list.
        builder.setPositiveButton("Yes", new DeleteSubjectClickListener(this, position));
        builder.setNegativeButton("No", new CancelClickListener(this));
        builder.create().show();
    }

    // Edit, Wi-Fi attendance and sync come back through onActivityResult, which reloads the list.
    @Override
    public void editSubject(int position) {
        // position must be a valid index into the activity's current list, or get throws.
        ClassInfo subject = activity.subjects.get(position);
        Intent intent = new Intent(activity, EditSubject.class);
        intent.putExtra("cName", subject.className);
        intent.putExtra("tName", subject.teacherName);
        intent.putExtra("tNick", subject.teacherNick);
        activity.startActivityForResult(intent, 2);
    }

    @Override
    public void wifiAttendance(int position) {
        ClassInfo subject = activity.subjects.get(position);
        Intent intent = new Intent(activity, StudentWiFiAtt.class);
        intent.putExtra("cName", subject.className);
        // StudentWiFiAtt reads "pNick" as teacherNick, the first part of its searchKey.
        intent.putExtra("pNick", subject.teacherNick);
        activity.startActivityForResult(intent, 3);
    }

    // On the student side pNick is the subject teacher's nick and RNum the student's own reg number.
    @Override
    public void syncAttendance(int position) {
        Intent intent = studentIntent(SyncAttActivity.class, position);
        intent.putExtra("pNick", activity.subjects.get(position).teacherNick);
        intent.putExtra("Profile", "Student");
        activity.startActivityForResult(intent, 4);
    }

    // SID 0 makes the report read the student's own STUDENT_ATT rows by RNum.
    @Override
    public void subjectReport(int position) {
        activity.startActivity(studentIntent(StudentReport.class, position));
    }

    public Intent studentIntent(Class<?> screen, int position) {
        // Mode 0 is MODE_PRIVATE. This is the same preference file that StudentWiFiAtt reads.
        SharedPreferences prefs = activity.getSharedPreferences("com.welrenix.myclass.MyPref", 0);
        Intent intent = new Intent(activity, screen);
        intent.putExtra("CName", activity.subjects.get(position).className);
        intent.putExtra("SName", prefs.getString("PName", ""));
        // The profile nick stored under "PNick" serves as the student's registration number.
        intent.putExtra("RNum", prefs.getString("PNick", ""));
        intent.putExtra("SID", 0);
        return intent;
    }
}
