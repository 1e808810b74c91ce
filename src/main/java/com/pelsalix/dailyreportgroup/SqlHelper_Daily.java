/*
 * Manages DailyReport.db, a local SQLite copy of a project's "DailyReport" Firestore documents,
 * which is exported as a spreadsheet to share. FirebasetoSQL_Daily reads every document and
 * rebuilds the table from scratch. It turns stored millisecond dates and numeric unit and work
 * codes into readable text, then calls exportDB_Daily. The export writes DailyReport.xls under the
 * app's files directory and builds a share chooser, launching it only when the flag's lowest bit
 * is 0. Read and export failures are reported by toast.
 */
package com.pelsalix.dailyreportgroup;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.ajts.androidmads.library.SQLiteToExcel;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SqlHelper_Daily extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "DailyReport.db";
    /**
     * Raising this version makes SQLiteOpenHelper call onUpgrade on the next open.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_Daily = "DailyReport";
    public static final String COL_Daily_id = "Id";
    public static final String COL_Daily_date = "Date";
    public static final String COL_Daily_system = "System";
    public static final String COL_Daily_material = "Material";
    public static final String COL_Daily_work = "Work";
    public static final String COL_Daily_manHour = "ManHour";
    public static final String COL_Daily_unit="Unit";
    public static final String COL_Daily_realized_quantity = "Quantity";
    public static final String COL_Daily_Description = "Description";
    /**
     * Holds the application context, which outlives any activity and serves resources, toasts and
     * the chooser launch.
     */
    private Context context;

    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private CollectionReference collectionReference_Daily;

    public SqlHelper_Daily(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context=context.getApplicationContext();
    }

   @Override
   public void onCreate(SQLiteDatabase db) {
      // Every column is NOT NULL. SQLiteDatabase.insert returns -1 instead of throwing when a
      // constraint fails, so a row with any null value is left out silently.
      String createStmt =" create table " + TABLE_Daily + " ("
              + COL_Daily_id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
              + COL_Daily_date + " TEXT NOT NULL, "
              + COL_Daily_system + " TEXT NOT NULL, "
              + COL_Daily_material + " TEXT NOT NULL, "
              + COL_Daily_work + " TEXT NOT NULL, "
              + COL_Daily_manHour + " TEXT NOT NULL, "
              + COL_Daily_realized_quantity + " TEXT NOT NULL, "
              + COL_Daily_unit+ " TEXT NOT NULL, "
              + COL_Daily_Description + " TEXT NOT NULL "
              + ") ";
      db.execSQL(createStmt);
   }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only drops the table. FirebasetoSQL_Daily recreates it by calling onCreate itself before
        // inserting.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Daily);

    }

    public void FirebasetoSQL_Daily (String projectName,int flag){

        // Filled only inside the callback, because the Firestore read completes after this method
        // has returned.
        ArrayList<DailyReportModel> myReportList = new ArrayList<>();
        collectionReference_Daily = db.collection("projects").document(projectName).collection("DailyReport");

            collectionReference_Daily.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {

                    if (task.isSuccessful()){

                        for (DocumentSnapshot documentSnapshot : task.getResult()){
                            DailyReportModel dailyReportModel = documentSnapshot.toObject(DailyReportModel.class);
                            myReportList.add(dailyReportModel);
                        }
                        // Task listeners without an executor run on the main thread, so this
                        // database work happens there.
                        SQLiteDatabase db = getWritableDatabase();
                        // One ContentValues is reused for every row. All nine columns are put
                        // again on each pass, so no value carries over from the previous document.
                        ContentValues cv = new ContentValues();
                        // Dropping and recreating the table means each export contains only the
                        // current documents, with ids starting again at 1.
                        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Daily);
                        onCreate(db);
                        for (int i = 0; i< myReportList.size(); i++) {
                            // Ids follow the order of the query results, so the third document
                            // returned gets Id 3.
                            cv.put(COL_Daily_id, i +1);
                            cv.put(COL_Daily_date, st_Date(myReportList.get(i).getDate()));
                            cv.put(COL_Daily_system, myReportList.get(i).getSystem());
                            cv.put(COL_Daily_material, myReportList.get(i).getMaterial());
                            cv.put(COL_Daily_work,Work(myReportList.get(i).getWork()));
                            cv.put(COL_Daily_manHour,myReportList.get(i).getManhour());
                            cv.put(COL_Daily_realized_quantity,myReportList.get(i).getRealizedQty());
                            cv.put(COL_Daily_unit,selectUnit(myReportList.get(i).getUnit()));
                            cv.put(COL_Daily_Description,myReportList.get(i).getDescription());

                            db.insert(TABLE_Daily, null, cv);

                        }
                        // The table is closed and committed here, before the export library
                        // reopens the database by name.
                        db.close();
                        exportDB_Daily(flag);

                    } else {
                        Toast.makeText(context, " " + task.getException(), Toast.LENGTH_LONG).show();
                    }
                }
            });


    }

    /**
     * Codes "0" to "4" map to localized unit names; any other code returns null, which makes that
     * row's insert fail. A null code throws at the first equals call.
     */
    private String selectUnit(String unit) {

        String sUnit=null;

        if (unit.equals("0"))
            sUnit = context.getResources().getString(R.string.Radet);
        if (unit.equals("1"))
            sUnit = context.getResources().getString(R.string.Rmetre);
        if (unit.equals("2"))
            sUnit = context.getResources().getString(R.string.RmetreKare);
        if (unit.equals("3"))
            sUnit = context.getResources().getString(R.string.RmetreKup);
        if (unit.equals("4"))
            sUnit = context.getResources().getString(R.string.Rkilogram);


        return sUnit;
    }

    /**
     * Codes "0" to "6" map to localized work descriptions. Like selectUnit, an unknown code yields
     * null and a null code throws.
     */
    private String Work(String work) {

        String sWork=null;

        if (work.equals("0"))
            sWork = context.getResources().getString(R.string.Rinstalled);
        if (work.equals("1"))
            sWork = context.getResources().getString(R.string.RinstalledAndConnected);
        if (work.equals("2"))
            sWork = context.getResources().getString(R.string.RonlyConnected);
        if (work.equals("3"))
            sWork = context.getResources().getString(R.string.RdeInstalled);
        if (work.equals("4"))
            sWork = context.getResources().getString(R.string.RreInstalled);
        if (work.equals("5"))
            sWork = context.getResources().getString(R.string.Rproduced);
        if (work.equals("6"))
            sWork = context.getResources().getString(R.string.Rother);


        return sWork;
    }


    /**
     * The stored value is parsed as epoch milliseconds, despite the variable's name, and formatted
     * in the default time zone. For example, "86400000" becomes 01/02/1970 in UTC. Non-numeric
     * text throws NumberFormatException.
     */
    private String st_Date(String date) {
        DateFormat dates = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        long timeSeconds = Long.parseLong(date);
        calendar.setTimeInMillis(timeSeconds);

        date = dates.format(calendar.getTime());

        return date;
    }

    public void exportDB_Daily(int flag){

        // The Backup folder sits in app-private storage. The result of mkdirs is not checked.
        String rootPath =context.getFilesDir().getAbsolutePath() + "/Backup/";
        File root=new File(rootPath);
        if(!root.exists()){
            root.mkdirs(); //here create directory if not exists
        }
        // The library opens the database by the name getDatabaseName() returns, "DailyReport.db",
        // and writes the file into rootPath.
        SQLiteToExcel sqLiteToExcel = new SQLiteToExcel(context, getDatabaseName(),rootPath);
        sqLiteToExcel.exportSingleTable(TABLE_Daily, "DailyReport.xls", new SQLiteToExcel.ExportListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted(String filePath) {
                String state;
                state = Environment.getExternalStorageState();
                if(Environment.MEDIA_MOUNTED.equals(state)){
                    // We can read and write the media
                } else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                    // We can only read the media
                } else {
                    // Something else is wrong. It may be one of many other states, but all we need
                    //  to know is we can neither read nor write
                }

                // The File is rebuilt from rootPath and the fixed name rather than from filePath,
                // so both must stay in step with the export call above.
                File filenew  = new File(rootPath,"DailyReport.xls");
                // The authority must match a FileProvider declared in the manifest whose paths
                // include this folder, otherwise getUriForFile throws.
                Uri path = FileProvider.getUriForFile(context, "com.pelsalix.dailyreportgroup.fileprovider", filenew);
                Intent fileIntent = new Intent(Intent.ACTION_SEND);
                fileIntent.setType("text/plain");
                fileIntent.putExtra(Intent.EXTRA_SUBJECT, "DailyReport");
                // Without this grant, the app chosen to receive the file could not read the
                // content URI.
                fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                fileIntent.putExtra(Intent.EXTRA_STREAM, path);
                String msg = context.getResources().getString(R.string.Send);
                Intent chooserIntent = Intent.createChooser(fileIntent, msg);
                // NEW_TASK is needed because the chooser is started from the application context,
                // not from an activity.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Only the lowest bit matters: flag 2 gives 2&1 = 0, so the chooser opens, while
                // flag 1 gives 1, so the file is written but not shared.
                if((flag&1)==0)
                   context.startActivity(chooserIntent);
            }

            @Override
            public void onError(Exception e) {
                // The toast shows the exception's text, the only sign to the user that the export
                // failed.
                Toast.makeText(context, " " + e, Toast.LENGTH_LONG).show();
            }
        });

    }
}
