/*
 * Lists the subjects stored on the device from SchoolDao's class summaries and shows their count,
 * or an empty view when there are none. It opens AddSubject and hands each row's actions to
 * SubjectActivityClickListener. Any result returning to this activity makes it recreate itself,
 * which runs onCreate again and reloads the list from the database.
 */
package com.welrenix.myclass.student;

import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.util.AppUtils;
import app.attendance2.ClassInfo;
import app.subject.list.SubjectAdapter;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;

import com.welrenix.myclass.R;

import java.util.ArrayList;

public class SubjectActivity extends LogoActivity {
    public TextView subjectCountText, navigatorText;
    public RecyclerView classList;
    public ArrayList<ClassInfo> subjects;
    public SubjectAdapter subjectAdapter;
    public LinearLayoutCompat emptyView, addClassButton;

    public ImageView backImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);

        // Adding LAdView
        RelativeLayout banner = findViewById(R.id.lladview);
        AppUtils.loadBannerAd(this, banner);

        // Loading Logo Watermark
        loadLogos();

        // Initializing Subject List Activity

        // SET NAVIGATOR
        navigatorText = findViewById(R.id.navigator);
        navigatorText.setText(" Dashboard : Subjects :");

        backImage = findViewById(R.id.ivBack);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // initialising Layout Manager
        layoutManager = new LinearLayoutManager(SubjectActivity.this, LinearLayoutManager.VERTICAL, false);

        // Initialising Subject List
        classList = findViewById(R.id.cList);
        // Item changes do not resize the RecyclerView itself, so layout passes stay cheap.
        classList.setHasFixedSize(true);
        classList.setLayoutManager(layoutManager);

        // Initialising Summary List
        try {
            // The helper is closed as soon as the summaries are read. On SQLException an empty
            // list is used, so the adapter, count and empty view below still work.
            SchoolDao dao = new SchoolDao(SubjectActivity.this);
            dao.open();
            subjects = dao.getClassSummaries();
            dao.dbHelper.close();
        } catch (SQLException e) {
            System.out.println("Database Error..." + e.getMessage());
            subjects = new ArrayList<>();
        }

        // The adapter holds the same list object that the click listener indexes by position.
        subjectAdapter = new SubjectAdapter(subjects);
        classList.setAdapter(subjectAdapter);

        // Setting SubjectList Count
        subjectCountText = findViewById(R.id.tvClassCount);
        // The count is set once here. After adding or removing a subject it updates because the
        // activity is recreated.
        subjectCountText.setText("Subject Count : " + subjects.size());

        // Initializing Empty List View
        emptyView = findViewById(R.id.llCheckClassCount);
        // Must follow the lookups of classList and emptyView, because it changes the visibility of
        // both.
        updateEmptyState();

        addClassButton = findViewById(R.id.llAddClass);
        addClassButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Request code 1. onActivityResult ignores the code and reloads anyway.
                startActivityForResult(new Intent(SubjectActivity.this, AddSubject.class), 1);
            }
        });

        // Assigned after the adapter is built. Clicks made before this line would find no
        // listener.
        subjectAdapter.clickListener = new SubjectActivityClickListener(this);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recreates for every request and result code, including a cancel, so edits, deletions
        // made elsewhere and new sync data show up.
        recreate();
    }

    // Update Empty List
    public void updateEmptyState() {
        // When the list is empty, the empty view shows and the list is hidden, and the reverse
        // otherwise.
        if (subjects.size() > 0) {
            emptyView.setVisibility(View.GONE);
            classList.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            classList.setVisibility(View.GONE);
        }
    }

    ////////// Local Fields //////////
    public RecyclerView.LayoutManager layoutManager;


}
