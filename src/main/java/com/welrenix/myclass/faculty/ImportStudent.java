/*
 * Lets a faculty user save a sample spreadsheet, import student rows from a picked spreadsheet
 * into the database for one class, and attach picked pictures as student photos. Each button
 * stores its action name in pendingAction and calls runPendingAction. That method first makes sure
 * the storage-read permission is held; when it has to ask, onRequestPermissionsResult resumes the
 * same action. The picked or created file comes back to onActivityResult under request code 0
 * (sheet to import), 99 (document for the sample) or 1001 (pictures). The photo step runs in
 * ImportPhotosTask against the students list loaded in onCreate.
 */
package com.welrenix.myclass.faculty;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.attendance.LogoActivity;
import app.attendance.SchoolDao;
import app.attendance2.ExamRecord;
import app.attendance2.StudentEntry;
import app.media.util.AppUtils;

import com.welrenix.myclass.R;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImportStudent extends LogoActivity {
    public Button importButton,downloadButton,importPhotoButton;
    public String className;
    public String logTag="main";
    public TextView navigatorView;
    /**
     * Read once in onCreate for className. ImportPhotosTask matches picked file names against each
     * entry's name and registration number, and uses the entry's sid as the row to update.
     */
    public ArrayList<StudentEntry> students;
    public WebView noteWebView;
    public ImageView photoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_student);
        RelativeLayout mAdView = (RelativeLayout) findViewById(R.id.lladview);
        AppUtils.loadBannerAd(this,mAdView);
        // CName names the class. importStudentsFromUri also reads the sDate and eDate extras from
        // this same intent to bound admission dates.
        className = getIntent().getStringExtra("CName");
        loadLogos();
        navigatorView = (TextView) findViewById(R.id.navigator);
        navigatorView.setText(" " + className + " : Students : Import Student List");
        ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView ivHome = (ImageView) findViewById(R.id.ivHome);
        ivHome.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_home));
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dashBoard = new Intent(getApplicationContext(), FacultyDashboard.class);
                dashBoard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(dashBoard);
            }
        });

        // Closing through dbHelper after the read releases the database before any later DAO opens
        // it again.
        try {
            SchoolDao initDao = new SchoolDao(ImportStudent.this);
            initDao.open();
            students=initDao.getStudentsByClass(className);
            initDao.dbHelper.close();
        } catch (SQLException e) {
            Log.e("", "Database Error..."+e.getMessage());
            // With an empty list after a read failure, the photo task finds no match instead of
            // failing on a null list.
            students=new ArrayList<>();
        }
        noteWebView=(WebView)findViewById(R.id.wvNote);
        photoView=(ImageView)findViewById(R.id.ivPhoto);
        photoView.setVisibility(View.INVISIBLE);
        downloadButton = (Button) findViewById(R.id.btnDownload);
        importButton = (Button) findViewById(R.id.btnImport);
        String noteUrl="file:///android_asset/"+"Import.html";
        noteWebView.loadUrl(noteUrl);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action is kept in a field because a permission prompt may come between the
                // click and the work, and onRequestPermissionsResult reads this field to resume.
                pendingAction="Download";
                runPendingAction();
            }
        });
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction="Import";
                runPendingAction();
            }
        });
        importPhotoButton=(Button)findViewById(R.id.btnImportPic);
        importPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction="ImportPic";
                runPendingAction();
            }
        });
    }

    /**
     * Copies the bundled sample sheet into the document at uri in 1024-byte chunks. The document
     * is opened for writing through the content resolver, so both the document URI from request 99
     * and the file URI from the pre-M branch of createDocument work. Any failure shows an error
     * and closes the screen.
     */
    public void saveSampleToUri(Uri uri){
        AssetManager assetManager=this.getAssets();
        try {
            InputStream sampleFile=assetManager.open("DUMMY/Sample.xls");
            ParcelFileDescriptor pfd = this.getContentResolver().
                    openFileDescriptor(uri, "w");
            OutputStream downloadedFile = new FileOutputStream(pfd.getFileDescriptor());
            byte[] buffer = new byte[1024];
            int len;
            while ((len = sampleFile.read(buffer)) != -1) {
                downloadedFile.write(buffer, 0, len);
            }
            downloadedFile.close();
            sampleFile.close();
            pfd.close();
            Log.e("","Export Excel successful.");
            // The message follows createDocument's two branches: on M and newer the user chose the
            // place in the system document creator, and on older versions the file sits in the
            // MyClass folder.
            AppUtils.showToast(this,Build.VERSION.SDK_INT >= Build.VERSION_CODES.M?"File Saved To \n Download Folder":"File Saved To \n MyClass Folder");
        }
        catch (Exception e) {
            AppUtils.showToast(this,"Error : Can't Download File");
            Log.e("DownloadError",e.getMessage());
            finish();
        }
        AppUtils.sendEmailWithAttachment(this,"Sample Student List Format",uri);
    }

    /**
     * On M and newer, the system document creator asks where to save, and its result returns as
     * request 99, where onActivityResult calls saveSampleToUri. On older versions the file is
     * created directly under a MyClass folder at the root of external storage and filled at once.
     */
    public final void createDocument(String mime,String filename) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mime);
        intent.putExtra(Intent.EXTRA_TITLE, filename);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            startActivityForResult(intent, 99);
        else {
            String folder_main = "MyClass";
            File root = Environment.getExternalStorageDirectory();
            File f = new File(root, folder_main);
            // The boolean result is ignored, so an existing MyClass folder is simply reused.
            f.mkdir();
            File file = new File(f, filename);
            try {
                // createNewFile returns false for an existing file without throwing, and the copy
                // then writes into that existing file.
                file.createNewFile();
                saveSampleToUri(Uri.fromFile(file));
            }
            catch (IOException e){
                AppUtils.showToast(this,"Error : Can't Create File");
                Log.e("Creating File",e.getMessage());
            }
        }
    }


    /**
     * Expected sheet layout, first sheet only: cell A2 must read "RegistrationNumber" in any case.
     * Student rows start at row 3 with thirteen fixed columns, A to M. Reading stops at the first
     * row whose column A is empty, or after the sheet's last row. For example, with students in
     * rows 3 to 5 and row 6 blank or absent, three students are added.
     */
    public void importStudentsFromUri(Uri uri){
        try {
            // The picked URI is opened read-only through the content resolver and not as a path,
            // so content URIs from the picker work.
            ParcelFileDescriptor pfd = this.getContentResolver().
                    openFileDescriptor(uri, "r");
            InputStream fileToRead = new FileInputStream(pfd.getFileDescriptor());
            WorkbookSettings settings = new WorkbookSettings();
            settings.setEncoding("Cp1252");
            Workbook workbook = Workbook.getWorkbook(fileToRead);
            Sheet excelSheet = workbook.getSheet(0);
            // getCell takes column then row, both zero-based, so (0, 1) is cell A2.
            String header=excelSheet.getCell(0, 1).getContents();
            if(!header.equalsIgnoreCase("RegistrationNumber")){
                AppUtils.showToast(this,"Wrong File !!!. \n Download Latest Sample File \n Fill it Carefully and Retry");
                // Returns without finishing, so the screen stays open and the user can pick
                // another file.
                return;
            }
            // Zero-based row 2 is the third sheet row, the first student row.
            int rows = 2;
            while(rows < excelSheet.getRows() && !excelSheet.getCell(0, rows).getContents().equals("")) {
                Log.e(logTag, " row no " + rows );
                // Registration number, name, gender, category, father name, mother name and address
                // are upper-cased. Email is lower-cased. The dates and remaining fields are stored as
                // typed.
                String regno=excelSheet.getCell(0, rows).getContents().toUpperCase();
                String sname=excelSheet.getCell(1, rows).getContents().toUpperCase();
                String gender=excelSheet.getCell(2, rows).getContents().toUpperCase();
                String category=excelSheet.getCell(3, rows).getContents().toUpperCase();
                String bd=excelSheet.getCell(4, rows).getContents();
                String admdate=excelSheet.getCell(5, rows).getContents();
                String phone=excelSheet.getCell(6, rows).getContents();
                String fname=excelSheet.getCell(7, rows).getContents().toUpperCase();
                String fatherPhone=excelSheet.getCell(8, rows).getContents();
                String motherName=excelSheet.getCell(9, rows).getContents().toUpperCase();
                String motherPhone=excelSheet.getCell(10, rows).getContents();
                String address=excelSheet.getCell(11, rows).getContents().toUpperCase();
                String email=excelSheet.getCell(12, rows).getContents().toLowerCase();
                // Read again from the intent for each row. It holds the same CName value as
                // className.
                String cname=getIntent().getStringExtra("CName");
                // A malformed admission date becomes today's date before the range check, so the
                // check below always gets a parseable date.
                if(AppUtils.isInvalidDateString(admdate)){
                    Log.e("Correction ",admdate+" To "+ AppUtils.getTodayDate());
                    admdate=AppUtils.getTodayDate();
                }
                // Clamps the admission date into the range sDate to eDate. A date before sDate
                // becomes sDate, a date after eDate becomes eDate, and a date in between is kept.
                // The eDate test runs only when the date is not before sDate.
                if(AppUtils.compareDates(admdate,getIntent().getStringExtra("sDate"))<0){
                    admdate=getIntent().getStringExtra("sDate");
                }
                else if(AppUtils.compareDates(admdate,getIntent().getStringExtra("eDate"))>0){
                    admdate=getIntent().getStringExtra("eDate");
                }
                // The id is passed as 0 and replaced by the real row id after the insert succeeds.
                StudentEntry student = new StudentEntry(cname, 0, sname,
                        regno, gender, category, bd, admdate, phone, fname, fatherPhone, motherName, motherPhone,address,null,email,0,0,0);
                try {
                    // A DAO is opened and closed for each row, so a failure in one row does not
                    // leave the connection open for the next.
                    SchoolDao schoolDao = new SchoolDao(ImportStudent.this);
                    schoolDao.open();
                    // A result above zero is taken as the new row's id. Only then are the
                    // admission attendance entry and the exam rows added, so a failed insert adds
                    // nothing linked to it.
                    int id = (int) schoolDao.addStudent(student);
                    if (id > 0) {
                        student.sid = id;
                        schoolDao.addAdmitAttendance(student);
                    }
                    // Each exam already defined for the class gets one EXAM row for the new
                    // student, with ATT and MARKS set to 0. The exam date is converted from
                    // dd-MM-yyyy to yyyy-MM-dd for storage.
                    ArrayList<ExamRecord> exams = schoolDao.getExams(className);
                    if (exams.size() > 0 && id>0) {
                        for (int i = 0; i < exams.size(); i++) {
                            ContentValues cv=new ContentValues();
                            cv.put("CNAME",className);
                            cv.put("ENAME",exams.get(i).examName);
                            cv.put("EDATE",AppUtils.reformatDate(exams.get(i).examDate,"dd-MM-yyyy","yyyy-MM-dd"));
                            cv.put("MAX",exams.get(i).maxMarks);
                            cv.put("MIN",exams.get(i).minMarks);
                            cv.put("SID",id);
                            cv.put("ATT",0);
                            cv.put("MARKS",0);
                            schoolDao.database.insert("EXAM", null,cv);
                        }
                    }
                    schoolDao.dbHelper.close();
                } catch (SQLException e) {
                    AppUtils.showToast(this,"Something Went Wrong. Can't Insert Student");
                    Log.e("Error",e.getMessage());
                }
                rows += 1;
            }
        }
        catch (Exception e) {
            Log.e(logTag, "Error " + e.toString());
            // An unreadable file or a sheet narrower than thirteen columns is reported like a
            // wrong header; rows inserted before the error stay, and the screen stays open.
            AppUtils.showToast(this,"Wrong File !!!. \n Download Latest Sample File \n Fill it Carefully and Retry");
            return;
        }
        // Reached only when the loop ends without an uncaught exception. The caller then gets
        // RESULT_OK and the screen closes.
        AppUtils.showToast(this,"Data Imported Successfully");
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Filled in onActivityResult just before ImportPhotosTask is started. The task reads it from
     * its background thread.
     */
    public Uri[] selectedPhotoUris;

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (reqCode == 0) {
                Uri uri = data.getData();
                Log.d(logTag, "File Uri : " + uri.toString());
                try {
                    importStudentsFromUri(uri);
                } catch (Exception e) {
                    Log.d(logTag, "Error in getting path"+":" + e);
                }
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            if (reqCode == 99) {
                Uri uri = data.getData();
                saveSampleToUri(uri);
            }
        }

        if(reqCode==1001){
            if (resultCode == RESULT_OK) {
                // With EXTRA_ALLOW_MULTIPLE, selections usually arrive as ClipData. A single pick
                // may come back as getData alone, and is imported the same way.
                if(data.getClipData()!=null){
                    ClipData imgDataList=data.getClipData();
                    // The array is sized to the item count, so every picked picture is kept, in
                    // pick order.
                    selectedPhotoUris=new Uri[imgDataList.getItemCount()];
                    for(int i=0;i<imgDataList.getItemCount();i++){
                        ClipData.Item item=imgDataList.getItemAt(i);
                        selectedPhotoUris[i]=item.getUri();
                    }
                    ImportPhotosTask importPhotosTask=new ImportPhotosTask();
                    importPhotosTask.execute();
                }
                else if(data.getData()!=null){
                    selectedPhotoUris=new Uri[]{data.getData()};
                    ImportPhotosTask importPhotosTask=new ImportPhotosTask();
                    importPhotosTask.execute();
                }
                else
                    AppUtils.showToast(this,"No Pictures Selected");
            }
        }
        super.onActivityResult(reqCode, resultCode, data);
    }

    /**
     * Reads each picked picture fully into memory and stores its bytes as PHOTO on every student
     * whose name or registration number equals the file name without its extension. onPreExecute
     * and onPostExecute run on the UI thread around doInBackground, so the dialog is shown and
     * dismissed there, and the screen closes at the end.
     */
    public class ImportPhotosTask extends AsyncTask {
        /**
         * Counts update calls that returned without an SQLException, not pictures. One picture
         * matching two namesakes adds two.
         */
        public int doneNo;
        public AlertDialog.Builder progressBuilder;
        public AlertDialog progressDialog;

        @Override
        public void onPreExecute() {
            doneNo=0;
            progressDialog.show();
            super.onPreExecute();
        }

        /**
         * The dialog is built here, before execute, so onPreExecute only has to show it. Because
         * it cannot be cancelled, it stays up until onPostExecute dismisses it.
         */
        public ImportPhotosTask(){
            progressBuilder = new AlertDialog
                    .Builder((ImportStudent.this));
            progressBuilder.setTitle("Importing Student Images ");
            progressBuilder.setCancelable(false);
            progressBuilder.setView(R.layout.layout_progress_dialog);
            progressDialog = progressBuilder.create();
        }
        @Override
        public Object doInBackground(Object[] objects) {
            byte [] postedImage = null;
            for(Uri uri:selectedPhotoUris) {
                String filePath = uri.getPath();
                // Takes the last path segment and drops the last extension. For example, a path
                // ending in R12.jpg gives R12, and A.B.jpg gives A.B. A name starting with a dot,
                // such as .jpg, is kept whole because indexOf must be above 0.
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                if (fileName.indexOf(".") > 0)
                    fileName = fileName.substring(0, fileName.lastIndexOf("."));
                for (int j = 0; j < students.size(); j++) {
                    // The whole name must equal the student's name or registration number, so
                    // R10.jpg does not go to R1 as well. equals is case-sensitive, and imported
                    // names and registration numbers are upper-case. Namesakes each receive it.
                    if (fileName.trim().equals(students.get(j).studentName) || fileName.trim().equals(students.get(j).regNo)) {
                        // The picture is read again for each matching student, so each update gets
                        // its own byte array.
                        try {
                            InputStream iStream = getContentResolver().openInputStream(uri);
                            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                            int bufferSize = 1024;
                            byte[] buffer = new byte[bufferSize];
                            int len = 0;
                            while ((len = iStream.read(buffer)) != -1) {
                                byteBuffer.write(buffer, 0, len);
                            }
                            iStream.close();
                            // toByteArray() convert stream in byte array
                            postedImage = byteBuffer.toByteArray();
                            byteBuffer.close();
                        } catch (IOException e) {
                            Log.e("", "Conversion Error..." + e.getMessage());
                            // A read failure skips only this student; matching continues with the
                            // next student for the same picture.
                            continue;
                        }
                        try {
                            // Each update opens and closes its own helper, so no connection stays
                            // open between matches.
                            SQLiteOpenHelper helper = new SchoolDao.DatabaseHelper(ImportStudent.this);
                            SQLiteDatabase writableDatabase = helper.getWritableDatabase();
                            int sid = students.get(j).sid;
                            ContentValues cv = new ContentValues();
                            cv.put("PHOTO", postedImage);
                            // The where clause is built from the integer sid. The logged value is
                            // the number of rows changed.
                            Log.e("", "Student Update Result : " + writableDatabase.update("STUDENT", cv, "SID=" + sid, null));
                            helper.close();
                            doneNo++;
                        } catch (SQLException e) {
                            Log.e("", "Database Error..." + e.getMessage());
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Object[] values) {
            super.onProgressUpdate((Integer[])values);
        }

        @Override
        public void onPostExecute(Object s) {
            // Runs on the UI thread after every picture has been tried. It reports the count and
            // closes the screen.
            progressDialog.dismiss();
            AppUtils.showToast(ImportStudent.this,""+doneNo+" Images Updated");
            finish();
            super.onPostExecute((String)s);
        }

    }


    /**
     * Only request code 0, the code runPendingAction uses, is handled. On grant it resumes
     * pendingAction: Download creates the sample document, ImportPic goes back through
     * runPendingAction (which now passes the check), and any other value opens the sheet picker.
     * On denial the screen closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Permission Granted
                    if (pendingAction.equals("Download")) {
                        createDocument("application/vnd.ms-excel", "XLS_Sample.xls");
                    } else if (pendingAction.equals("ImportPic")) {
                        runPendingAction();
                    } else
                        pickImportFile("application/vnd.ms-excel");
                } else {
                    // permission denied
                    AppUtils.showToast(this,"Permission Denied. \n Please Give the Permission to Continue");
                    finish();
                }
            }
        }
    }

    /**
     * Empty until a button sets it. runPendingAction compares it ignoring case, while
     * onRequestPermissionsResult compares it exactly; the three values the buttons set satisfy
     * both.
     */
    public String pendingAction="";
    /**
     * Either asks for READ_EXTERNAL_STORAGE under request code 0 and returns, leaving
     * onRequestPermissionsResult to continue, or, with the permission already held, starts the
     * pending action. An empty or unknown pendingAction does nothing.
     */
    public void runPendingAction(){
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    0);
        }
        else{
            if(pendingAction.equalsIgnoreCase("Download")){
                createDocument("application/vnd.ms-excel","Sample.xls");
            }
            if(pendingAction.equalsIgnoreCase("Import"))
                pickImportFile("application/vnd.ms-excel");
            if(pendingAction.equalsIgnoreCase("ImportPic")){
                // The picker may return several pictures. They come back under request code 1001.
                Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
                startActivityForResult(intent,1001);
            }
        }
    }
    /**
     * The sheet comes back under request code 0, where onActivityResult passes it to
     * importStudentsFromUri. Without any app able to handle the chooser, only a message is shown.
     */
    public final void pickImportFile(String mime) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mime);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Import"),
                    0);
        } catch (android.content.ActivityNotFoundException ex) {
            AppUtils.showToast(this,"File Manager Not Installed. \n Please Install File Manager");
        }
    }
}
