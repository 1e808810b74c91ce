/*
 * Shows one specification item passed in through the launching intent and lets a user whose stored
 * role is admin or creator change its total quantity, replace or remove up to three photos, or
 * delete the item. onCreate reads the extras, binds views in initializeTexts, wires the two
 * buttons in listeners, then fills the fields and the progress bar from the model. Photo slots
 * share state across methods: each image view's tag says whether the slot holds a photo, and
 * uriPhoto1..3 hold newly picked, compressed local files until updateMaterial saves the quantity
 * and hands them to addPhotosToFirebaseStorage. The removal paths reset Firestore fields to their
 * placeholder values and delete the stored objects in Firebase Storage.
 */
package com.pelsalix.dailyreportgroup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.github.drjacky.imagepicker.ImagePicker;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Dialog_Spec extends AppCompatActivity {
   private ProgressBar image1_progressBar,image2_progressBar,image3_progressBar,progressBar_dialog_spec;
   private  ImageView image1_view_update_spec,image2_view_update_spec,image3_view_update_spec;
   private Button bt;
   /**
    * Item received through the "Dialog_spec" extra. Its photo links, quantities and document id
    * are read throughout, and no code here reassigns it after onCreate, so the screen works from
    * the values it was opened with.
    */
   private SpecificationModel specificationModel;
   private Recycler_Adapter_Spec adapterSpec;
   private final FirebaseFirestore db = FirebaseFirestore.getInstance();
   /**
    * Set in initializeTexts to projects/<projectName>/Spec. Every update and delete on this screen
    * addresses a document inside it, so it must be assigned before any button handler or result
    * callback runs.
    */
   private CollectionReference collectionReference;
   /**
    * Id of the user document under projects/<projectName>/users whose role field decides whether
    * updating and deleting are allowed.
    */
   private String userId;
   private String documentId;
   private MaterialButton btUpdate_dialogSpec,btDelete_dialogSpec2;
    private FirebaseStorage mStorage;
    private StorageReference StoragePhotoRef;
    private ProgressBar progressBar;
    private LinearLayout activity_dialog_spec;
    private TextView image1_noPhoto ,image2_noPhoto ,image3_noPhoto ,tvYuzde;
    private File compressedImageFile;
    /**
     * Local file URIs of compressed photos picked in this session for slots 1 to 3. Null means
     * there is nothing new to upload for that slot, and removing a photo sets the slot back to
     * null.
     */
    private Uri uriPhoto1,uriPhoto2,uriPhoto3;
    private TextInputLayout til_edMetrajGerceklesen_dialogSpec ,til_edToplam_Metraj_dialogSpec;
    private TextInputEditText til_edMalzeme_dialogSpec_1,til_edSistem_dialogSpec_1 ,
            til_edToplam_Metraj_dialogSpec_1 ,til_edMetrajGerceklesen_dialogSpec_1;
    private AutoCompleteTextView til_unit_dialogSpec_1;
    private String projectName,role;
    /**
     * Tag values kept on each image view. FOTO_DOLU means the slot shows a photo and a click opens
     * the viewer; FOTO_BOS means the slot is empty and a click opens the picker.
     */
    private final String FOTO_DOLU ="foto_dolu";
    private final String FOTO_BOS ="foto_bos";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once the
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog_spec);
        // All four extras are read unconditionally, so the launching intent has to supply the
        // model, projectName, role and userId.
        specificationModel = (SpecificationModel) getIntent().getExtras().getSerializable("Dialog_spec");
        projectName = getIntent().getExtras().getString("projectName");
        role = getIntent().getExtras().getString("role");
        userId = getIntent().getExtras().getString("userId");



         // initializeTexts must run before listeners because it finds the buttons that listeners
         // attaches handlers to. Both need specificationModel and projectName, which are read
         // above.
         initializeTexts();
         listeners();



        documentId = specificationModel.documentId;

        til_edSistem_dialogSpec_1.setText(specificationModel.getSystem());
        til_edMalzeme_dialogSpec_1.setText(specificationModel.getMaterial());
        String totalQty = specificationModel.getTotalQty();
        til_edToplam_Metraj_dialogSpec_1.setText(totalQty);
        String unit = specificationModel.getUnit();
        // Maps unit codes "0" to "4" to localized labels, and any other code keeps the literal
        // "meter". The first if resets the label to "meter" for every code other than "0", and the
        // later ifs then handle codes 1 to 4. Example: unit "3" ends with the RmetreKup string.
        String  unitString="meter";
        if (unit.equals("0")){   unitString = getResources().getString(R.string.Radet);  } else { unitString ="meter";}
        if (unit.equals("1")){   unitString = getResources().getString(R.string.Rmetre);   }
        if (unit.equals("2")){   unitString = getResources().getString(R.string.RmetreKare);   }
        if (unit.equals("3")){   unitString = getResources().getString(R.string.RmetreKup);   }
        if (unit.equals("4")){   unitString = getResources().getString(R.string.Rkilogram);   }

        til_edMetrajGerceklesen_dialogSpec_1.setText(specificationModel.getTotalRealizedQty());
        til_edMetrajGerceklesen_dialogSpec.setSuffixText(unitString);

        til_edToplam_Metraj_dialogSpec.setSuffixText(unitString);
        // Quantities are stored as strings and parsed here, so both values must hold plain
        // integers.
        int totalRealizedQtyInt = Integer.parseInt(specificationModel.getTotalRealizedQty());
        int totalQtyInt = Integer.parseInt(specificationModel.getTotalQty());
        // Percent of the total already realized, guarded against division by zero. Example: 45
        // realized of 120 gives 45*100/120 = 37.5, which shows as "%37.5" in the default locale's
        // number format and sets the bar to 37.
        double  percentDouble = totalQtyInt == 0 ? 0 : totalRealizedQtyInt * 100.0F / totalQtyInt;
        String percentText = "%"+ String.format("%.1f" ,percentDouble) ;
        tvYuzde.setText(percentText);
        progressBar.setProgress((int) percentDouble);

    }


    /**
     * Both buttons read the user's role from Firestore again on each click, so the check uses the
     * value stored at the time of the click.
     */
    private void listeners(){
        btUpdate_dialogSpec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The spinner is shown before the role lookup. It is hidden here only in the
                // refused branch; on the allowed path updateMaterial hides it on each of its
                // exits.
                progressBar_dialog_spec.setVisibility(View.VISIBLE);
                DocumentReference documentReference = db.collection("projects").document(projectName).collection("users").document(userId);
                documentReference.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                String role = documentSnapshot.get("role", String.class);
                                // Only the roles "admin" and "creator" go on to the update. Any
                                // other value shows the indefinite snackbar.
                                if (role.equals("admin") || role.equals("creator")) {
                                    updateMaterial();

                                } else {
                                    progressBar_dialog_spec.setVisibility(View.GONE);
                                    showSnackBar();

                                }
                            }
                        });
            }
        });
        // Delete uses the same role check, but first asks for confirmation through alertDialog and
        // shows no spinner.
        btDelete_dialogSpec2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DocumentReference documentReference = db.collection("projects").document(projectName).collection("users").document(userId);
                documentReference.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                String role = documentSnapshot.get("role", String.class);
                                if (role.equals("admin") || role.equals("creator")) {
                                    alertDialog();

                                } else {
                                    showSnackBar();

                                }
                            }
                        });

            }
        });
    }

    /**
     * The snackbar stays until dismissed. The empty action handler is there only so the OK button
     * appears, because tapping a snackbar action closes it.
     */
    private void showSnackBar(){
        Snackbar snack =  Snackbar.make(activity_dialog_spec,getResources().getString(R.string.only_admin_update_delete),Snackbar.LENGTH_INDEFINITE).setAction(getResources().getString(R.string.OK), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        snack.show();
    }

    /**
     * Disables both buttons so that another tap cannot start a second update or delete while the
     * requests are running.
     */
    private void deleteMaterial(){

        btDelete_dialogSpec2.setEnabled(false);
        btUpdate_dialogSpec.setEnabled(false);

        // Only slots holding a real link are removed from Storage. The "fromMaterialDelete" mode
        // skips the per-slot Firestore resets because the whole document is deleted next.
        if (!specificationModel.getFotoLink1().equals("fotoLink1")){removeImageFromFirebaseStorage(specificationModel.getFotoLink1(),0,"fromMaterialDelete"); }
        if (!specificationModel.getFotoLink2().equals("fotoLink2")){removeImageFromFirebaseStorage(specificationModel.getFotoLink2(),1,"fromMaterialDelete"); }
        if (!specificationModel.getFotoLink3().equals("fotoLink3")){removeImageFromFirebaseStorage(specificationModel.getFotoLink3(),2,"fromMaterialDelete"); }



        // The document delete starts without waiting for the Storage deletions. When it succeeds,
        // it shows a toast and calls finish.
        collectionReference.document(specificationModel.getDocumentId()).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                Toast.makeText(Dialog_Spec.this, getResources().getString(R.string.material_deleted), Toast.LENGTH_SHORT).show();
                finish();
            }
        });

    }



    /**
     * Binds views, sets the starting state of each photo slot and attaches the image click
     * handlers. It reads specificationModel and projectName, so onCreate must set both first.
     */
    private void initializeTexts(){

        progressBar_dialog_spec = findViewById(R.id.progressBar_dialog_spec);

        image1_noPhoto = findViewById(R.id.image1_noPhoto);
        image1_noPhoto.setVisibility(View.INVISIBLE);
        // bringToFront draws the no-photo label above its sibling views, so it stays visible over
        // the image slot.
        image1_noPhoto.bringToFront();
        image2_noPhoto = findViewById(R.id.image2_noPhoto);
        image2_noPhoto.setVisibility(View.INVISIBLE);
        image2_noPhoto.bringToFront();
        image3_noPhoto = findViewById(R.id.image3_noPhoto);
        image3_noPhoto.setVisibility(View.INVISIBLE);
        image3_noPhoto.bringToFront();

        activity_dialog_spec  =findViewById(R.id.activity_dialog_spec);

        btUpdate_dialogSpec = findViewById(R.id.btUpdate_dialogSpec);
        btDelete_dialogSpec2 = findViewById(R.id.btDelete_dialogSpec2);
        // Each slot's spinner is shown only when a stored link exists, and the Picasso callbacks
        // below hide it again.
        image1_progressBar = findViewById(R.id.image1_progressBar);
        image2_progressBar = findViewById(R.id.image2_progressBar);
        image3_progressBar = findViewById(R.id.image3_progressBar);
        // A link equal to its own field name means no photo is stored
        if (!specificationModel.getFotoLink1().equals("fotoLink1"))
          {  image1_progressBar.setVisibility(View.VISIBLE);  image1_noPhoto.setVisibility(View.INVISIBLE); }
        else
          {   image1_noPhoto.setVisibility(View.VISIBLE); }
        if (!specificationModel.getFotoLink2().equals("fotoLink2"))
         {  image2_progressBar.setVisibility(View.VISIBLE); image2_noPhoto.setVisibility(View.INVISIBLE); }
        else
         {  image2_noPhoto.setVisibility(View.VISIBLE); }
        if (!specificationModel.getFotoLink3().equals("fotoLink3"))
        {  image3_progressBar.setVisibility(View.VISIBLE);  image3_noPhoto.setVisibility(View.INVISIBLE); }
        else
        {   image3_noPhoto.setVisibility(View.VISIBLE); }


        // Item documents live in projects/<projectName>/Spec, keyed by the document id the model
        // carries.
        collectionReference = db.collection("projects").document(projectName).collection("Spec");

        til_edSistem_dialogSpec_1 = findViewById(R.id.til_edSistem_dialogSpec_1);
        til_edMalzeme_dialogSpec_1 = findViewById(R.id.til_edMalzeme_dialogSpec_1);
        til_edMetrajGerceklesen_dialogSpec =findViewById(R.id.til_edMetrajGerceklesen_dialogSpec);
        til_edToplam_Metraj_dialogSpec  = findViewById(R.id.til_edToplam_Metraj_dialogSpec);

        til_edToplam_Metraj_dialogSpec_1 = findViewById(R.id.til_edToplam_Metraj_dialogSpec_1);
        til_edMetrajGerceklesen_dialogSpec_1 = findViewById(R.id.til_edMetrajGerceklesen_dialogSpec_1);

        progressBar = findViewById(R.id.progressBar);

        tvYuzde = findViewById(R.id.dialog_progress);
        // Limits the total-quantity field to the maxQuantityTextCount resource, which bounds the
        // text that later reaches Integer.parseInt in updateMaterial.
        InputFilter filter = new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxQuantityTextCount));
        til_edToplam_Metraj_dialogSpec_1.setFilters(new InputFilter[]{ filter });



        image1_view_update_spec =findViewById(R.id.image1_view_update_spec);
        image2_view_update_spec =findViewById(R.id.image2_view_update_spec);
        image3_view_update_spec =findViewById(R.id.image3_view_update_spec);

        // Both callbacks hide the slot's spinner, so it goes away whether the image loads or
        // Picasso falls back to the error drawable.
        Picasso.get().load(specificationModel.getFotoLink1()).placeholder(R.drawable.ic_baseline_photo_24).error(R.drawable.ic_baseline_photo_24)
                    .into(image1_view_update_spec,new Callback() {
                        @Override
                        public void onSuccess() {  image1_progressBar.setVisibility(View.INVISIBLE); }
                        @Override
                        public void onError(Exception e) {  image1_progressBar.setVisibility(View.INVISIBLE); }
                    });
        Picasso.get().load(specificationModel.getFotoLink2()).placeholder(R.drawable.ic_baseline_photo_24).error(R.drawable.ic_baseline_photo_24)
                    .into(image2_view_update_spec,new Callback() {
                        @Override
                        public void onSuccess() {  image2_progressBar.setVisibility(View.INVISIBLE);}
                        @Override
                        public void onError(Exception e) {    image2_progressBar.setVisibility(View.INVISIBLE); }
                    });
        Picasso.get().load(specificationModel.getFotoLink3()).placeholder(R.drawable.ic_baseline_photo_24).error(R.drawable.ic_baseline_photo_24)
                    .into(image3_view_update_spec,new Callback() {
                        @Override
                        public void onSuccess() {  image3_progressBar.setVisibility(View.INVISIBLE); }
                        @Override
                        public void onError(Exception e) {   image3_progressBar.setVisibility(View.INVISIBLE); }
                    });


     // Tags start from the stored links. onActivityResult and removeImageFromFirebaseStorage
     // change them later, and the click handlers below read them on every click, so a slot
     // switches between viewer and picker as photos are added or removed.
     if (specificationModel.getFotoLink1().equals("fotoLink1")) {image1_view_update_spec.setTag(FOTO_BOS);} else {image1_view_update_spec.setTag(FOTO_DOLU);}
        if (specificationModel.getFotoLink2().equals("fotoLink2")) {image2_view_update_spec.setTag(FOTO_BOS);}  else {image2_view_update_spec.setTag(FOTO_DOLU);}
        if (specificationModel.getFotoLink3().equals("fotoLink3")) {image3_view_update_spec.setTag(FOTO_BOS);}  else {image3_view_update_spec.setTag(FOTO_DOLU);}


        // Request codes 101 to 103 open the viewer for positions 0 to 2, and 111 to 113 open the
        // picker for slots 1 to 3. onActivityResult routes results by these exact numbers, so the
        // two places must match.
        image1_view_update_spec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (image1_view_update_spec.getTag().equals(FOTO_DOLU))
                  {openImageView(0,101);}
                 else
                  {openImage(111); }

            }
        });

        image2_view_update_spec.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                                if (image2_view_update_spec.getTag().equals(FOTO_DOLU))
                                {openImageView(1,102);} else {openImage(112);}


                        }
                    });


        image3_view_update_spec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (image3_view_update_spec.getTag().equals(FOTO_DOLU))
                {   openImageView(2,103);} else {openImage(113);}

            }
        });

    }

/**
 * Handles both picker results (111 to 113) and viewer results (101 to 103). A picked photo is
 * shown at once and its slot is tagged FOTO_DOLU, but it is uploaded only when the update button
 * saves.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);


    if (requestCode==111 && resultCode == Activity.RESULT_OK && data!=null){
        File file = ImagePicker.Companion.getFile(data);
        Picasso.get().load(file).into(image1_view_update_spec);
        image1_view_update_spec.setTag(FOTO_DOLU);
        // The compressed copy is what gets uploaded. If compression throws, compressImageFile
        // falls back to the picked path itself.
        File compressedFile = compressImageFile(ImagePicker.Companion.getFilePath(data));
        uriPhoto1 = Uri.fromFile(compressedFile);



    }
    if (requestCode==112 && resultCode == Activity.RESULT_OK && data!=null){
        File file = ImagePicker.Companion.getFile(data);
        Picasso.get().load(file).into(image2_view_update_spec);
        image2_view_update_spec.setTag(FOTO_DOLU);
        File compressedFile = compressImageFile(ImagePicker.Companion.getFilePath(data));
        uriPhoto2 = Uri.fromFile(compressedFile);
    }
    if (requestCode==113 && resultCode == Activity.RESULT_OK && data!=null){
        File file = ImagePicker.Companion.getFile(data);
        Picasso.get().load(file).into(image3_view_update_spec);
        image3_view_update_spec.setTag(FOTO_DOLU);
        File compressedFile = compressImageFile(ImagePicker.Companion.getFilePath(data));
        uriPhoto3 = Uri.fromFile(compressedFile);
    }

    // The viewer returns "result" and "imagePosition". A slot is cleared only when the result is
    // "delete", the position matches this request code and the slot currently holds a photo.
    // Example: code 101, "delete" and position 0 blank slot 1 and pass fotoLink1 to
    // removeImageFromFirebaseStorage.
    if (requestCode==101 && resultCode==Activity.RESULT_OK){
              String result = data.getStringExtra("result");
       int imagePosition = data.getIntExtra("imagePosition", 0);
    if (result.equals("delete") && imagePosition==0)
        if (image1_view_update_spec.getTag().toString().equals(FOTO_DOLU)){
            // Loads the literal "url" with the photo icon as both placeholder and error image, so
            // the slot shows the icon where the old photo was.
            Picasso.get().load("url").placeholder(R.drawable.ic_baseline_photo_24).error(R.drawable.ic_baseline_photo_24).into(image1_view_update_spec);
            removeImageFromFirebaseStorage(specificationModel.getFotoLink1(),imagePosition,"fromActivity");

        }}
    if (requestCode==102 && resultCode==Activity.RESULT_OK){
        String result = data.getStringExtra("result");
        int imagePosition = data.getIntExtra("imagePosition", 0);
        if (result.equals("delete") && imagePosition==1)
            if (image2_view_update_spec.getTag().toString().equals(FOTO_DOLU)){
                Picasso.get().load("url").placeholder(R.drawable.ic_baseline_photo_24).error(R.drawable.ic_baseline_photo_24).into(image2_view_update_spec);
                removeImageFromFirebaseStorage(specificationModel.getFotoLink2(),imagePosition,"fromActivity");
           }

                              }
    if (requestCode==103 && resultCode==Activity.RESULT_OK){
        String result = data.getStringExtra("result");
        int imagePosition = data.getIntExtra("imagePosition", 0);
        if (result.equals("delete") && imagePosition==2)
            if (image3_view_update_spec.getTag().toString().equals(FOTO_DOLU)){
                Picasso.get().load("url").placeholder(R.drawable.ic_baseline_photo_24).error(R.drawable.ic_baseline_photo_24).into(image3_view_update_spec);
                removeImageFromFirebaseStorage(specificationModel.getFotoLink3(),imagePosition,"fromActivity");

               }
                               }
                                                                        }




    /**
     * The from argument picks one of two modes. Any value other than "fromMaterialDelete" resets
     * the slot's Firestore field to its placeholder, marks the view empty, drops any pending
     * upload and then deletes the stored object with a toast. "fromMaterialDelete" only deletes
     * the stored object.
     */
    private void removeImageFromFirebaseStorage(String imagePath, int imagePosition,String from) {

        if (!from.equals("fromMaterialDelete")){
        // Example: position 1 writes "fotoLink2" into the fotoLink2 field, so later loads of this
        // item treat slot 2 as empty.
        if (imagePosition == 0) {collectionReference.document(specificationModel.getDocumentId()). update("fotoLink1","fotoLink1");image1_view_update_spec.setTag(FOTO_BOS);uriPhoto1=null;}
        if (imagePosition == 1) {collectionReference.document(specificationModel.getDocumentId()). update("fotoLink2","fotoLink2");image2_view_update_spec.setTag(FOTO_BOS);uriPhoto2=null;}
        if (imagePosition == 2) {collectionReference.document(specificationModel.getDocumentId()). update("fotoLink3","fotoLink3");image3_view_update_spec.setTag(FOTO_BOS);uriPhoto3=null;}
        // a photo only picked into an empty slot has nothing stored yet
        if (imagePath.equals("fotoLink" + (imagePosition + 1))) return;
             // getReferenceFromUrl needs a Firebase Storage URL, such as the download URL that
             // addPhotosToFirebaseStorage writes into the document.
             StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(imagePath);

        storageReference.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override public void onSuccess(Void aVoid) {Toast.makeText(Dialog_Spec.this, getResources().getString(R.string.deleted) , Toast.LENGTH_SHORT).show();

            } }).addOnFailureListener(new OnFailureListener() {
            @Override  public void onFailure(@NonNull Exception exception) {Toast.makeText(Dialog_Spec.this, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show(); }
        });}

        if (from.equals("fromMaterialDelete")){

            // Storage removal on the whole-item path shows no toast, so the only message is the
            // deletion toast from deleteMaterial.
            StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(imagePath);
            storageReference.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override public void onSuccess(Void aVoid) {}
                                                   });
        }

    }

    /**
     * Starts the picker with an oval crop, compress(1024) and results capped at 1080x1080. The
     * result comes back to onActivityResult under requestCode.
     */
    private  void openImage(int requestCode){
        ImagePicker.Companion.with(this)
                .crop()
                .cropOval()
                .compress(1024)
                .maxResultSize(1080, 1080)

                .start(requestCode);
    }

    /**
     * Writes a JPEG at quality 25 into the app's external Pictures/Example folder, named from the
     * current time with a .jpg suffix. The first decode reads only the bounds. inSampleSize is the
     * smaller of width/100 and height/200; for example, a 1080x1080 image gives min(10, 5) = 5.
     */
    private File compressImageFile(String filePath){
    CharSequence time = DateFormat.format("MM-dd-yy hh-mm-ss",new Date().getTime());

    BitmapFactory.Options Options = new BitmapFactory.Options();
    Options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(filePath, Options);
    int imageHeight = Options.outHeight;
    int imageWidth = Options.outWidth;
    final int requiredHeight = 200;
    final int requiredWidth = 100;
    Options.inSampleSize = Math.min(imageWidth / requiredWidth, imageHeight / requiredHeight);

    Options.inJustDecodeBounds = false;
    BitmapFactory.decodeFile(filePath, Options);

    try {
        compressedImageFile = new Compressor(this)
                .setQuality(25)
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .setDestinationDirectoryPath(String.valueOf(getExternalFilesDir(Environment.DIRECTORY_PICTURES+"/Example")))

                .compressToFile(new File(filePath), time+".jpg");
    } catch (IOException e) {
        e.printStackTrace();
        // On an IOException the picked file itself is returned, so the slot still has a file to
        // upload.
        compressedImageFile = new File(filePath);
    }

    return compressedImageFile;
}

    /**
     * Validates and saves the total quantity, then writes leftQty, then starts the photo uploads.
     * The buttons are disabled first and enabled again on the empty-input exit and on failure, so
     * only one save runs at a time.
     */
    private void updateMaterial(){
        btUpdate_dialogSpec.setEnabled(false);
        btDelete_dialogSpec2.setEnabled(false);

        progressBar_dialog_spec.setVisibility(View.VISIBLE);


        String totalQty = til_edToplam_Metraj_dialogSpec_1.getText().toString().trim();


        // Empty input stops here with an error on the field, and the buttons and spinner are
        // restored.
        if (TextUtils.isEmpty(totalQty)) {
            til_edToplam_Metraj_dialogSpec_1.setError(getResources().getString(R.string.required));
            btUpdate_dialogSpec.setEnabled(true);
            btDelete_dialogSpec2.setEnabled(true);
            progressBar_dialog_spec.setVisibility(View.GONE);
            return;
        }

        collectionReference.document(specificationModel.getDocumentId()).update("totalQty",totalQty).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override public void onSuccess(Void aVoid) {

               int toplamMetraj = Integer.parseInt(totalQty);
               int leftQty = Integer.parseInt(specificationModel.getLeftQty());
               int totalRealizedQty = Integer.parseInt(specificationModel.getTotalRealizedQty());

                // leftQty is recomputed from the new total minus the realized amount. Example: a
                // total of 150 with 45 realized stores "105".
                collectionReference.document(specificationModel.getDocumentId()).update("leftQty",String.valueOf(toplamMetraj - totalRealizedQty)).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override public void onSuccess(Void aVoid) {

                        Toast.makeText(Dialog_Spec.this, "Updated", Toast.LENGTH_SHORT).show();
                        // The uploads are started but not awaited. finish() runs right after, and
                        // each upload later writes its download URL into the document through
                        // collectionReference.
                        addPhotosToFirebaseStorage(uriPhoto1,uriPhoto2,uriPhoto3,specificationModel.getDocumentId(),specificationModel.getSystem(),specificationModel.getMaterial());
                        progressBar_dialog_spec.setVisibility(View.GONE);
                        finish();

                    } });
            } }).addOnFailureListener(new OnFailureListener() {
            @Override  public void onFailure(@NonNull Exception exception) {
                Toast.makeText(Dialog_Spec.this, getResources().getString(R.string.failed) + " " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                btUpdate_dialogSpec.setEnabled(true);
                btDelete_dialogSpec2.setEnabled(true);
                progressBar_dialog_spec.setVisibility(View.GONE);
            } });
    }

    /**
     * Each non-null, non-empty URI is uploaded to
     * projects/<projectName>/Spec/<system>/<material>/MaterialName_<timestamp>_<n>.jpg, and its
     * download URL is then written into fotoLink<n> of the document. The three uploads run
     * independently, and a failure in one leaves the others and that slot's existing link
     * unchanged.
     */
    private void addPhotosToFirebaseStorage(Uri uriPhoto1,Uri uriPhoto2,Uri uriPhoto3,
                                            String documentId, String system,String
                                                    material) {
        StoragePhotoRef = FirebaseStorage.getInstance().getReference().child("projects").child(projectName).child("Spec").child(system).child(material);
        // All three names share one timestamp, so only the _1, _2 and _3 suffixes keep them apart.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "MaterialName_" + timeStamp+"_"+"1"  ;
        String imageFileName2 = "MaterialName_" + timeStamp+"_"+"2"  ;
        String imageFileName3 = "MaterialName_" + timeStamp+"_"+"3"  ;

        final StorageReference filePath1;
        final StorageReference filePath2;
        final StorageReference filePath3;

        filePath1 = StoragePhotoRef.child(imageFileName + ".jpg");
        filePath2 = StoragePhotoRef.child(imageFileName2 + ".jpg");
        filePath3 = StoragePhotoRef.child(imageFileName3 + ".jpg");

        if(uriPhoto1 !=null && !uriPhoto1.equals(Uri.EMPTY)) {
            // continueWithTask chains the download-URL request onto the upload. Rethrowing the
            // upload's exception makes the chained task fail, so onComplete takes its else branch
            // and reports the error.
            filePath1.putFile(uriPhoto1).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }

                    // Continue with the task to get the download URL
                    return filePath1.getDownloadUrl();
                }
            })
                    .addOnCompleteListener(new OnCompleteListener<Uri>() {
                        @Override
                        public void onComplete(@NonNull Task<Uri> task) {

                            if (task.isSuccessful()) {

                                String myUrl = task.getResult().toString();

                                // The field is written only once the download URL is known. The
                                // views on this screen are not refreshed from it.
                                collectionReference.document(documentId).update("fotoLink1", myUrl);



                            } else
                                { Toast.makeText(Dialog_Spec.this, "upload failed: " + task.getException().getMessage(), Toast.LENGTH_SHORT).show(); }
                        }
                    });

            }

        if(uriPhoto2 !=null &&  !uriPhoto2.equals(Uri.EMPTY) ) {
            filePath2.putFile(uriPhoto2).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }

                    // Continue with the task to get the download URL
                    return filePath2.getDownloadUrl();
                }
            })
                    .addOnCompleteListener(new OnCompleteListener<Uri>() {
                        @Override
                        public void onComplete(@NonNull Task<Uri> task) {

                            if (task.isSuccessful()) {

                                String myUrl = task.getResult().toString();

                                collectionReference.document(documentId).update("fotoLink2", myUrl);



                            } else {

                                Toast.makeText(Dialog_Spec.this, getResources().getString(R.string.failed) + " " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        }
                    });

        }
        if(uriPhoto3 !=null && !uriPhoto3.equals(Uri.EMPTY)) {
            // Same upload-then-link chain as the first slot, targeting filePath3 and the fotoLink3
            // field.
            filePath3.putFile(uriPhoto3).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }

                    // Continue with the task to get the download URL
                    return filePath3.getDownloadUrl();
                }
            })
                    .addOnCompleteListener(new OnCompleteListener<Uri>() {
                        @Override
                        public void onComplete(@NonNull Task<Uri> task) {

                            if (task.isSuccessful()) {
                                String myUrl = task.getResult().toString();
                                collectionReference.document(documentId).update("fotoLink3", myUrl);

                            } else {
                                Toast.makeText(Dialog_Spec.this, getResources().getString(R.string.failed) + " " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        }
                    });

        }
}
    /**
     * Builds the three photo references for the viewer. For each slot, a newly picked local file
     * replaces the stored link, so a photo that has not been saved yet can still be viewed. pos
     * goes in the "pos" extra, and id becomes the request code that onActivityResult receives.
     */
    private void openImageView(int pos,int id){
        String photoLink1 = specificationModel.getFotoLink1();
        String photoLink2 = specificationModel.getFotoLink2();String photoLink3 = specificationModel.getFotoLink3();
        if (uriPhoto1!=null) {if (!uriPhoto1.equals(Uri.EMPTY)){String stringPhoto1 = uriPhoto1.toString();photoLink1 = stringPhoto1;}  }
        if (uriPhoto2!=null) {if (!uriPhoto2.equals(Uri.EMPTY)){String stringPhoto2 = uriPhoto2.toString();photoLink2 = stringPhoto2;}  }
        if (uriPhoto3!=null) {if (!uriPhoto3.equals(Uri.EMPTY)){String stringPhoto3 = uriPhoto3.toString();photoLink3 = stringPhoto3;}  }
        String[] image_urls ={photoLink1,photoLink2,photoLink3 }; Intent intent  = new Intent(Dialog_Spec.this,
                ImageViewActivity.class);
        intent.putExtra("imageUrls",image_urls);
        intent.putExtra("pos",pos);
        startActivityForResult(intent,id);
    }
    /**
     * The confirmation cannot be dismissed with back or an outside tap. Yes starts the delete; No
     * only closes the dialog.
     */
    public void alertDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(Dialog_Spec.this);
        builder.setTitle(R.string.areYouSureToDelete);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                deleteMaterial();
                // finish() runs right after deleteMaterial starts its requests, so the screen
                // closes without waiting for them to complete.
                finish();
            }
        }).setNegativeButton(getResources().getString(R.string.No), null).show();
    }
}
