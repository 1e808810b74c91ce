/*
 * Copies a project's Firestore "Spec" subcollection into a local SQLite table, then exports that
 * table to an Excel file that can be shared. FirebasetoSQL_Spec fetches the documents
 * asynchronously. On success it drops and rebuilds the table, inserts one row per document with
 * unit indexes turned into localized names by selectUnit, closes the database and calls
 * exportDB_Spec. The export writes Specification.xls into the Backup folder of the app's files
 * directory. When the export finishes, it builds a share chooser for that file through a
 * FileProvider. The check value given to the fetch is passed along unchanged and decides whether
 * the chooser is started.
 */
package com.pelsalix.dailyreportgroup;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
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
import java.util.ArrayList;

public class SqlHelper_Spec extends SQLiteOpenHelper {
    // Variables
    private static final String DATABASE_NAME = "Specification.db";
    /**
     * When this number is higher than the stored version, SQLiteOpenHelper calls onUpgrade on the
     * existing database.
     */
    private static final int DATABASE_VERSION = 4;

    // Table Specification
    public static final String TABLE_Spec = "Specification";
    /**
     * Every column except Id is TEXT NOT NULL, so quantities are stored as text and any null value
     * makes its row's insert fail.
     */
    public static final String COL_Spec_id = "Id";
    public static final String COL_Spec_system = "System";
    public static final String COL_Spec_material = "Material";
    public static final String COL_Spec_total_quantity = "Total_Quantity";
    public static final String COL_Spec_total_realized_quantity = "Total_Realized_Quantity";
    public static final String COL_Spec_unit = "Unit";
    public static final String COL_Description = "Description";

    /**
     * Reassigned on every fetch to the "Spec" subcollection of the given project document.
     */
    CollectionReference collectionReference_Spec;
    /**
     * The application context is used from async callbacks for toasts, resource strings and
     * starting the chooser, which is why the chooser needs FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();

    public SqlHelper_Spec(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context.getApplicationContext();
    }

    /**
     * Besides SQLiteOpenHelper, FirebasetoSQL_Spec calls this directly after dropping the table,
     * so each fetch starts from an empty table.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Table Specification
        sqLiteDatabase.execSQL(" create table " + TABLE_Spec + " (" +
                COL_Spec_id + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_Spec_system + " TEXT NOT NULL, " +
                COL_Spec_material + " TEXT NOT NULL, " +
                COL_Spec_total_quantity + " TEXT NOT NULL, " +
                COL_Spec_total_realized_quantity + " TEXT NOT NULL, " +
                COL_Spec_unit + " TEXT NOT NULL, " +
                COL_Description + " TEXT NOT NULL) "
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int i, int i1) {
        // Drops the table whatever the old and new versions are; the table's rows come only from
        // FirebasetoSQL_Spec.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_Spec);
    }

    //  function to read data from Firebase according to the project ID, put data into SQLite
    public void FirebasetoSQL_Spec(String P_ID, int check) {
        // Filled inside the callback, after the fetch completes and not when this method returns.
        ArrayList<SpecificationModel> specificationModels = new ArrayList<>();
        collectionReference_Spec = db.collection("projects").document(P_ID).collection("Spec");
        collectionReference_Spec.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                                                 @Override
                                                                 public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                                                     // On failure, the SQLite table and the export are
                                                                     // left untouched and only a toast with the exception
                                                                     // is shown.
                                                                     if (task.isSuccessful()) {
                                                                         for (DocumentSnapshot documentSnapshot : task.getResult()) {
                                                                             // Firestore maps the document's fields onto
                                                                             // SpecificationModel's properties.
                                                                             SpecificationModel specificationModel = documentSnapshot.toObject(SpecificationModel.class);
                                                                             specificationModels.add(specificationModel);
                                                                         }
                                                                         //  inserting data into SQLite
                                                                         SQLiteDatabase sqLiteDatabase = getWritableDatabase();
                                                                         // One ContentValues is reused across rows; each key
                                                                         // is put again on every pass, so a row never keeps
                                                                         // the previous row's values.
                                                                         ContentValues contentValues = new ContentValues();

                                                                         // Dropping and recreating makes the table mirror
                                                                         // only the latest fetch, with no stale rows from an
                                                                         // earlier project.
                                                                         sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_Spec);
                                                                         onCreate(sqLiteDatabase);

                                                                         for (int j = 0; j < specificationModels.size(); j++) {
                                                                             // Ids are set from the list position rather than
                                                                             // left to AUTOINCREMENT, so three documents give ids
                                                                             // 1, 2 and 3 in the order the query returned them.
                                                                             contentValues.put(COL_Spec_id, j + 1);
                                                                             contentValues.put(COL_Spec_system, specificationModels.get(j).getSystem());
                                                                             contentValues.put(COL_Spec_material, specificationModels.get(j).getMaterial());
                                                                             contentValues.put(COL_Spec_total_quantity, specificationModels.get(j).getTotalQty());
                                                                             contentValues.put(COL_Spec_total_realized_quantity, specificationModels.get(j).getTotalRealizedQty());
                                                                             // If selectUnit returns null, the NOT NULL
                                                                             // constraint rejects the insert and that document
                                                                             // gets no row.
                                                                             contentValues.put(COL_Spec_unit, selectUnit(specificationModels.get(j).getUnit()));
                                                                             contentValues.put(COL_Description, specificationModels.get(j).getDescription());
                                                                             sqLiteDatabase.insert(TABLE_Spec, null, contentValues);
                                                                         }
                                                                         // The database is closed before exporting, because
                                                                         // SQLiteToExcel opens the database file by name on
                                                                         // its own.
                                                                         sqLiteDatabase.close();
                                                                         // The caller's check is passed on unchanged;
                                                                         // exportDB_Spec uses only its lowest bit.
                                                                         exportDB_Spec(check);
                                                                     } else {
                                                                         Toast.makeText(context, " " + task.getException(), Toast.LENGTH_LONG).show();
                                                                     }
                                                                 }
                                                             }
        );
    }

    // maps the stored unit index to its localized unit name
    private String selectUnit(String index) {
        // Stays null for any index other than "0" to "4"; for example "5" yields null. A null
        // index throws NullPointerException at the first equals call.
        String unit = null;
        if (index.equals("0")) {
            unit = context.getResources().getString(R.string.Radet);
        }
        if (index.equals("1")) {
            unit = context.getResources().getString(R.string.Rmetre);
        }
        if (index.equals("2")) {
            unit = context.getResources().getString(R.string.RmetreKare);
        }
        if (index.equals("3")) {
            unit = context.getResources().getString(R.string.RmetreKup);
        }
        if (index.equals("4")) {
            unit = context.getResources().getString(R.string.Rkilogram);
        }

        return unit;
    }

    //**********************************************  Export SQLite to Excel file then send the backup file as Email or any other... using intent.
    public void exportDB_Spec(int check) { // the chooser is only started when the lowest bit of check is 0

        // The Backup folder sits under the app's private files directory and is created on first
        // use.
        String directoryPath = context.getFilesDir().getAbsolutePath() + "/Backup/";
        File file = new File(directoryPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // getDatabaseName() gives "Specification.db", so the export reads the same file that
        // FirebasetoSQL_Spec just filled.
        SQLiteToExcel sqliteToExcel = new SQLiteToExcel(context, getDatabaseName(), directoryPath);

        sqliteToExcel.exportSingleTable(TABLE_Spec, "Specification.xls", new SQLiteToExcel.ExportListener() {

            @Override
            public void onStart() {
                // Export started
            }

            @Override
            public void onCompleted(String filePath) {
                ///////////////////////////////////////// now, after backup the database to excel file, then select this file to send it by Email or others using Intent.
                File files = new File(directoryPath, "Specification.xls");

                // FileProvider hands out a content Uri instead of a file path, so the receiving
                // app can read a file in private storage.
                Uri path = FileProvider.getUriForFile(context, "com.pelsalix.dailyreportgroup.fileprovider", files);

                Intent emailIntent = new Intent(Intent.ACTION_SEND);

                emailIntent.setType("text/plain");

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Specification");
                // Without this read grant, the app that receives the shared Uri could not open the
                // file.
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                emailIntent.putExtra(Intent.EXTRA_STREAM, path);

                Intent chooserIntent = Intent.createChooser(emailIntent, context.getResources().getString(R.string.Send));
                // Starting an activity from a non-activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Only the lowest bit matters: check 0 or 2 starts the chooser, while 1 or 3
                // exports the file silently.
                if ((check & 1) == 0) {
                    context.startActivity(chooserIntent);
                }
            }

            @Override
            public void onError(Exception e) {
                // An export failure is only shown as a toast, and no chooser is built.
                Toast.makeText(context, " " + e, Toast.LENGTH_LONG).show();
            }
        });
    }

}
