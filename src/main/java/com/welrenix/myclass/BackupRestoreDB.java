/*
 * Screen that copies the app's MYCLASS database file out to a user-chosen document or back in from
 * one. The action field picks the path: startStorageAction checks read-storage permission, and
 * onRequestPermissionsResult resumes after a grant. Backup and Share go through createDocument,
 * which returns on request code 99 from Android M or writes a file directly below it; Restore
 * opens a picker answered on request code 0. backupDatabase and restoreDatabase copy bytes, toast
 * the outcome and finish, and Share also opens a send chooser for the new file.
 */
package com.welrenix.myclass;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.attendance.BackupClickListener;
import app.attendance.BackupFinishListener;
import app.attendance.LogoActivity;
import app.attendance.RestoreClickListener;
import app.attendance.ShareClickListener;
import app.media.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BackupRestoreDB extends LogoActivity {

    public ImageView backView;
    public TextView navigatorText;
    public Button shareButton,backupButton,restoreButton;
    /**
     * Selects the branch in startStorageAction, onRequestPermissionsResult and backupDatabase; it
     * starts empty, which after a permission grant leads to the file picker and otherwise to
     * nothing.
     */
    public String action ="";
    public String logTag = "main";

    /**
     * Copies the database file to uri through a write-mode descriptor in 1024-byte chunks, then
     * toasts, shares the uri when action is Share, sets RESULT_OK and finishes. Any exception,
     * such as a missing database file, goes to the catch, which toasts, logs and finishes without
     * setting a result, so the caller sees RESULT_CANCELED.
     */
    public void backupDatabase(Uri uri) {
        try {
            final String inFileName = getDatabasePath("MYCLASS").getPath();
            File dbFile = new File(inFileName);
            FileInputStream fis = new FileInputStream(dbFile);
            ParcelFileDescriptor fileDescriptor = getContentResolver().openFileDescriptor(uri,"w");

            OutputStream output = new FileOutputStream(fileDescriptor.getFileDescriptor());

            byte[] buffer = new byte[1024];
            int length;

            // read returns -1 at end of file, and each pass writes only the bytes read, so a last
            // partial chunk of, say, 300 bytes is not padded to 1024.
            while ((length = fis.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            output.close();
            fis.close();
            fileDescriptor.close();
            Log.e("", "Backup successful.");

            AppUtils.showToast(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? "Database Saved Successfully in \n Download Folder" : "Database Saved Successfully in \n MyClass Folder");
            if(action.equalsIgnoreCase("Share")) {
                shareFile("MyClass Database",uri);
            }
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            AppUtils.showToast(this, "Something Went Wrong. \n Can't Backup the Database");
            Log.e("BackupDB:" , e.getMessage());
            finish();
        }
    }

    /**
     * Writes the content at uri over the app's database file. The source is opened first, so one
     * that cannot be opened leaves the file as it was; opening the output then truncates it.
     */
    public void restoreDatabase(Uri uri) {
        try {
            final String outFileName = getDatabasePath("MYCLASS").getPath();
            File dbFile = new File(outFileName);

            ParcelFileDescriptor  fileDescriptor = getContentResolver().openFileDescriptor(uri,"r");

            InputStream input = new FileInputStream(fileDescriptor.getFileDescriptor());
            FileOutputStream fos = new FileOutputStream(dbFile);

            byte[] buffer = new byte[1024];
            int length;

            while ((length = input.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            fos.close();
            input.close();
            fileDescriptor.close();
            Log.e("", "Restore successful.");
            AppUtils.showToast(this, "Database Restored Successfully.");
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            AppUtils.showToast(this, "Something Went Wrong!!! \n Can't Restore Database");
            Log.e("RestordDB:" , e.getMessage());
            finish();
        }
    }

    /**
     * The chosen file returns to onActivityResult under request code 0, which restores from it.
     */
    public final void openFilePicker(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select a Database File to Restore"), 0);
        } catch (android.content.ActivityNotFoundException ex) {
            AppUtils.showToast(BackupRestoreDB.this, "File Manager Not Found. \n Install a File Manager & Try ");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the restore picker and 99 the create-document screen; cancelled picks
        // carry another result code and are ignored.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 0)) {
            Uri uri = data.getData();
            Log.d(logTag, "File Uri : " + uri.toString());
            try {
                restoreDatabase(uri);
            } catch (Exception e) {
                Log.d(logTag, "Error in getting path:" + e);
            }
        }
        if(resultCode == Activity.RESULT_OK && requestCode == 99) {
            backupDatabase(data.getData());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_restore_db);

        RelativeLayout relativeLayout = findViewById(R.id.lladview);
        AppUtils.loadBannerAd(BackupRestoreDB.this,relativeLayout);

        loadLogos();

        navigatorText = findViewById(R.id.navigator);
        navigatorText.setText("  Backup / Restore Database");
        backView = findViewById(R.id.ivBack);
        WebView webView = findViewById(R.id.wvNote);

        shareButton = findViewById(R.id.btnShare);
        backupButton = findViewById(R.id.btnBackup);
        restoreButton = findViewById(R.id.btnRestore);

        webView.loadUrl("file:///android_asset/BackupRestore.html");
        shareButton.setOnClickListener(new ShareClickListener(this));
        backupButton.setOnClickListener(new BackupClickListener(this));
        restoreButton.setOnClickListener(new RestoreClickListener(this));
        backView.setOnClickListener(new BackupFinishListener(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This 0 is the permission request from startStorageAction, apart from the picker code 0
        // in onActivityResult. An empty grantResults, as when the request is interrupted, counts
        // as denied and closes the screen.
        if(requestCode == 0) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Backup and Share create a document, as in startStorageAction; every other
                // action value opens the file picker.
                if(action.equals("Backup") || action.equals("Share")) {
                   // The suggested title here is MyClass.db, whereas startStorageAction suggests
                   // MyClassDBBackup.
                   createDocument("*/*","MyClass.db");
                }
                else {
                    openFilePicker("*/*");
                }
            } else {
                AppUtils.showToast(this, "Permission Denied. ");
                finish();
            }
        }
    }

    /**
     * From M, the system create-document screen returns the new document's uri on request code 99;
     * below M, it makes a MyClass folder in external storage, creates dbName there and calls
     * backupDatabase with its file uri at once.
     */
    public final void createDocument(String mimeType, String dbName) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_TITLE, dbName);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            startActivityForResult(intent, 99);
        else {
            String storagePath = Environment.getExternalStorageDirectory().toString();
            File folder = new File(storagePath, "MyClass");
            // mkdir and createNewFile return false when the folder or file already exists, which
            // is ignored, so an existing backup is overwritten by the copy.
            folder.mkdir();
            File backupFile = new File(folder, dbName);
            try {
                backupFile.createNewFile();
                backupDatabase(Uri.fromFile(backupFile));
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Without read-storage permission it requests it with code 0 and stops, leaving
     * onRequestPermissionsResult to continue. With it, Backup and Share create a document and
     * Restore opens the picker, matched ignoring case; any other action does nothing.
     */
    public void startStorageAction() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,}, 0);
        } else if (action.equalsIgnoreCase("Backup") || action.equalsIgnoreCase("Share")) {
            createDocument("*/*","MyClassDBBackup");
        } else if (action.equalsIgnoreCase("Restore")) {
            openFilePicker("*/*");
        }

    }
    /**
     * The uri goes out as EXTRA_STREAM with an empty recipient list; if no app can handle the
     * intent, a toast says so and nothing else happens.
     */
    public void shareFile(String subject, Uri filePath) {

        Intent send = new Intent(android.content.Intent.ACTION_SEND);
        send.setType("vnd.android.cursor.dir/email");
        String to[] = {""};
        send.putExtra(Intent.EXTRA_EMAIL, to);
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_STREAM, filePath);

        try {
            startActivity(Intent.createChooser(send, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            AppUtils.showToast(BackupRestoreDB.this, "Error : No Email Client Installed");
        }
    }

}
