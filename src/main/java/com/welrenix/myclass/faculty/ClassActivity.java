/*
 * Lists the classes stored by SchoolDao in a RecyclerView, together with a class count, an
 * empty-state panel and an add button. Row actions reach ClassActionListener through the adapter's
 * listener field. Delete asks for confirmation first, while edit and copy open EditClass or
 * CopyClass with the class's details. Every result returned to onActivityResult recreates the
 * activity, which reruns onCreate and reloads the list from the database.
 */
package com.welrenix.myclass.faculty;

import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.util.AppUtils;
import app.attendance2.AddClassClickListener;
import app.attendance2.ClassAdapter;
import app.attendance2.ClassInfo;
import app.attendance2.CloseClassActivityListener;
import app.attendance2.DeleteClassConfirmListener;
import app.attendance2.NoOpDialogListener;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;

import com.welrenix.myclass.R;

import java.util.ArrayList;

public class ClassActivity extends LogoActivity {
    public TextView navigator;
    public RecyclerView classList;
    public ClassAdapter classAdapter;
    public RecyclerView.LayoutManager layoutManager;
    public ArrayList<ClassInfo> classes;
    public ImageView backButton;
    public TextView classCountView;
    public LinearLayoutCompat addClassButton, emptyStateLayout;

    /**
     * Called when the activity is created.
     *
     * @param savedInstanceState {@link Bundle} containing the saved state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class);
        RelativeLayout lladview = findViewById(R.id.lladview);
        AppUtils.loadBannerAd(this, lladview);
        loadLogos();
        navigator = (TextView) findViewById(R.id.navigator);
        navigator.setText(" Dashboard : Classess :");

        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(new CloseClassActivityListener(this));

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        classList = (RecyclerView) findViewById(R.id.cList);
        classList.setHasFixedSize(true);
        classList.setLayoutManager(layoutManager);

        // The database is opened only to read the classes and is closed right after getClasses
        // returns.
        try {
            SchoolDao schoolDao = new SchoolDao(this);

            schoolDao.open();
            classes = schoolDao.getClasses();
            schoolDao.database.close();

        } catch (SQLException e) {
            System.out.println("Database Error..." + e);
            // On a database error the screen continues with an empty list, so the adapter, the
            // count ("0") and the empty-state panel still work.
            classes = new ArrayList<>();
        }

        // The adapter gets the same list the listener indexes, so a row's position equals its
        // index in classes.
        classAdapter = new ClassAdapter(this, classes);
        classList.setAdapter(classAdapter);
        classCountView = (TextView) findViewById(R.id.tvClassCount);
        classCountView.setText("" + classes.size());
        emptyStateLayout = (LinearLayoutCompat) findViewById(R.id.llCheckClassCount);
        updateVisibility();

        addClassButton = (LinearLayoutCompat) findViewById(R.id.llAddClass);
        addClassButton.setOnClickListener(new AddClassClickListener(this));

        /* Set a listener for the copy, delete and edit buttons of the class entry */
        classAdapter.listener = new ClassActionListener();

    }

    /**
     * The row buttons and the row menu cast the adapter's listener to this class.
     */
    public class ClassActionListener implements ClassAdapter.ClassListener {
        /**
         * Lets code that is handed only this listener reach the enclosing activity.
         */
        public final ClassActivity activity = ClassActivity.this;

            /**
             * Nothing is deleted here. The class is removed only if the user confirms, through
             * DeleteClassConfirmListener with this listener and the position.
             */
            public void deleteClass(int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ClassActivity.this);
                builder.setTitle("Alert!!!");
                builder.setMessage("All Data related with class will be permanently deleted. Are you sure, you want to Delete Class ?");
                builder.setCancelable(true);
                // Here this is the ClassActionListener, not the activity. The position is the
                // adapter index captured when delete was tapped.
                builder.setPositiveButton("Yes", new DeleteClassConfirmListener(this, position));
                builder.setNegativeButton("No", NoOpDialogListener.instance);
                builder.create().show();
            }

            public void editClass(int position) {
                // The class's name, teacher name, nickname and date range go over as extras, using
                // the keys the other screens read, such as cname, sdate and edate.
                Intent intent = new Intent(ClassActivity.this, EditClass.class);
                intent.putExtra("cname", classes.get(position).className);
                intent.putExtra("tname", classes.get(position).teacherName);
                intent.putExtra("tnick", classes.get(position).teacherNick);
                intent.putExtra("sdate", classes.get(position).startDate);
                intent.putExtra("edate", classes.get(position).endDate);
                // Request codes 2 and 3 only tell edit and copy apart on the way out, because
                // onActivityResult ignores the code.
                startActivityForResult(intent, 2);
            }

            public void copyClass(int position) {
                Intent intent = new Intent(ClassActivity.this, CopyClass.class);
                intent.putExtra("cname", classes.get(position).className);
                intent.putExtra("tname", classes.get(position).teacherName);
                intent.putExtra("tnick", classes.get(position).teacherNick);
                intent.putExtra("sdate", classes.get(position).startDate);
                intent.putExtra("edate", classes.get(position).endDate);
                startActivityForResult(intent, 3);
            }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity is recreated for any request or result code, including a cancel, so the
        // list always comes back freshly loaded from the database.
        this.recreate();
    }

    public void updateVisibility() {
        // Exactly one of the list and the empty-state panel is visible: the list when at least one
        // class exists, and the panel otherwise.
        if (classes.size() > 0) {
            emptyStateLayout.setVisibility(View.GONE);
            classList.setVisibility(View.VISIBLE);
        } else {
            emptyStateLayout.setVisibility(View.VISIBLE);
            classList.setVisibility(View.GONE);
        }
    }

}
