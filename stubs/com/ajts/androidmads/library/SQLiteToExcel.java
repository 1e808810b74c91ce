// Working replacement for com.ajts.androidmads:SQLiteToExcel: writes one table of an app database
// to an .xls workbook with Apache POI (HSSF), synchronously.
package com.ajts.androidmads.library;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import java.io.File;

public class SQLiteToExcel {

    public interface ExportListener {
        void onStart();

        void onCompleted(String filePath);

        void onError(Exception e);
    }

    private final Context context;
    private final String databaseName;
    private final String exportPath;

    /** exportPath is a folder path ending with '/'. */
    public SQLiteToExcel(Context context, String databaseName, String exportPath) {
        this.context = context;
        this.databaseName = databaseName;
        this.exportPath = exportPath;
    }

    /** Writes a header row of column names, then one row per record, all cells as strings. */
    public void exportSingleTable(String table, String fileName, ExportListener listener) {
        listener.onStart();
        String filePath = exportPath + fileName;
        String dbPath = context.getDatabasePath(databaseName).getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.query(table, null, null, null, null, null, null);
             HSSFWorkbook workbook = new HSSFWorkbook()) {
            HSSFSheet sheet = workbook.createSheet(table);
            HSSFRow header = sheet.createRow(0);
            for (int c = 0; c < cursor.getColumnCount(); c++) {
                header.createCell(c).setCellValue(cursor.getColumnName(c));
            }
            while (cursor.moveToNext()) {
                HSSFRow row = sheet.createRow(cursor.getPosition() + 1);
                for (int c = 0; c < cursor.getColumnCount(); c++) {
                    row.createCell(c).setCellValue(cursor.getString(c));
                }
            }
            workbook.write(new File(filePath));
        } catch (Exception e) {
            listener.onError(e);
            return;
        }
        listener.onCompleted(filePath);
    }
}
