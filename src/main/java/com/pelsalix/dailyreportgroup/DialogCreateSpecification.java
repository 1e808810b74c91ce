/*
 * Collects one specification item for a project (system, material, total quantity, unit, optional
 * description and up to three photos) and saves it to Firestore under projects/<projectName>/Spec.
 * onCreate reads the project, role and user from the intent extras before initializeTexts binds
 * the views, fills the system dropdown from existing items and wires each photo to an image picker
 * request. onActivityResult previews and compresses each picked image and keeps its file URI in
 * the matching uriPhoto field. The save menu item runs addSpecification, which validates and
 * writes the document; only once that write succeeds does it upload the photos, patch their
 * download URLs into the document and clear the form.
 */
package com.pelsalix.dailyreportgroup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.github.drjacky.imagepicker.ImagePicker;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DialogCreateSpecification extends AppCompatActivity {

    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Points at the current project's Spec collection; it is assigned in initializeTexts, so it
     * stays null until projectName has been read.
     */
    private CollectionReference collectionReference_spec;

    String role, userId, projectName;

    private MaterialToolbar materialToolbar;
    ProgressBar createSpec_progressBar;
    private TextInputLayout til_edSistem_createSpec, til_edMalzeme_createSpec, til_edToplam_Metraj_createSpec, til_unit_createSpec;
    private AutoCompleteTextView til_edSistem_createSpec_1, til_unit_createSpec_1;
    private TextInputEditText til_edMalzeme_createSpec_1, til_edToplam_Metraj_createSpec_1, til_description_createSpec_1;
    /**
     * Photo previews; index i belongs to picker request code 111 + i and to uriPhoto1, uriPhoto2
     * and uriPhoto3 in that order.
     */
    private ImageView[] imageViews;
    private List<String> units;

    /**
     * File URIs of the compressed photos, one per slot; null means no photo was picked, which
     * addPhotosToFirebaseStorage skips, and clearFields resets all three.
     */
    Uri uriPhoto1, uriPhoto2, uriPhoto3;

    /**
     * Uptime in milliseconds of the last save tap that was acted on; the starting 0 lets the first
     * tap through.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_create_specification);

        // getExtras() must be non-null and carry these keys; projectName has to be set before
        // initializeTexts, which builds the Firestore path from it.
        projectName = getIntent().getExtras().getString("projectName");
        role = getIntent().getExtras().getString("role");
        userId = getIntent().getExtras().getString("userId");

        initializeTexts();

        // Comes after initializeTexts because that is where materialToolbar is looked up.
        setSupportActionBar(materialToolbar);
        setTitle(getResources().getString(R.string.createSpec));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contextual_action_bar_create_spec, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.icon_clear_spec) {
            clearFields();
        } else if (id == R.id.icon_save_spec) {
            // A save tap less than 1000 ms after the last accepted one is dropped: taps at 5000
            // and 5600 ms differ by 600, which is below 1000, so the second returns false and
            // nothing is written. The clear item is not throttled.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return false;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            addSpecification();
        }
        // Both menu branches fall through here, so the superclass still sees every item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds every field and preview, so it must run after setContentView; it also starts the
     * asynchronous system query and attaches the photo click handlers.
     */
    private void initializeTexts() {
        materialToolbar = findViewById(R.id.createSpec_toolBar);
        createSpec_progressBar = findViewById(R.id.createSpec_progressBar);
        til_edSistem_createSpec = findViewById(R.id.til_edSistem_createSpec);
        til_edSistem_createSpec_1 = findViewById(R.id.til_edSistem_createSpec_1);
        til_edMalzeme_createSpec = findViewById(R.id.til_edMalzeme_createSpec);
        til_edMalzeme_createSpec_1 = findViewById(R.id.til_edMalzeme_createSpec_1);
        til_edToplam_Metraj_createSpec = findViewById(R.id.til_edToplam_Metraj_createSpec);
        til_edToplam_Metraj_createSpec_1 = findViewById(R.id.til_edToplam_Metraj_createSpec_1);
        til_unit_createSpec = findViewById(R.id.til_unit_createSpec);
        til_unit_createSpec_1 = findViewById(R.id.til_unit_createSpec_1);
        til_description_createSpec_1 = findViewById(R.id.til_description_createSpec_1);
        imageViews = new ImageView[]{findViewById(R.id.image1_view_create_spec), findViewById(R.id.image2_view_create_spec),
                findViewById(R.id.image3_view_create_spec)};

        collectionReference_spec = db.collection("projects").document(projectName).collection("Spec");

        // the unit is stored as its index in this list, "0".."4"
        units = Arrays.asList(getResources().getString(R.string.Radet), getResources().getString(R.string.Rmetre),
                getResources().getString(R.string.RmetreKare), getResources().getString(R.string.RmetreKup),
                getResources().getString(R.string.Rkilogram));
        // The dropdown offers the labels in list order, so picking the third label leads to a
        // saved unit of "2".
        til_unit_createSpec_1.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, units));

        ArrayList<String> systemList = new ArrayList<>();
        // Asynchronous: until the query completes the system field has no suggestions, and if the
        // query fails it never gets any.
        collectionReference_spec.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // Keeps each distinct system once, in query order; two items under one system add
                // it a single time.
                for (QueryDocumentSnapshot documentSnapshot : task.getResult()) {
                    String system = documentSnapshot.getString("system");
                    if (!systemList.contains(system)) {
                        systemList.add(system);
                    }
                }
                til_edSistem_createSpec_1.setAdapter(new ArrayAdapter<>(DialogCreateSpecification.this,
                        android.R.layout.simple_list_item_1, systemList));
            }
        });

        for (int i = 0; i < imageViews.length; i++) {
            // Gives views 0, 1 and 2 the codes 111, 112 and 113; a fresh final on each pass lets
            // each listener keep its own code.
            final int requestCode = 111 + i;
            imageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openImage(requestCode);
                }
            });
        }
    }

    /**
     * Starts the picker with an oval crop and size limits; the result comes back to
     * onActivityResult under the same requestCode.
     */
    private void openImage(int requestCode) {
        ImagePicker.Companion.with(this)
                .crop()
                .cropOval()
                .compress(1024)
                .maxResultSize(1080, 1080)
                .start(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the three photo codes with an OK result and data are handled; a cancelled pick
        // leaves that slot's preview and URI unchanged.
        if (requestCode >= 111 && requestCode <= 113 && resultCode == Activity.RESULT_OK && data != null) {
            // requestCode - 111 maps the code to its preview, so 112 goes to imageViews[1]; the
            // preview shows the picker's file while the upload uses the compressed copy made
            // below.
            Picasso.get().load(ImagePicker.Companion.getFile(data)).into(imageViews[requestCode - 111]);
            Uri uri = Uri.fromFile(compressImageFile(ImagePicker.Companion.getFilePath(data)));
            if (requestCode == 111) {
                uriPhoto1 = uri;
            } else if (requestCode == 112) {
                uriPhoto2 = uri;
            } else {
                uriPhoto3 = uri;
            }
        }
    }

    /**
     * Re-encodes the image as JPEG at quality 25 into a folder under the app's external pictures
     * directory. If compression throws IOException, the trace is printed and the original file is
     * returned, so the caller always gets a File for filePath.
     */
    private File compressImageFile(String filePath) {
        File compressedImageFile = new File(filePath);
        try {
            compressedImageFile = new Compressor(this)
                    .setQuality(25)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(String.valueOf(getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/Example")))
                    .compressToFile(compressedImageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return compressedImageFile;
    }

    /**
     * Reads the trimmed text of every field; the description may be empty, while the other four
     * are required.
     */
    private void addSpecification() {
        final String system = til_edSistem_createSpec_1.getText().toString().trim();
        final String material = til_edMalzeme_createSpec_1.getText().toString().trim();
        String totalQty = til_edToplam_Metraj_createSpec_1.getText().toString().trim();
        String unit = til_unit_createSpec_1.getText().toString().trim();
        String description = til_description_createSpec_1.getText().toString().trim();

        // Checks run in form order and stop at the first empty field, so only that one gets the
        // error and nothing is written.
        if (TextUtils.isEmpty(system)) {
            til_edSistem_createSpec.setError(getResources().getString(R.string.required));
        } else if (TextUtils.isEmpty(material)) {
            til_edMalzeme_createSpec.setError(getResources().getString(R.string.required));
        } else if (TextUtils.isEmpty(totalQty)) {
            til_edToplam_Metraj_createSpec.setError(getResources().getString(R.string.required));
        } else if (TextUtils.isEmpty(unit)) {
            til_unit_createSpec.setError(getResources().getString(R.string.required));
        } else {
            // Errors are cleared on all four layouts only once every required field has text.
            til_edSistem_createSpec.setError(null);
            til_edMalzeme_createSpec.setError(null);
            til_edToplam_Metraj_createSpec.setError(null);
            til_unit_createSpec.setError(null);
            createSpec_progressBar.setVisibility(View.VISIBLE);

            // Seconds since the epoch, as a decimal string, serve both as the document id and as
            // the model's first field; the photo uploads later find the document by this id.
            final String stServerTime = Long.toString(Timestamp.now().getSeconds());
            // realized 0, left = total; a photo link equal to its own field name means no photo
            SpecificationModel specificationModel = new SpecificationModel(stServerTime, projectName, system, material,
                    totalQty, String.valueOf(units.indexOf(unit)), "0", totalQty, "0", "-", description, "-", "-",
                    "fotoLink1", "fotoLink2", "fotoLink3");
            // The unit is saved as units.indexOf(unit), so the second label gives "1" and typed
            // text that is not in the list gives "-1". Photos are uploaded only after this write
            // succeeds, because they update the document by its id.
            collectionReference_spec.document(stServerTime).set(specificationModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        // The photo URIs are passed as arguments here because clearFields on the
                        // next line sets the fields to null.
                        addPhotosToFirebaseStorage(uriPhoto1, uriPhoto2, uriPhoto3, stServerTime, system, material);
                        // The screen stays open for the next item, with the form emptied.
                        clearFields();
                        Toast.makeText(DialogCreateSpecification.this, material + " " + getString(R.string.added), Toast.LENGTH_SHORT).show();
                        createSpec_progressBar.setVisibility(View.INVISIBLE);
                    } else {
                        // On failure the form keeps its values so the user can save again; the
                        // progress bar is hidden on both paths.
                        Toast.makeText(DialogCreateSpecification.this, getResources().getString(R.string.failed) + " "
                                + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        createSpec_progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Uploads each non-null, non-empty photo to Storage under
     * projects/<projectName>/Spec/<system>/<material>, then writes its download URL into field
     * fotoLinkN of document documentId, where N is its slot from 1 to 3. The slots are
     * independent: a skipped or failed one keeps the placeholder value the document was created
     * with, and the others still complete.
     */
    void addPhotosToFirebaseStorage(Uri uriPhoto1, Uri uriPhoto2, Uri uriPhoto3, String documentId, String system, String material) {
        StorageReference StoragePhotoRef = FirebaseStorage.getInstance().getReference().child("projects").child(projectName)
                .child("Spec").child(system).child(material);
        // One timestamp serves every slot of this call; the slot number in the name keeps the
        // files apart, giving MaterialName_<stamp>_2.jpg for the second photo.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        Uri[] uriPhotos = {uriPhoto1, uriPhoto2, uriPhoto3};

        for (int i = 0; i < uriPhotos.length; i++) {
            if (uriPhotos[i] != null && !uriPhotos[i].equals(Uri.EMPTY)) {
                final String fotoLink = "fotoLink" + (i + 1);
                final StorageReference filePath = StoragePhotoRef.child("MaterialName_" + timeStamp + "_" + (i + 1) + ".jpg");
                filePath.putFile(uriPhotos[i]).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                    @Override
                    public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                        // Rethrowing passes an upload failure on to the completion listener
                        // instead of asking for the download URL of a file that was never stored.
                        if (!task.isSuccessful()) {
                            throw task.getException();
                        }
                        return filePath.getDownloadUrl();
                    }
                }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                    @Override
                    public void onComplete(@NonNull Task<Uri> task) {
                        if (task.isSuccessful()) {
                            // The result of the document update itself is neither awaited nor
                            // checked.
                            collectionReference_spec.document(documentId).update(fotoLink, task.getResult().toString());
                        } else {
                            Toast.makeText(DialogCreateSpecification.this, getResources().getString(R.string.failed) + " "
                                    + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Resets the five text fields, the previews to the placeholder icon and the three photo URIs,
     * so the next save uploads nothing from the previous item; errors on the layouts are left as
     * they are.
     */
    void clearFields() {
        til_edSistem_createSpec_1.getText().clear();
        til_edMalzeme_createSpec_1.getText().clear();
        til_edToplam_Metraj_createSpec_1.getText().clear();
        til_unit_createSpec_1.getText().clear();
        til_description_createSpec_1.getText().clear();
        for (ImageView imageView : imageViews) {
            imageView.setImageResource(R.drawable.ic_baseline_photo_24);
        }
        uriPhoto1 = null;
        uriPhoto2 = null;
        uriPhoto3 = null;
    }
}
