/*
 * Robolectric tests of MainActivity's two spreadsheet exports and its launch-time update prompt.
 * Each test opens the screen through startMain, seeds documents under the project path, drives the
 * UI with the AppTestBase helpers and checks the intents that get started. The export helper runs
 * a caller-given write between pressing send and answering Yes, then reads the written xls back.
 * Each expected sheet therefore also shows that the file holds data written while the question was
 * open.
 */
package com.pelsalix.dailyreportgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;


import com.google.firebase.remoteconfig.RemoteConfigConsole;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExportAndUpdateTest extends AppTestBase {

    @Test
    public void dailyReportsExportToXlsAndShare() throws Exception {
        MainActivity main = startMain();
        String daily = "projects/" + PROJECT + "/DailyReport";
        write(daily, "100", new DailyReportModel("100", PROJECT, "Plumbing", "Pipe", "1", "12", "north wing", "0", "8", "u1",
                noonUtc(2024, 3, 15), "0"));

        // a report added while the send question is open is in the sent file
        List<List<String>> rows = export(main, R.id.yolla, "DailyReport.xls", () -> write(daily, "200", new DailyReportModel("200",
                PROJECT, "Electric", "Cable", "4", "30", "roof", "3", "6", "u1", noonUtc(2024, 11, 2), "0")));

        // Each row lacks the Id column that export drops, and the stored noon-UTC millis come back
        // as month/day/year.
        assertEquals(Arrays.asList(
                Arrays.asList("Date", "System", "Material", "Work", "ManHour", "Quantity", "Unit", "Description"),
                Arrays.asList("03/15/2024", "Plumbing", "Pipe", "installed", "8", "12", "meter", "north wing"),
                Arrays.asList("11/02/2024", "Electric", "Cable", "de-installed", "6", "30", "kg", "roof")), rows);
    }

    @Test
    public void specificationExportsToXlsAndShare() throws Exception {
        MainActivity main = startMain();
        String spec = "projects/" + PROJECT + "/Spec";
        write(spec, "1", new SpecificationModel("1", PROJECT, "Plumbing", "Pipe", "120", "2", "45", "75", "0", "-", "north wing",
                "-", "-", "fotoLink1", "fotoLink2", "fotoLink3"));

        // The second item is written only while the send question is open, yet it must appear as
        // the last row.
        List<List<String>> rows = export(main, R.id.yolla_spec, "Specification.xls", () -> write(spec, "2", new SpecificationModel("2",
                PROJECT, "Electric", "Cable", "300", "0", "0", "300", "0", "-", "roof", "-", "-", "fotoLink1", "fotoLink2", "fotoLink3")));

        assertEquals(Arrays.asList(
                Arrays.asList("System", "Material", "Total_Quantity", "Total_Realized_Quantity", "Unit", "Description"),
                Arrays.asList("Plumbing", "Pipe", "120", "45", "m²", "north wing"),
                Arrays.asList("Electric", "Cable", "300", "0", "pcs", "roof")), rows);
    }

    @Test
    public void updatePromptOpensStorePageOnlyWhenNewerVersionIsPublished() {
        startMain();
        // With nothing published for newVersionCode, launching shows no dialog.
        assertNull(latestDialog());

        RemoteConfigConsole.publish("newVersionCode", "5");
        // The prompt appears only on the launch after publishing, while the earlier launch stayed
        // silent.
        startMain();
        AlertDialog prompt = latestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Update", shadowOf(prompt).getTitle().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.pelsalix.dailyreportgroup"), store.getData());
    }

    /**
     * Signs in, creates the test project with password pw around that uid, and opens MainActivity
     * as admin; every test here starts through it.
     */
    private static MainActivity startMain() {
        String uid = signIn("ada@site.com");
        project("pw", uid);
        return start(MainActivity.class, "projectName", PROJECT, "role", "admin", "userId", uid);
    }

    /**
     * Gives epoch millis as a decimal string for noon UTC on that day, e.g. 2024-03-15 12:00Z.
     * Noon keeps the calendar day unchanged in any zone up to 12 hours from UTC.
     */
    private static String noonUtc(int year, int month, int day) {
        return String.valueOf(LocalDateTime.of(year, month, day, 12, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
    }

    /**
     * Sends a list with its send button, makes a change while the question is open, answers Yes; checks that the question
     * closed and the share chooser started, and returns the sheet without its Id column.
     */
    private static List<List<String>> export(MainActivity main, int sendButton, String fileName, Runnable change) throws Exception {
        click(main.findViewById(sendButton));
        change.run();
        // Yes is pressed only after change ran, so the expected rows require the export to use
        // data present at that moment.
        click(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(latestDialog().isShowing());

        // The chooser must wrap an ACTION_SEND whose stream is a content URI from the app's
        // FileProvider authority, ending in the file name.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.pelsalix.dailyreportgroup.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/" + fileName));

        List<List<String>> rows = new ArrayList<>();
        // The shared file is read back from Backup under the files directory; HSSFWorkbook reads
        // only the binary xls format.
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(new File(main.getFilesDir(), "Backup/" + fileName)))) {
            for (Row row : book.getSheetAt(0)) {
                List<String> cells = new ArrayList<>();
                // Cell 0 holds the Id and is skipped. getLastCellNum is one past the last index,
                // so < covers the rest. Each cell must hold a string, or getStringCellValue
                // throws.
                for (int c = 1; c < row.getLastCellNum(); c++) {
                    cells.add(row.getCell(c).getStringCellValue());
                }
                rows.add(cells);
            }
        }
        return rows;
    }
}
