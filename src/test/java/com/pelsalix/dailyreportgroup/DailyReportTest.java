/*
 * Robolectric tests of the daily report screens: the list in MainActivity, the create screen
 * DialogCreateDailyReport and the report screen Dialog_daily. Each test signs a user in and seeds
 * a project, Spec items and reports through helpers. It then drives the screen through its views
 * and menu items and reads back the DailyReport documents and each item's realized total. Work and
 * unit are stored as index codes into WORKS and UNITS, and every seeded item starts with a
 * realized total of 100, so an expected total is 100 plus the quantity times SIGN of the work
 * code.
 */
package com.pelsalix.dailyreportgroup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Inherits the fresh service instances and the Picasso provider setup that AppTestBase runs before
 * each test.
 */
public class DailyReportTest extends AppTestBase {
    private static final String DAILY = "projects/" + PROJECT + "/DailyReport", SPEC = "projects/" + PROJECT + "/Spec";
    /**
     * The index is the stored work code: the list shows code "5" as "produced" and code "3" as
     * "de-installed".
     */
    private static final String[] WORKS = {"installed", "installed and connected", "connected only", "de-installed",
            "re-installed", "produced", "other"};
    /**
     * The index is the stored unit code; the quantity suffix and the unit field show these labels,
     * so code "4" appears as "kg".
     */
    private static final String[] UNITS = {"pcs", "meter", "m²", "m³", "kg"};
    /**
     * For each work code, the factor the tests apply to a report's quantity in the item's realized
     * total: installing and producing add, de-installing (code 3) subtracts, and codes 2, 4 and 6
     * leave the total unchanged.
     */
    private static final int[] SIGN = {1, 1, 0, -1, 0, 1, 0};
    /**
     * Report dates in epoch milliseconds; the list expects them shown as 11/14/2023 and
     * 03/05/2023.
     */
    private static final long NOV_14 = 1699963200000L, MAR_05 = 1678017600000L;

    /**
     * Writes an item with a total of 500 and a realized total of 100 under id; the unit is passed
     * as its code.
     */
    private static void spec(String id, String system, String material, String unit) {
        SpecificationModel s = new SpecificationModel();
        s.setDocumentId(id);
        s.setSystem(system);
        s.setMaterial(material);
        s.setUnit(unit);
        s.setTotalQty("500");
        s.setTotalRealizedQty("100");
        write(SPEC, id, s);
    }

    private static String realized(String specId) {
        return read(SPEC, specId, SpecificationModel.class).getTotalRealizedQty();
    }

    /**
     * The constructor takes the quantity before the description and the work code after it; every
     * report gets description "north wing", manhour "8" and its date as a millisecond string.
     */
    private static DailyReportModel report(String id, String system, String material, String unit, String work, String qty,
                                           String owner, long date) {
        DailyReportModel r = new DailyReportModel(id, PROJECT, system, material, unit, qty, "north wing", work, "8",
                owner, String.valueOf(date), "0");
        write(DAILY, id, r);
        return r;
    }

    private static List<DailyReportModel> reports() {
        List<DailyReportModel> all = new ArrayList<>();
        for (QueryDocumentSnapshot d : db().collection(DAILY).get().getResult()) {
            all.add(d.toObject(DailyReportModel.class));
        }
        return all;
    }

    /**
     * Opens the create screen as a plain member of the test project.
     */
    private static DialogCreateDailyReport openCreate(String user) {
        return start(DialogCreateDailyReport.class, "projectName", PROJECT, "role", "member", "userId", user);
    }

    /**
     * Passes the report itself as a serializable extra under "Dialog_daily", the same way the list
     * hands it over.
     */
    private static Dialog_daily openDaily(String user, String role, DailyReportModel r) {
        return start(Dialog_daily.class, new Intent(RuntimeEnvironment.getApplication(), Dialog_daily.class)
                .putExtra("projectName", PROJECT).putExtra("role", role).putExtra("userId", user).putExtra("Dialog_daily", r));
    }

    private static void assertExtras(Intent started, Class<?> screen, String role, String user) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(Arrays.asList(PROJECT, role, user), Arrays.asList(started.getStringExtra("projectName"),
                started.getStringExtra("role"), started.getStringExtra("userId")));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, so no dropdown item click fires; tests use it for values that are
     * typed rather than picked.
     */
    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /**
     * String.valueOf turns a missing error into "null", which the assertions compare against.
     */
    private static String error(Activity a, int layoutId) {
        return String.valueOf(((TextInputLayout) a.findViewById(layoutId)).getError());
    }

    /**
     * The quantity layout's suffix shows the unit label of the chosen item.
     */
    private static String suffix(Activity a) {
        return String.valueOf(((TextInputLayout) a.findViewById(R.id.actv_enterQty)).getSuffixText());
    }

    /** Picks a dropdown entry as the user's tap on it does: the text is replaced, then the item click fires. */
    private static void choose(Activity a, int id, String label) {
        AutoCompleteTextView field = a.findViewById(id);
        ListAdapter items = field.getAdapter();
        for (int p = 0; p < items.getCount(); p++) {
            if (label.equals(items.getItem(p))) {
                // The listener gets a ListView over the same adapter, so a lookup of the item
                // through its parent yields this label.
                ListView list = new ListView(a);
                list.setAdapter(items);
                // Passing false keeps the field from filtering and opening its dropdown.
                field.setText(label, false);
                field.getOnItemClickListener().onItemClick(list, null, p, p);
                idle();
                return;
            }
        }
        // Lists what was offered, so a failure message shows the available choices.
        List<Object> offered = new ArrayList<>();
        for (int p = 0; p < items.getCount(); p++) offered.add(items.getItem(p));
        fail(label + " not offered, only " + offered);
    }

    private static void tap(View button) {
        // Moves the clock two seconds first, so a screen that ignores a repeat tap within a second
        // still acts on this one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(button);
    }

    /**
     * Opens the picker, confirms its default selection and returns that selection in milliseconds
     * for comparison with the saved date.
     */
    private static long pickDate(AppCompatActivity a) {
        tap(a.findViewById(R.id.tv_date_picker_1));
        MaterialDatePicker<?> picker = (MaterialDatePicker<?>) a.getSupportFragmentManager().findFragmentByTag("date picker");
        // Lets the dialog show before its confirm button is looked up.
        idle();
        click(picker.requireDialog().findViewById(com.google.android.material.R.id.confirm_button));
        return (Long) picker.getSelection();
    }

    /**
     * Fills the form in order with system "Electric"; the description is left as it is.
     */
    private static void fill(Activity a, String material, String qty, String work) {
        choose(a, R.id.spinnerSystem_createDaily_1, "Electric");
        choose(a, R.id.spinnerMaterial_createDaily_1, material);
        type(a, R.id.actv_enterQty_1, qty);
        type(a, R.id.actv_enterManhour_1, "8");
        choose(a, R.id.spinnerWork_createDaily_1, work);
    }

    private static String snackbar(Activity a) {
        TextView bar = a.findViewById(com.google.android.material.R.id.snackbar_text);
        // Returns null when no snackbar is on screen.
        return bar == null ? null : bar.getText().toString();
    }

    /**
     * The two reports are seeded out of date order; the list puts the later one first and numbers
     * its rows from 1.
     */
    @Test
    public void reportListShowsReportsNewestFirstAndOpensReportAndCreateScreens() {
        String uid = signIn("ali@site.com");
        project("pw", uid);
        report("a", "Electric", "Cable", "1", "3", "12", uid, MAR_05);
        report("b", "Electric", "Pipe", "4", "5", "7", uid, NOV_14);
        MainActivity main = start(MainActivity.class, "projectName", PROJECT, "role", "admin", "userId", uid);
        RecyclerView list = main.findViewById(R.id.daily_list);
        assertEquals(2, list.getAdapter().getItemCount());
        int[] cells = {R.id.tv_custom_daily_no, R.id.tv_custom_daily_date, R.id.tv_custom_daily_system,
                R.id.tv_custom_daily_material, R.id.tv_custom_daily_work, R.id.tv_custom_daily_quantity, R.id.tv_custom_daily_manhour};
        List<List<String>> rows = Arrays.asList(Arrays.asList("1", "11/14/2023", "Electric", "Pipe", "produced", "7", "8"),
                Arrays.asList("2", "03/05/2023", "Electric", "Cable", "de-installed", "12", "8"));
        for (int row = 0; row < 2; row++) {
            for (int c = 0; c < cells.length; c++) {
                assertEquals(rows.get(row).get(c), cell(list, row, cells[c]));
            }
        }

        // Tapping the first row opens Dialog_daily with report "b", the newer one.
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent open = nextStarted();
        assertExtras(open, Dialog_daily.class, "admin", uid);
        DailyReportModel shown = (DailyReportModel) open.getSerializableExtra("Dialog_daily");
        assertEquals(Arrays.asList("b", "Pipe", "7", "5"), Arrays.asList(shown.getDocumentId(), shown.getMaterial(),
                shown.getRealizedQty(), shown.getWork()));

        click(main.findViewById(R.id.fab));
        assertExtras(nextStarted(), DialogCreateDailyReport.class, "admin", uid);
    }

    /**
     * One item starts at 100, and an installed report of 12 raises it to 100 + 12 = 112.
     */
    @Test
    public void createdReportIsWrittenWithPickedDateAndRaisesItemRealizedTotal() {
        String uid = signIn("ali@site.com");
        project("pw", uid);
        spec("s1", "Electric", "Cable", "1");
        DialogCreateDailyReport a = openCreate(uid);
        long date = pickDate(a);
        assertFalse(text(a, R.id.tv_date_picker_1).isEmpty());
        fill(a, "Cable", "12", "installed");
        type(a, R.id.actv_description_daily_1, "north wing");
        assertEquals("meter", suffix(a));

        menu(a, R.id.icon_save_spec);

        assertEquals("Daily report added", ShadowToast.getTextOfLatestToast());
        List<DailyReportModel> saved = reports();
        assertEquals(1, saved.size());
        DailyReportModel r = saved.get(0);
        // The work label "installed" is saved as code "0", and the item's unit "1" is copied onto
        // the report.
        assertEquals(Arrays.asList("Electric", "Cable", "1", "12", "north wing", "0", "8", uid, String.valueOf(date)),
                Arrays.asList(r.getSystem(), r.getMaterial(), r.getUnit(), r.getRealizedQty(), r.getDescription(),
                        r.getWork(), r.getManhour(), r.getUserId(), r.getDate()));
        assertNotNull(read(DAILY, r.getDocumentId(), DailyReportModel.class));
        assertEquals("112", realized("s1"));
    }

    /**
     * Saves one report per work code on the same screen; the unit cycles with c % 5, so code 6
     * reuses unit 1.
     */
    @Test
    public void createSavesEveryWorkAndUnitLabelAsItsCodeAndMovesTotalByWorkCode() {
        String uid = signIn("ali@site.com");
        project("pw", uid);
        int[] totals = new int[5];
        for (int u = 0; u < 5; u++) {
            spec("s" + u, "Electric", "M" + u, String.valueOf(u));
            totals[u] = 100;
        }
        DialogCreateDailyReport a = openCreate(uid);
        pickDate(a);
        for (int c = 0; c < WORKS.length; c++) {
            int u = c % 5;
            String qty = String.valueOf(10 + c);
            fill(a, "M" + u, qty, WORKS[c]);
            assertEquals(UNITS[u], suffix(a));

            menu(a, R.id.icon_save_spec);

            // For c = 3 (de-installed, unit 3, quantity 13), item s3 goes from 100 to 87, and the
            // loop below checks that no other item moved.
            totals[u] += SIGN[c] * (10 + c);
            // The quantities 10 to 16 are all distinct, which lets each saved report be found by
            // its quantity.
            DailyReportModel r = reports().stream().filter(x -> x.getRealizedQty().equals(qty)).findFirst().get();
            assertEquals(WORKS[c], Arrays.asList(String.valueOf(c), String.valueOf(u)), Arrays.asList(r.getWork(), r.getUnit()));
            for (int k = 0; k < 5; k++) {
                assertEquals(WORKS[c], String.valueOf(totals[k]), realized("s" + k));
            }
        }
    }

    /**
     * Typed text must be saved as it is; only Electric/Cable matches an item, so s1 ends at 100 +
     * 12 = 112 and Gas/Valve moves nothing.
     */
    @Test
    public void typedSystemAndMaterialAreSavedAndMoveTheMatchingItemOnly() {
        String uid = signIn("ali@site.com");
        project("pw", uid);
        spec("s1", "Electric", "Cable", "1");
        DialogCreateDailyReport a = openCreate(uid);
        pickDate(a);
        for (String[] typed : new String[][]{{"Electric", "Cable"}, {"Gas", "Valve"}}) {
            type(a, R.id.spinnerSystem_createDaily_1, typed[0]);
            type(a, R.id.spinnerMaterial_createDaily_1, typed[1]);
            type(a, R.id.actv_enterQty_1, "12");
            type(a, R.id.actv_enterManhour_1, "8");
            choose(a, R.id.spinnerWork_createDaily_1, "installed");
            menu(a, R.id.icon_save_spec);
            assertEquals("Daily report added", ShadowToast.getTextOfLatestToast());
            assertTrue(reports().stream().anyMatch(r -> r.getMaterial().equals(typed[1])));
        }
        assertEquals("112", realized("s1"));
    }

    /**
     * Each pass saves with one more field filled, so the required error walks through the layouts
     * in form order, one at a time.
     */
    @Test
    public void emptyFieldsGetRequiredOneAtATimeInFormOrderAndClearEmptiesTheForm() {
        String uid = signIn("ali@site.com");
        project("pw", uid);
        spec("s1", "Electric", "Cable", "1");
        DialogCreateDailyReport a = openCreate(uid);
        int[] layouts = {R.id.tv_date_picker, R.id.spinnerSystem_createDaily, R.id.spinnerMaterial_createDaily,
                R.id.actv_enterQty, R.id.actv_enterManhour, R.id.spinnerWork_createDaily};
        Runnable[] fills = {() -> pickDate(a), () -> choose(a, R.id.spinnerSystem_createDaily_1, "Electric"),
                () -> choose(a, R.id.spinnerMaterial_createDaily_1, "Cable"), () -> type(a, R.id.actv_enterQty_1, "5"),
                () -> type(a, R.id.actv_enterManhour_1, "8")};
        for (int i = 0; i < layouts.length; i++) {
            menu(a, R.id.icon_save_spec);
            for (int k = 0; k < layouts.length; k++) {
                // Only field i shows "Required"; the rest show "null", meaning their errors were
                // cleared.
                assertEquals("save " + i + ", field " + k, k == i ? "Required" : "null", error(a, layouts[k]));
            }
            // There are five fills for six fields, so the work field is never filled and nothing
            // is ever saved.
            if (i < fills.length) fills[i].run();
        }
        assertTrue(reports().isEmpty());

        // The description is filled only to check that clearing empties it too.
        type(a, R.id.actv_description_daily_1, "north wing");
        menu(a, R.id.icon_clear_spec);
        for (int id : new int[]{R.id.spinnerSystem_createDaily_1, R.id.spinnerMaterial_createDaily_1, R.id.actv_enterQty_1,
                R.id.actv_enterManhour_1, R.id.actv_description_daily_1}) {
            assertEquals("", text(a, id));
        }
    }

    /**
     * With no Spec items, tapping the system field sends the user on to create one and closes this
     * screen.
     */
    @Test
    public void tapOnSystemWithoutSpecificationItemsOpensCreateSpecification() {
        String uid = signIn("ali@site.com");
        project("pw", uid);
        DialogCreateDailyReport a = openCreate(uid);
        click(a.findViewById(R.id.spinnerSystem_createDaily_1));
        assertExtras(nextStarted(), DialogCreateSpecification.class, "member", uid);
        assertTrue(a.isFinishing());
    }

    /**
     * The report's owner, a member, updates report r1 (installed, 10) to produced, 15, so the item
     * goes 100 - 10 + 15 = 105.
     */
    @Test
    public void reportDialogShowsReportAndOwnerUpdateRewritesItAndCorrectsItemTotal() {
        String uid = signIn("ali@site.com");
        project("pw", "boss", uid, "member");
        UserModel user = new UserModel();
        user.setUserName("Ali");
        write("users", uid, user);
        spec("s1", "Electric", "Cable", "1");
        Dialog_daily a = openDaily(uid, "member", report("r1", "Electric", "Cable", "1", "0", "10", uid, NOV_14));
        int[] fields = {R.id.tv_date_picker_updateDaily_1, R.id.spinnerSystem_updateDaily_1, R.id.spinnerMaterial_updateDaily_1,
                R.id.spinnerWork_updateDaily_1, R.id.spinnerUnit_updateDaily_1, R.id.actv_enterQty_updateDaily_1,
                R.id.actv_enterManhour_updateDaily_1, R.id.actv_description_updateDaily_1, R.id.tv_userAdded_updateDaily_1};
        List<String> shown = new ArrayList<>();
        for (int id : fields) shown.add(text(a, id));
        // Work code "0" shows as "installed", unit code "1" as "meter", and the owner's stored
        // name appears in place of the id.
        assertEquals(Arrays.asList("11/14/2023", "Electric", "Cable", "installed", "meter", "10", "8", "north wing", "Ali"), shown);

        type(a, R.id.actv_enterQty_updateDaily_1, "15");
        type(a, R.id.actv_enterManhour_updateDaily_1, "9");
        type(a, R.id.actv_description_updateDaily_1, "south wing");
        choose(a, R.id.spinnerWork_updateDaily_1, "produced");
        tap(a.findViewById(R.id.btUpdate_updateDaily));

        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        DailyReportModel r = read(DAILY, "r1", DailyReportModel.class);
        // The date, system, material and unit keep their values, while the work becomes code "5".
        assertEquals(Arrays.asList("r1", "Electric", "Cable", "1", "15", "south wing", "5", "9", String.valueOf(NOV_14)),
                Arrays.asList(r.getDocumentId(), r.getSystem(), r.getMaterial(), r.getUnit(), r.getRealizedQty(),
                        r.getDescription(), r.getWork(), r.getManhour(), r.getDate()));
        assertEquals("105", realized("s1"));
    }

    /**
     * For each old work code c, a fresh report of 10 on M0 is moved to item newUnit with quantity
     * 4 and work (c + 3) % 7.
     */
    @Test
    public void updateShowsAndSavesEveryLabelAndAddsNewWorkCodeThenReversesOld() {
        String uid = signIn("ali@site.com");
        project("pw", "boss", uid, "member");
        int[] totals = new int[5];
        for (int u = 0; u < 5; u++) {
            spec("s" + u, "Sys" + u, "M" + u, String.valueOf(u));
            totals[u] = 100;
        }
        for (int c = 0; c < WORKS.length; c++) {
            int newWork = (c + 3) % 7, newUnit = (c + 1) % 5;
            Dialog_daily a = openDaily(uid, "member",
                    report("r" + c, "Sys0", "M0", String.valueOf(c % 5), String.valueOf(c), "10", uid, NOV_14));
            assertEquals(WORKS[c], text(a, R.id.spinnerWork_updateDaily_1));
            assertEquals(UNITS[c % 5], text(a, R.id.spinnerUnit_updateDaily_1));
            choose(a, R.id.spinnerSystem_updateDaily_1, "Sys" + newUnit);
            choose(a, R.id.spinnerMaterial_updateDaily_1, "M" + newUnit);
            assertEquals(UNITS[newUnit], text(a, R.id.spinnerUnit_updateDaily_1));
            type(a, R.id.actv_enterQty_updateDaily_1, "4");
            choose(a, R.id.spinnerWork_updateDaily_1, WORKS[newWork]);

            tap(a.findViewById(R.id.btUpdate_updateDaily));

            // The old report comes off item s0 according to its old code, and the new quantity
            // goes onto the new item: for c = 0, s0 drops to 90 and s1, now de-installed, drops to
            // 96.
            totals[0] -= SIGN[c] * 10;
            totals[newUnit] += SIGN[newWork] * 4;
            DailyReportModel r = read(DAILY, "r" + c, DailyReportModel.class);
            assertEquals(Arrays.asList("Sys" + newUnit, "M" + newUnit, String.valueOf(newUnit), String.valueOf(newWork), "4"),
                    Arrays.asList(r.getSystem(), r.getMaterial(), r.getUnit(), r.getWork(), r.getRealizedQty()));
            for (int k = 0; k < 5; k++) {
                assertEquals(WORKS[c] + " -> " + WORKS[newWork], String.valueOf(totals[k]), realized("s" + k));
            }
        }
    }

    /**
     * Moving report r1 (installed, 10) from Cable to Pipe takes 10 off s1 and adds it to s2,
     * giving 90 and 110; Pipe's unit code "4" shows as "kg".
     */
    @Test
    public void updateOffersEveryMaterialOfTheChosenSystemAndMovesTotalsBetweenItems() {
        String uid = signIn("ali@site.com");
        project("pw", "boss", uid, "member");
        spec("s1", "Electric", "Cable", "1");
        spec("s2", "Electric", "Pipe", "4");
        Dialog_daily a = openDaily(uid, "member", report("r1", "Electric", "Cable", "1", "0", "10", uid, NOV_14));
        choose(a, R.id.spinnerSystem_updateDaily_1, "Electric");
        choose(a, R.id.spinnerMaterial_updateDaily_1, "Pipe");
        assertEquals("kg", text(a, R.id.spinnerUnit_updateDaily_1));

        tap(a.findViewById(R.id.btUpdate_updateDaily));

        assertEquals("Pipe", read(DAILY, "r1", DailyReportModel.class).getMaterial());
        assertEquals(Arrays.asList("90", "110"), Arrays.asList(realized("s1"), realized("s2")));
    }

    /**
     * An update to or from a pair that has no item changes only the side that has one.
     */
    @Test
    public void updateToOrFromACombinationWithoutItemMovesOnlyTheItemThatExists() {
        String uid = signIn("ali@site.com");
        project("pw", "boss", uid, "member");
        spec("s1", "Electric", "Cable", "1");
        // Case one reverses 10 from s1, leaving 90. Case two rewrites r1 as Old/Gone and adds 4 to
        // s1, which is still at 90 from case one, giving 94.
        String[][] cases = {{"Electric", "Cable", "Gas", "Valve", "90"}, {"Old", "Gone", "Electric", "Cable", "94"}};
        for (String[] c : cases) {
            Dialog_daily a = openDaily(uid, "member", report("r1", c[0], c[1], "1", "0", "10", uid, NOV_14));
            type(a, R.id.spinnerSystem_updateDaily_1, c[2]);
            type(a, R.id.spinnerMaterial_updateDaily_1, c[3]);
            type(a, R.id.actv_enterQty_updateDaily_1, "4");
            tap(a.findViewById(R.id.btUpdate_updateDaily));

            assertEquals(c[3], read(DAILY, "r1", DailyReportModel.class).getMaterial());
            assertEquals(c[4], realized("s1"));
            assertEquals("Updated", ShadowToast.getTextOfLatestToast());
            assertTrue(a.isFinishing());
        }
    }

    /**
     * Each pass deletes a fresh report of 10 + c with work code c, and the running total reverses
     * its effect, so code 3 with 13 adds 13 back.
     */
    @Test
    public void confirmedDeleteRemovesReportAndReversesItemTotalForEveryWorkCode() {
        String uid = signIn("ali@site.com");
        project("pw", "boss", uid, "member");
        spec("s1", "Electric", "Cable", "1");
        int total = 100;
        for (int c = 0; c < WORKS.length; c++) {
            Dialog_daily a = openDaily(uid, "member", report("r" + c, "Electric", "Cable", "1", String.valueOf(c), String.valueOf(10 + c), uid, NOV_14));
            click(a.findViewById(R.id.btDelete_updateDaily));
            click(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));

            total -= SIGN[c] * (10 + c);
            assertNull(read(DAILY, "r" + c, DailyReportModel.class));
            assertEquals(WORKS[c], String.valueOf(total), realized("s1"));
            assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void onlyAdminCreatorOrReportOwnerMayUpdateOrDelete() {
        project("pw", "boss", "maker", "creator", "ali", "member", "eve", "member");
        spec("s1", "Electric", "Cable", "1");
        DailyReportModel report = report("r1", "Electric", "Cable", "1", "0", "10", "ali", NOV_14);
        // eve is a member but not the owner, so both buttons only show the snackbar: no dialog, no
        // toast and no write.
        for (int button : new int[]{R.id.btUpdate_updateDaily, R.id.btDelete_updateDaily}) {
            Dialog_daily a = openDaily("eve", "member", report);
            // No user documents are written, so the owner label falls back to "Unknown user".
            assertEquals("Unknown user", text(a, R.id.tv_userAdded_updateDaily_1));
            tap(a.findViewById(button));
            assertEquals("Only the admin or the owner of this report can change it", snackbar(a));
        }
        assertNull(latestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("ali", read(DAILY, "r1", DailyReportModel.class).getUserId());

        // The admin, the creator and the owner are each allowed: delete is cancelled with the
        // negative button, and then an unchanged update runs.
        String[][] allowed = {{"boss", "admin"}, {"maker", "creator"}, {"ali", "member"}};
        for (String[] member : allowed) {
            String user = member[0];
            Dialog_daily a = openDaily(user, member[1], report);
            tap(a.findViewById(R.id.btDelete_updateDaily));
            assertTrue(user, latestDialog().isShowing());
            click(latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
            tap(a.findViewById(R.id.btUpdate_updateDaily));
            assertNull(user, snackbar(a));
            assertTrue(user, a.isFinishing());
            assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        }
        // Each unchanged update reverses 10 and adds 10 back, leaving the total at 100.
        assertEquals("100", realized("s1"));
    }
}
