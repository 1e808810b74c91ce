/*
 * Tests the specification (Spec) screens of a project against in-memory Firestore and Storage
 * under Robolectric: the numbered list, the create form, the item dialog, and the photo viewer.
 * Each test seeds Spec documents with item(), starts a screen with the caller extras projectName,
 * role and userId, then drives it with clicks, typed text and faked activity results. It checks
 * what was written back to Firestore and Storage. Photo tests share one round trip: tapping an
 * empty slot starts a picker, tapping a filled slot starts ImageViewActivity, and a delete in the
 * viewer comes back to the dialog as an activity result.
 */
package com.pelsalix.dailyreportgroup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class SpecificationTest extends AppTestBase {
    /**
     * Firestore collection path holding every specification document of the test project; reads
     * and writes in all tests go through it.
     */
    private static final String SPEC = "projects/" + PROJECT + "/Spec";

    @Test
    public void specificationListShowsNumberedItemsAndOpensThem() {
        String uid = signIn("ada@site.com");
        project("pw", uid);
        write(SPEC, "1", item("1", "8", "5", "fotoLink1", "fotoLink2", "fotoLink3"));
        write(SPEC, "2", new SpecificationModel("2", PROJECT, "Electric", "Cable", "40", "1", "10", "30", "0", "-", "-", "-", "-",
                "fotoLink1", "fotoLink2", "fotoLink3"));
        MainActivity main = start(MainActivity.class, "projectName", PROJECT, "role", "admin", "userId", uid);
        RecyclerView list = main.findViewById(R.id.Spec_list);

        // Progress is realized over total as a percentage: 5 of 8 gives %62.5, and 10 of 40 on the
        // next row gives %25.0.
        assertArrayEquals(new String[]{"1", "Plumbing", "Pipe", "8", "%62.5"}, row(list, 0));
        assertArrayEquals(new String[]{"2", "Electric", "Cable", "40", "%25.0"}, row(list, 1));

        // Tapping the second row must open the dialog for document "2", carrying the row's model
        // as the serializable "Dialog_spec" extra.
        click(list.getLayoutManager().findViewByPosition(1));
        Intent open = nextStarted();
        assertEquals(Dialog_Spec.class.getName(), open.getComponent().getClassName());
        assertEquals("2", ((SpecificationModel) open.getSerializableExtra("Dialog_spec")).getDocumentId());
        assertCallerExtras(open, uid);

        click(main.findViewById(R.id.fab_spec));
        Intent create = nextStarted();
        assertEquals(DialogCreateSpecification.class.getName(), create.getComponent().getClassName());
        assertCallerExtras(create, uid);
    }

    @Test
    public void createdItemIsSavedWithUploadedPhotoAndFormCleared() throws Exception {
        write(SPEC, "1", item("1", "8", "0", "fotoLink1", "fotoLink2", "fotoLink3"));
        DialogCreateSpecification form = start(DialogCreateSpecification.class, "projectName", PROJECT, "role", "admin", "userId", "u1");
        AutoCompleteTextView system = form.findViewById(R.id.til_edSistem_createSpec_1);
        // The system dropdown is filled from the systems of existing items; the single seeded item
        // gives exactly one entry, "Plumbing".
        assertEquals(1, system.getAdapter().getCount());
        assertEquals("Plumbing", system.getAdapter().getItem(0));

        system.setText("Plumbing");
        type(form, R.id.til_edMalzeme_createSpec_1, "Elbow");
        type(form, R.id.til_edToplam_Metraj_createSpec_1, "120");
        type(form, R.id.til_unit_createSpec_1, "m²");
        type(form, R.id.til_description_createSpec_1, "north wing");
        File photo = jpeg("picked.jpg");
        pick(form, R.id.image2_view_create_spec, 112, photo);
        menu(form, R.id.icon_save_spec);

        SpecificationModel saved = null;
        // The new document gets an id that is not set here, so it is found as the one whose id is
        // not "1", and its stored documentId must equal that id.
        for (QueryDocumentSnapshot doc : db().collection(SPEC).get().getResult()) {
            if (!doc.getId().equals("1")) {
                saved = doc.toObject(SpecificationModel.class);
                assertEquals(doc.getId(), saved.getDocumentId());
            }
        }
        // The unit is saved as its index, so "m²" becomes "2". Realized starts at "0", left equals
        // the total (120 - 0 = 120), and the two untouched photo slots keep their placeholder
        // names.
        assertArrayEquals(new String[]{"Plumbing", "Elbow", "120", "2", "0", "120", "0", "north wing", "fotoLink1", "fotoLink3"},
                new String[]{saved.getSystem(), saved.getMaterial(), saved.getTotalQty(), saved.getUnit(), saved.getTotalRealizedQty(),
                        saved.getLeftQty(), saved.getProgress(), saved.getDescription(), saved.getFotoLink1(), saved.getFotoLink3()});
        File stored = stored(saved.getFotoLink2());
        // Uploaded photos are filed under a folder named after the item's system and material.
        assertTrue(stored.getPath().contains("/projects/" + PROJECT + "/Spec/Plumbing/Elbow/"));
        assertCompressed(photo, stored);
        assertEquals("Elbow added", ShadowToast.getTextOfLatestToast());
        // After a successful save every input of the form is emptied so another item can be
        // entered.
        for (int field : new int[]{R.id.til_edSistem_createSpec_1, R.id.til_edMalzeme_createSpec_1, R.id.til_edToplam_Metraj_createSpec_1,
                R.id.til_unit_createSpec_1, R.id.til_description_createSpec_1}) {
            assertEquals("", text(form, field));
        }
    }

    @Test
    public void createFormRequiresSystemMaterialTotalAndUnit() {
        DialogCreateSpecification form = start(DialogCreateSpecification.class, "projectName", PROJECT, "role", "admin", "userId", "u1");
        // Each pair holds the text field to fill and the TextInputLayout that must show the error,
        // ordered as the form checks them.
        int[][] fieldsAndLayouts = {{R.id.til_edSistem_createSpec_1, R.id.til_edSistem_createSpec},
                {R.id.til_edMalzeme_createSpec_1, R.id.til_edMalzeme_createSpec},
                {R.id.til_edToplam_Metraj_createSpec_1, R.id.til_edToplam_Metraj_createSpec},
                {R.id.til_unit_createSpec_1, R.id.til_unit_createSpec}};
        for (int[] field : fieldsAndLayouts) {
            // Every save here runs with at least one required field still empty, so it must flag
            // the first empty field and write nothing.
            menu(form, R.id.icon_save_spec);
            assertEquals("Required", String.valueOf(((TextInputLayout) form.findViewById(field[1])).getError()));
            type(form, field[0], "1");
        }
        // The last field is filled but never saved, so the collection must still be empty.
        assertFalse(db().collection(SPEC).get().getResult().iterator().hasNext());
    }

    @Test
    public void adminSeesTotalsAndUpdatesTotalWithNewPhoto() throws Exception {
        write(SPEC, "7", item("7", "8", "5", "fotoLink1", "fotoLink2", "fotoLink3"));
        Dialog_Spec dialog = open(item("7", "8", "5", "fotoLink1", "fotoLink2", "fotoLink3"), "u-admin", "admin");
        assertEquals("Plumbing", text(dialog, R.id.til_edSistem_dialogSpec_1));
        assertEquals("Pipe", text(dialog, R.id.til_edMalzeme_dialogSpec_1));
        assertEquals("8", text(dialog, R.id.til_edToplam_Metraj_dialogSpec_1));
        assertEquals("5", text(dialog, R.id.til_edMetrajGerceklesen_dialogSpec_1));
        // 5 realized of 8 total gives %62.5.
        assertEquals("%62.5", text(dialog, R.id.dialog_progress));

        File photo = jpeg("new.jpg");
        pick(dialog, R.id.image1_view_update_spec, 111, photo);
        type(dialog, R.id.til_edToplam_Metraj_dialogSpec_1, "10");
        click(dialog.findViewById(R.id.btUpdate_dialogSpec));

        SpecificationModel saved = read(SPEC, "7", SpecificationModel.class);
        assertEquals("10", saved.getTotalQty());
        // Left is recomputed from the new total: 10 - 5 = 5.
        assertEquals("5", saved.getLeftQty());
        assertCompressed(photo, stored(saved.getFotoLink1()));
        // A successful update closes the dialog.
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void eachUnitCodeShowsItsLabel() {
        // Unit codes are indices into this list: code 0 shows "pcs", code 4 shows "kg".
        String[] labels = {"pcs", "meter", "m²", "m³", "kg"};
        for (int unit = 0; unit < labels.length; unit++) {
            SpecificationModel item = item("7", "8", "5", "fotoLink1", "fotoLink2", "fotoLink3");
            item.setUnit(String.valueOf(unit));
            Dialog_Spec dialog = open(item, "u-admin", "admin");
            // The unit label is shown as the suffix of the total quantity field.
            assertEquals(labels[unit], ((TextInputLayout) dialog.findViewById(R.id.til_edToplam_Metraj_dialogSpec)).getSuffixText().toString());
        }
    }

    @Test
    public void adminDeletesItemAndItsStoredPhotoAfterConfirming() throws Exception {
        // Slot 1 holds a real download URL so that deleting the item can also remove the stored
        // file.
        String link = store("a.jpg");
        write(SPEC, "7", item("7", "8", "5", link, "fotoLink2", "fotoLink3"));
        Dialog_Spec dialog = open(item("7", "8", "5", link, "fotoLink2", "fotoLink3"), "u-admin", "admin");

        click(dialog.findViewById(R.id.btDelete_dialogSpec2));
        // Nothing is deleted until the confirmation dialog's positive button is pressed.
        confirm();

        assertNull(read(SPEC, "7", SpecificationModel.class));
        assertFalse(stored(link).exists());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void onlyAdminOrCreatorMayUpdateOrDeleteItem() {
        write(SPEC, "7", item("7", "8", "5", "fotoLink1", "fotoLink2", "fotoLink3"));
        // A user with the "creator" role may update; the saved total changes from 8 to 12.
        Dialog_Spec byCreator = open(item("7", "8", "5", "fotoLink1", "fotoLink2", "fotoLink3"), "u-creator", "creator");
        type(byCreator, R.id.til_edToplam_Metraj_dialogSpec_1, "12");
        click(byCreator.findViewById(R.id.btUpdate_dialogSpec));
        assertEquals("12", read(SPEC, "7", SpecificationModel.class).getTotalQty());

        Dialog_Spec byMember = open(item("7", "12", "5", "fotoLink1", "fotoLink2", "fotoLink3"), "u-member", "member");
        click(byMember.findViewById(R.id.btDelete_dialogSpec2));
        // A member gets no confirmation dialog, only a snackbar, and neither the delete nor the
        // update reaches Firestore.
        assertNull(latestDialog());
        assertEquals("Only the admin can update or delete this item", snackbar(byMember));
        type(byMember, R.id.til_edToplam_Metraj_dialogSpec_1, "20");
        click(byMember.findViewById(R.id.btUpdate_dialogSpec));
        assertEquals("12", read(SPEC, "7", SpecificationModel.class).getTotalQty());
        // The refused member's dialog stays open.
        assertFalse(byMember.isFinishing());
    }

    @Test
    public void emptyPhotoSlotPicksAPhotoAndFilledSlotOpensViewer() throws Exception {
        String link3 = store("c.jpg");
        Dialog_Spec dialog = open(item("7", "8", "5", "fotoLink1", "fotoLink2", link3), "u-admin", "admin");
        File photo = jpeg("picked.jpg");
        // Slot 1 holds only a placeholder name, so tapping it opens the picker with request code
        // 111.
        pick(dialog, R.id.image1_view_update_spec, 111, photo);

        IntentForResult picked = viewer(dialog, R.id.image1_view_update_spec, 101, 0);
        String[] urls = picked.intent.getStringArrayExtra("imageUrls");
        // Once picked, the slot opens the viewer at position 0, and the viewer gets a URL other
        // than the picked file's Uri, one that names an existing file.
        assertNotEquals(Uri.fromFile(photo).toString(), urls[0]);
        assertTrue(stored(urls[0]).isFile());
        // The other two positions carry the placeholder of slot 2 and the stored URL of slot 3, in
        // slot order.
        assertArrayEquals(new String[]{"fotoLink2", link3}, new String[]{urls[1], urls[2]});

        // the picked photo, deleted in the viewer before it was ever stored, leaves the slot empty
        shadowOf(dialog).receiveResult(picked.intent, Activity.RESULT_OK, deleteInViewer(start(ImageViewActivity.class, picked.intent)));
        idle();
        click(dialog.findViewById(R.id.image1_view_update_spec));
        // The emptied slot again starts the picker with request code 111, not the viewer.
        assertEquals(111, shadowOf(dialog).getNextStartedActivityForResult().requestCode);
        // Slot 3 holds a stored URL, so it opens the viewer with request code 103 at position 2.
        viewer(dialog, R.id.image3_view_update_spec, 103, 2);
    }

    @Test
    public void photoViewerPagesAndReturnsDeletedPosition() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class)
                .putExtra("imageUrls", new String[]{"fotoLink1", "file:///b.jpg", "file:///c.jpg"}).putExtra("pos", 1);
        ImageViewActivity photos = start(ImageViewActivity.class, intent);
        ViewPager pager = photos.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The "pos" extra picks the page shown first.
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(2);
        idle();
        Intent result = deleteInViewer(photos);
        assertEquals("delete", result.getStringExtra("result"));
        // The reported position is the page shown at delete time (2), not the starting "pos" (1).
        assertEquals(2, result.getIntExtra("imagePosition", -1));
    }

    @Test
    public void photoDeletedInViewerEmptiesItsSlotAndStorage() throws Exception {
        String link2 = store("b.jpg");
        write(SPEC, "7", item("7", "8", "5", "fotoLink1", link2, "fotoLink3"));
        Dialog_Spec dialog = open(item("7", "8", "5", "fotoLink1", link2, "fotoLink3"), "u-admin", "admin");
        IntentForResult request = viewer(dialog, R.id.image2_view_update_spec, 102, 1);

        Intent result = deleteInViewer(start(ImageViewActivity.class, request.intent));
        shadowOf(dialog).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();

        // Deleting a stored photo resets the slot's field to its placeholder name, "fotoLink2", in
        // Firestore and removes the file from Storage.
        assertEquals("fotoLink2", read(SPEC, "7", SpecificationModel.class).getFotoLink2());
        assertFalse(stored(link2).exists());
        click(dialog.findViewById(R.id.image2_view_update_spec));
        IntentForResult pick = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The emptied slot 2 now starts the picker with request code 112.
        assertEquals(112, pick.requestCode);
    }

    /**
     * Builds a Plumbing/Pipe item with unit code 1 whose left quantity is derived from the inputs:
     * total "8" with realized "5" gives left "3"; non-numeric input throws NumberFormatException.
     */
    private static SpecificationModel item(String id, String total, String realized, String link1, String link2, String link3) {
        int left = Integer.parseInt(total) - Integer.parseInt(realized);
        return new SpecificationModel(id, PROJECT, "Plumbing", "Pipe", total, "1", realized, String.valueOf(left), "0", "-", "-", "-", "-",
                link1, link2, link3);
    }

    /**
     * Registers the user with the role before the dialog starts, then passes the item and caller
     * extras the way the list does.
     */
    private static Dialog_Spec open(SpecificationModel item, String userId, String role) {
        member(userId, role);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Dialog_Spec.class).putExtra("Dialog_spec", item)
                .putExtra("projectName", PROJECT).putExtra("role", role).putExtra("userId", userId);
        return start(Dialog_Spec.class, intent);
    }

    /**
     * Reads the five visible cells of one list row in display order: number, system, material,
     * total quantity, progress.
     */
    private static String[] row(RecyclerView list, int position) {
        int[] ids = {R.id.tv_custom_spec_no, R.id.tv_custom_spec_system, R.id.tv_custom_spec_material,
                R.id.tv_custom_spec_total_quantity, R.id.tv_progress_spec};
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            texts[i] = cell(list, position, ids[i]);
        }
        return texts;
    }

    /**
     * Checks that a screen started from the list forwards the caller's project, admin role and
     * user id.
     */
    private static void assertCallerExtras(Intent intent, String uid) {
        assertEquals(PROJECT, intent.getStringExtra("projectName"));
        assertEquals("admin", intent.getStringExtra("role"));
        assertEquals(uid, intent.getStringExtra("userId"));
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private static String text(Activity activity, int view) {
        return ((TextView) activity.findViewById(view)).getText().toString();
    }

    private static String snackbar(Activity activity) {
        return text(activity, com.google.android.material.R.id.snackbar_text);
    }

    /** Taps a photo slot and answers the image picker it opens with the given file. */
    private static void pick(Activity activity, int slot, int requestCode, File photo) {
        click(activity.findViewById(slot));
        // The slot must have started a content picker with the slot's own request code; the faked
        // result returns the file as a file Uri.
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals(requestCode, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
    }

    /**
     * Taps a filled photo slot and checks that it opened the viewer with all three slot URLs, the
     * slot's request code and its index as "pos"; the request is returned so its result can be
     * faked.
     */
    private static IntentForResult viewer(Activity activity, int slot, int requestCode, int position) {
        click(activity.findViewById(slot));
        IntentForResult viewer = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageViewActivity.class.getName(), viewer.intent.getComponent().getClassName());
        assertEquals(requestCode, viewer.requestCode);
        assertEquals(position, viewer.intent.getIntExtra("pos", -1));
        assertEquals(3, viewer.intent.getStringArrayExtra("imageUrls").length);
        return viewer;
    }

    /**
     * Deletes the shown photo in the viewer, confirms, and returns the result the viewer finished
     * with; it must finish with RESULT_OK.
     */
    private static Intent deleteInViewer(ImageViewActivity photos) {
        click(photos.findViewById(R.id.imageView_delete2));
        confirm();
        assertTrue(photos.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
        return shadowOf(photos).getResultIntent();
    }

    /**
     * Presses the positive button of the latest alert dialog, then idles so any work it posts runs
     * before the next assertion.
     */
    private static void confirm() {
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Random noise saved at JPEG quality 100 gives a large file, so any recompressed upload must
     * come out smaller. The fixed seed 7 makes the file the same on every run.
     */
    private static File jpeg(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 120; y++) {
                bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out));
        }
        return file;
    }

    /** A photo already in Storage, as an earlier upload left it; returns its download URL. */
    private static String store(String name) throws Exception {
        // Uses the same Plumbing/Pipe folder that item() documents would upload to.
        StorageReference photo = FirebaseStorage.getInstance().getReference().child("projects/" + PROJECT + "/Spec/Plumbing/Pipe/" + name);
        photo.putFile(Uri.fromFile(jpeg(name)));
        return photo.getDownloadUrl().getResult().toString();
    }

    private static File stored(String url) {
        // The tests expect download URLs whose path names the stored file on local disk.
        return new File(Uri.parse(url).getPath());
    }

    private static void assertCompressed(File original, File uploaded) {
        assertTrue(uploaded.isFile());
        // An upload counts as compressed only if it is non-empty and strictly smaller than the
        // picked file.
        assertTrue(uploaded.length() > 0 && uploaded.length() < original.length());
    }
}
