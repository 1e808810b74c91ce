/*
 * Edits or deletes one saved daily work report and keeps the matching specification item's running
 * realized total in step. onCreate reads the report and project context from the intent extras,
 * initializeTexts fills the form and wires pickers, dropdowns and buttons, and errorListeners
 * attaches "required" watchers. Both buttons first read the caller's project role from Firestore.
 * An update then writes the report, adds the new quantity to the new item's total and subtracts
 * the old quantity from the old item's total, in that order. A delete removes the report and
 * reverses only the old quantity, and each chain ends by finishing the activity.
 */
package com.pelsalix.dailyreportgroup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Dialog_daily extends AppCompatActivity {
    /**
     * Shared Firestore handle used for every read and write here; all paths are rooted at
     * projects/{projectName} except the author name lookup, which reads the top-level users
     * collection.
     */
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * The "_1" views are the inner editable fields whose text is read and written; the same names
     * without the suffix are their TextInputLayout wrappers, which carry the error messages and,
     * for quantity, the unit suffix.
     */
    private TextInputEditText tv_date_picker_updateDaily_1,tv_userAdded_updateDaily_1;
    private TextInputLayout tv_date_picker_updateDaily,spinnerSystem_updateDaily,spinnerMaterial_updateDaily,
            actv_enterManhour_updateDaily,actv_enterQty_updateDaily,
            spinnerUnit_updateDaily,spinnerWork_updateDaily,actv_description_updateDaily;
    private MaterialButton btUpdate_updateDaily,btDelete_updateDaily;
    private AutoCompleteTextView spinnerSystem_updateDaily_1;
    private AutoCompleteTextView spinnerMaterial_updateDaily_1;
    private AutoCompleteTextView spinnerWork_updateDaily_1;
    private AutoCompleteTextView spinnerUnit_updateDaily_1;
    private AutoCompleteTextView actv_description_updateDaily_1;
    private TextInputEditText actv_enterManhour_updateDaily_1,actv_enterQty_updateDaily_1;
    /**
     * Timestamp from SystemClock.elapsedRealtime of the last accepted tap, shared by the date
     * field and the update button, so a tap on either within 1000 ms of an accepted tap on the
     * other is also ignored.
     */
    private  long mLastClickTime = 0;
    /**
     * collectionReference_daily is the project's DailyReport collection and
     * collectionReference_spec its Spec collection.
     */
    private CollectionReference collectionReference_daily,collectionReference_spec, collectionReference;
    /**
     * The report as it was before editing, deserialized from the intent; its system, material,
     * work code and quantity drive the reversal of the old total, and its document id and author
     * id are kept when saving.
     */
    private DailyReportModel dailyReportModel;
    /**
     * Kept in fields so clearFields can detach these same instances before emptying the inputs;
     * clearing with them attached would fire afterTextChanged with empty text and set "required"
     * errors.
     */
    private TextWatcher actv_totalQty_TextWatcher_UpdateDaily,actv_manHour_TextWatcher_UpdateDaily,
            tv_date_picker_TextWatcher_UpdateDaily;

    private ArrayAdapter<String> typeOfWorksAdapter;
    private ArrayAdapter<String> unitAdapter;
    /**
     * projectName selects the project subtree in Firestore and userId is the member whose role is
     * checked; the button handlers decide on a role read fresh from Firestore, which shadows this
     * field.
     */
    private String projectName,role,userId;
    /**
     * Report date in epoch milliseconds; it starts at the stored date, is replaced by each
     * confirmed picker selection, and is saved as its decimal string, so an untouched date is
     * written back unchanged.
     */
    private long selection_;
    private ProgressBar progress_bar_dialog_daily;
    private LinearLayout activity_dialog_daily;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes
        // setContentView; it removes the title bar.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_daily);

        // All four extras are read without defaults, so the launching code must supply the
        // serialized report under "Dialog_daily" plus the projectName, role and userId strings.
        dailyReportModel = (DailyReportModel) getIntent().getExtras().getSerializable("Dialog_daily");
        projectName = getIntent().getExtras().getString("projectName");
        role = getIntent().getExtras().getString("role");
        userId = getIntent().getExtras().getString("userId");
        // Order matters: initializeTexts finds the views and puts the stored values into them
        // before errorListeners attaches the watchers, so the initial fill does not run the
        // watchers.
        initializeTexts();
        errorListeners();
    }
    /**
     * Live error display for the form: picking a unit clears its error, and for quantity, man-hour
     * and date a watcher shows the "required" message on the wrapper whenever the trimmed text
     * becomes empty and removes it once non-blank text is present.
     */
    private void errorListeners() {
        spinnerUnit_updateDaily_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                spinnerUnit_updateDaily.setError(null);


            }
        });
        actv_totalQty_TextWatcher_UpdateDaily = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String value = editable.toString().trim();


                // Text of only spaces trims to length 0 and so counts as missing, the same rule
                // updateDailyReport applies with TextUtils.isEmpty.
                if (!(value.length()>0)){
                    actv_enterQty_updateDaily.setError(getResources().getString(R.string.required));

                }else{
                    actv_enterQty_updateDaily.setError(null);
                }

            }
        };
        actv_enterQty_updateDaily_1.addTextChangedListener(actv_totalQty_TextWatcher_UpdateDaily);
        actv_manHour_TextWatcher_UpdateDaily = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String value = editable.toString().trim();


                if (!(value.length()>0)){
                    actv_enterManhour_updateDaily.setError(getResources().getString(R.string.required));

                }else {
                    actv_enterManhour_updateDaily.setError(null);
                }

            }
        };
        actv_enterManhour_updateDaily_1.addTextChangedListener(actv_manHour_TextWatcher_UpdateDaily);
        tv_date_picker_TextWatcher_UpdateDaily = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String value = editable.toString().trim();


                if(!(value.length()>0)){
                    tv_date_picker_updateDaily.setError(getResources().getString(R.string.required));

                }else{
                    tv_date_picker_updateDaily.setError(null);
                }

            }
        };
        tv_date_picker_updateDaily_1.addTextChangedListener(tv_date_picker_TextWatcher_UpdateDaily);
    }



    /**
     * Fills the form from the stored report and wires all interaction. Work and unit are stored as
     * decimal index strings into the typeOfWorks (0–6) and unit (0–4) label arrays built from
     * string resources. Three Firestore reads run in parallel and fill their views when they
     * return: the author's user name, all report descriptions for suggestions, and all Spec
     * systems. It also builds the date picker and the handlers for the system, material and work
     * dropdowns and for the update and delete buttons.
     */
    private void initializeTexts() {
        progress_bar_dialog_daily=findViewById(R.id.progress_bar_dialog_daily);
        tv_userAdded_updateDaily_1=findViewById(R.id.tv_userAdded_updateDaily_1);
        activity_dialog_daily=findViewById(R.id.activity_dialog_daily);
        // The stored date is epoch milliseconds held as a string; parsing it here seeds selection_
        // so saving without picking a new date keeps it.
        selection_=Long.parseLong(dailyReportModel.getDate());

        collectionReference_daily = db.collection("projects").document(projectName).
                collection("DailyReport");

        collectionReference_spec = db.collection("projects").document(projectName).collection("Spec");

        btUpdate_updateDaily = findViewById(R.id.btUpdate_updateDaily);
        btDelete_updateDaily=findViewById(R.id.btDelete_updateDaily);
        tv_date_picker_updateDaily=findViewById(R.id.tv_date_picker_updateDaily);
        spinnerSystem_updateDaily=findViewById(R.id.spinnerSystem_updateDaily);
        spinnerMaterial_updateDaily=findViewById(R.id.spinnerMaterial_updateDaily);
        actv_enterManhour_updateDaily=findViewById(R.id.actv_enterManhour_updateDaily);
        actv_enterQty_updateDaily=findViewById(R.id.actv_enterQty_updateDaily);
        spinnerUnit_updateDaily=findViewById(R.id.spinnerUnit_updateDaily);
        spinnerWork_updateDaily=findViewById(R.id.spinnerWork_updateDaily);
        actv_description_updateDaily=findViewById(R.id.actv_description_updateDaily);

        tv_date_picker_updateDaily_1=findViewById(R.id.tv_date_picker_updateDaily_1);
        actv_enterManhour_updateDaily_1=findViewById(R.id.actv_enterManhour_updateDaily_1);
        actv_enterQty_updateDaily_1=findViewById(R.id.actv_enterQty_updateDaily_1);
        actv_description_updateDaily_1=findViewById(R.id.actv_description_updateDaily_1);
        spinnerUnit_updateDaily_1 =findViewById(R.id.spinnerUnit_updateDaily_1);
        spinnerWork_updateDaily_1 =findViewById(R.id.spinnerWork_updateDaily_1);
        spinnerSystem_updateDaily_1 =findViewById(R.id.spinnerSystem_updateDaily_1);
        spinnerMaterial_updateDaily_1 =findViewById(R.id.spinnerMaterial_updateDaily_1);

        //date format and date set method

        DateFormat  formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

        Calendar calendar = Calendar.getInstance();


        long selection = Long.parseLong(dailyReportModel.getDate());

        calendar.setTimeInMillis(selection);

        // Formatted with the device's default time zone, e.g. a stored value of 0 shows as
        // 01/01/1970 on a device set to UTC.
        String date = formatter.format(calendar.getTime());
        tv_date_picker_updateDaily_1.setText(date);

        // System and material are shown as stored text, not codes; they are later matched against
        // Spec documents as exact strings.
        spinnerSystem_updateDaily_1.setText(dailyReportModel.getSystem());
        spinnerMaterial_updateDaily_1.setText(dailyReportModel.getMaterial());

        //      spinner type of work values set

        String[] typeOfWorks = {getResources().getString(R.string.Rinstalled), getResources().getString(R.string.RinstalledAndConnected),
                getResources().getString(R.string.RonlyConnected), getResources().getString(R.string.RdeInstalled),
                getResources().getString(R.string.RreInstalled),getResources().getString(R.string.Rproduced),
                getResources().getString(R.string.Rother)};

        // The work code is an index: "3" selects the fourth label, R.string.RdeInstalled, so the
        // stored code must be a number from 0 to 6.
        int num_work = Integer.parseInt( dailyReportModel.getWork());
        spinnerWork_updateDaily_1.setText(typeOfWorks[num_work]);

        actv_description_updateDaily_1.setText(dailyReportModel.getDescription());

        String[] unit = {getResources().getString(R.string.Radet),
                getResources().getString(R.string.Rmetre), getResources().getString(R.string.RmetreKare),
                getResources().getString(R.string.RmetreKup), getResources().getString(R.string.Rkilogram)};


        // Shows who created the report: reads userName from the top-level users document of the
        // report's author, not of the current user; a missing document or a failed read shows the
        // unknown-user string instead.
        db.collection("users").document(dailyReportModel.getUserId())
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot.exists()){
                            String user_1 =
                                    documentSnapshot.get("userName",String.class);
                            tv_userAdded_updateDaily_1.setText(user_1);
                        }else {
                            String unknownUser = getResources().getString(R.string.unKnownUser);
                            tv_userAdded_updateDaily_1.setText(unknownUser);

                        }


                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        String unknownUser = getResources().getString(R.string.unKnownUser);
                        tv_userAdded_updateDaily_1.setText(unknownUser);
                    }
                });

        // Same index scheme for units: code "2" shows R.string.RmetreKare, and that label also
        // becomes the quantity field's suffix. The suffix is set only here, so picking another
        // unit later changes the unit text but not the suffix.
        int num_unit = Integer.parseInt( dailyReportModel.getUnit());
        spinnerUnit_updateDaily_1.setText(unit[num_unit]);
        actv_enterQty_updateDaily.setSuffixText(unit[num_unit]);

        // These setText calls run before errorListeners attaches its watchers, so they raise no
        // errors.
        actv_enterQty_updateDaily_1.setText(dailyReportModel.getRealizedQty());
        actv_enterManhour_updateDaily_1.setText(dailyReportModel.getManhour());

        // The work dropdown offers the fixed seven labels; saving maps the chosen label back to
        // its code with typeOfWorkMethod.
        typeOfWorksAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, typeOfWorks);
        spinnerWork_updateDaily_1.setAdapter(typeOfWorksAdapter);


        ////  Spinner - description

        ArrayList<String> description_list = new ArrayList<>();

        // Description suggestions come from every report in the project: each document's
        // description field is collected, duplicates are dropped keeping the first occurrence, and
        // the adapter is set only after the read succeeds; on failure the field simply has no
        // suggestions.
        collectionReference_daily.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if(task.isSuccessful()){
                    for(QueryDocumentSnapshot document: task.getResult()){
                        String description=document.getString("description");
                        description_list.add(description);

                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(Dialog_daily.this,
                            android.R.layout.simple_list_item_1, removeDuplicatesInList(description_list));
                    actv_description_updateDaily_1.setAdapter(adapter);

                }
            }
        });

        final Calendar constraintsCalendar = Calendar.getInstance(Locale.getDefault());
        constraintsCalendar.clear();

        final MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker().
                setTheme(R.style.CustomThemeOverlay_MaterialCalendar_Fullscreen);
        builder.setTitleText("Select date");
        // The picker is built once and preselected with the stored date; it is shown from the date
        // field's click handler.
        builder.setSelection(selection);
        final MaterialDatePicker materialDatePicker = builder.build();

        // Debounce example: a tap at elapsedRealtime 5000 ms is accepted, one at 5600 ms returns
        // early, and one at 6000 ms is accepted because 6000 − 5000 is not below 1000.
        tv_date_picker_updateDaily_1.setOnClickListener(v -> {
            // Preventing multiple clicks, using threshold of 1 second
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                            return;}

                        mLastClickTime = SystemClock.elapsedRealtime();
                        materialDatePicker.show(getSupportFragmentManager(),"date picker");

        });

        materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
            @Override
            public void onPositiveButtonClick(Long selections) {
                // The field shows the picker's header text rather than the MM/dd/yyyy format used
                // on load, while selection_ takes the raw milliseconds that will be saved.
                tv_date_picker_updateDaily_1.setText(materialDatePicker.getHeaderText());
                constraintsCalendar.setTimeInMillis(selections);
                selection_ = selections;
            }
        });
        //Spinner System (1)
        List<String> systems = new ArrayList<String>();
        // The system list starts empty and is bound first; the Spec query fills the same list and
        // notifyDataSetChanged refreshes the dropdown. A system appears once per Spec item, so
        // repeated systems are not merged.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, systems);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSystem_updateDaily_1.setAdapter(dataAdapter);
        db.collection("projects").document(projectName).collection("Spec")
                .get().addOnCompleteListener(task -> {

                    if (task.isSuccessful()) {

                        for (QueryDocumentSnapshot document : task.getResult()) {

                            String system = document.getString("system");
                            systems.add(system);
                        }
                        dataAdapter.notifyDataSetChanged();

                    }
                });

        // Choosing a system clears its error and reloads the material list for that system, which
        // also preselects the first material found.
        spinnerSystem_updateDaily_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                spinnerSystem_updateDaily.setError(null);
                CharSequence selected = dataAdapter.getItem(i).toString().trim();
                listToSpinnerMaterial(selected.toString().trim());
            }
        });
        // Choosing a material clears its error and sets the unit text from the first Spec item
        // with that material.
        spinnerMaterial_updateDaily_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                spinnerMaterial_updateDaily.setError(null);
                CharSequence selected_material = adapterView.getItemAtPosition(i).toString().trim();
                listToSpinnerUnit(selected_material.toString().trim());
            }
        });

        spinnerWork_updateDaily_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                spinnerWork_updateDaily.setError(null);
            }
        });
        //update
        btUpdate_updateDaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Preventing multiple clicks, using threshold of 1 second
              if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;}
                        mLastClickTime = SystemClock.elapsedRealtime();
                                // Permission check against projects/{projectName}/users/{userId}:
                                // only the role stored there counts. Update proceeds for role
                                // "admin" or "creator", or when the current user wrote the report;
                                // otherwise a snackbar explains. Only a success listener is
                                // attached, so a failed read changes nothing on screen.
                                db.collection("projects").
                                document(projectName).
                                collection("users").document(userId)
                                .get()
                                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                    @Override
                                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                                        String role=documentSnapshot.get("role",String.class);
                        if(role.equals("admin") | role.equals("creator") || dailyReportModel.getUserId().equals(userId)){
                            updateDailyReport();
                        }else{
                            progress_bar_dialog_daily.setVisibility(View.GONE);
                            showSnackBar();
                        }
                    }
                });

            }
        });
        // Same permission rule as update, but with no tap debounce; the confirmation dialog stands
        // before any deletion.
        btDelete_updateDaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                                db.collection("projects").document(projectName).
                                collection("users").document(userId).get().
                                addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                    @Override
                                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                                        String role=documentSnapshot.get("role",String.class);
                        if(role.equals("admin") | role.equals("creator") || dailyReportModel.getUserId().equals(userId)){
                            alertDialog();
                        }else{
                            showSnackBar();
                        }
                    };

               });
            }
        });
    }

    /**
     * Indefinite snackbar telling the user that only an admin or the owner may change the report;
     * its OK action has an empty handler, and tapping an action dismisses the snackbar.
     */
    private void showSnackBar() {
        Snackbar.make(activity_dialog_daily,getResources().getString(R.string.only_admin_or_owner),
                        Snackbar.LENGTH_INDEFINITE)
                .setAction(getResources().getString(R.string.OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        return;

                    }
                }).show();
    }

    /**
     * Reads every input, converts the work and unit labels to codes, and validates in a fixed
     * order (date, system, material, quantity, man-hour, unit, work), flagging only the first
     * empty one and writing nothing. Description may be empty. When all are present it disables
     * both buttons, overwrites the report document under its existing id, and starts the total
     * adjustment chain only if that write succeeds.
     */
    private void updateDailyReport() {
        final String system = spinnerSystem_updateDaily_1.getText().toString().trim();
        final String material = spinnerMaterial_updateDaily_1.getText().toString().trim();
        final String realizedQty = actv_enterQty_updateDaily_1.getText().toString().trim();

        final String description  = actv_description_updateDaily_1.getText().toString().trim();
        String unit = spinnerUnit_updateDaily_1.getText().toString().trim();
        final String manhour = actv_enterManhour_updateDaily_1.getText().toString().trim();

        final  String work = spinnerWork_updateDaily_1.getText().toString().trim();
        // The saved date comes from selection_, not from the date field's text, which is only
        // checked for emptiness.
        final String date = String.valueOf(selection_);
        // Codes are computed before validation; a label matching no known spelling becomes "0".
        final String typeOfWorkNum = typeOfWorkMethod(work);
        final String unitNum = typeOfUnitMethod(unit);

        if(TextUtils.isEmpty(tv_date_picker_updateDaily_1.getText().toString().trim())){
            tv_date_picker_updateDaily.setError(getResources().getString(R.string.required));
        }
        else if(TextUtils.isEmpty(system)){
            spinnerSystem_updateDaily.setError(getResources().getString(R.string.required));
        }
        else if(TextUtils.isEmpty(material)){
            spinnerMaterial_updateDaily.setError(getResources().getString(R.string.required));
        } else if(TextUtils.isEmpty(realizedQty)){
            actv_enterQty_updateDaily.setError(getResources().getString(R.string.required));
        }else if(TextUtils.isEmpty(manhour)){
            actv_enterManhour_updateDaily.setError(getResources().getString(R.string.required));
        }
        else if(TextUtils.isEmpty(unit)){
            spinnerUnit_updateDaily.setError(getResources().getString(R.string.required));
        }
        else if(TextUtils.isEmpty(work)){
            spinnerWork_updateDaily.setError(getResources().getString(R.string.required));
        }
        else{
            //progress bar visible
            progress_bar_dialog_daily.setVisibility(View.VISIBLE);
            btUpdate_updateDaily.setEnabled(false);
            btDelete_updateDaily.setEnabled(false);
            // These clear errors on the inner fields; the "required" errors from validation and
            // from the watchers sit on the wrapper layouts.
            spinnerSystem_updateDaily_1.setError(null);
            spinnerMaterial_updateDaily_1.setError(null);
            actv_enterQty_updateDaily_1.setError(null);
            spinnerUnit_updateDaily_1.setError(null);
            actv_enterManhour_updateDaily_1.setError(null);
            tv_date_picker_updateDaily_1.setError(null);

                    String documentId=dailyReportModel.getDocumentId();
                    // The rebuilt report keeps the original document id and the original author's
                    // id, so editing does not change ownership; quantity and man-hours stay
                    // strings as typed.
                    final DailyReportModel dailyReportModel2 =
                            new DailyReportModel(documentId,projectName,system,material,
                                    unitNum,realizedQty, description,typeOfWorkNum,
                                    manhour,dailyReportModel.getUserId(),date,"0");

                    collectionReference_daily.document(documentId).set(dailyReportModel2).
                    addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {

                            // Order matters for the totals: realizedQuantity applies the new entry
                            // first and, after its write succeeds, calls
                            // reverseOldRealizedQuantity to remove the old entry.
                            realizedQuantity(system, material, typeOfWorkNum, manhour,realizedQty);
                        }
                    });
                }
}

    /**
     * Second half of an update: removes the pre-edit report's contribution from its Spec item,
     * reading system, material, work and quantity from dailyReportModel, which still holds the old
     * values. The item is the first Spec document whose system and material both match, and its
     * documentId field names the document to update. Ends with a toast, clearFields and finish.
     */
    private void reverseOldRealizedQuantity() {
        String system = dailyReportModel.getSystem();
        String material = dailyReportModel.getMaterial();
        final List<String> documentId_1 = new ArrayList<String>();

        collectionReference_spec.whereEqualTo("system",system).whereEqualTo("material",material).get()

                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if(task.isSuccessful()){
                            for(QueryDocumentSnapshot documentSnapshot:task.getResult()){
                                // The id is read from a field stored inside each Spec document,
                                // and only the first match is used.
                                String documentId=documentSnapshot.getString("documentId");
                                documentId_1.add(documentId);
                            }
                            // the report's item may be gone: there is no total to correct
                            if (documentId_1.isEmpty()) {
                                Toast.makeText(Dialog_daily.this,
                                        getResources().getString(R.string.updated),
                                        Toast.LENGTH_SHORT).show();
                                clearFields();
                                finish();
                                return;
                            }
                            final String finalDocumentId = documentId_1.get(0);

                            collectionReference_spec.document(finalDocumentId).get()
                                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                        @Override
                                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                            if(task.isSuccessful()){
                                                SpecificationModel specificationModel = task.getResult().
                                                        toObject(SpecificationModel.class);

                                                // Totals and quantities are parsed as int, so both
                                                // must be whole-number strings.
                                                int spec_total = Integer.parseInt( specificationModel.getTotalRealizedQty());
                                                int spec_realized = Integer.parseInt( dailyReportModel.getRealizedQty());

                                                // Inverse of realizedQuantity: codes 0, 1 and 5 had
                                                // added, so they subtract; code 3 had subtracted, so
                                                // it adds; other codes write the total back as read.
                                                // Example: an old report of 10 with code 0 on a
                                                // total of 62 writes 52.
                                                if(dailyReportModel.getWork().equals("0") | dailyReportModel.getWork().equals("1") |
                                                        dailyReportModel.getWork().equals("5") ){
                                                    spec_total=spec_total - spec_realized;
                                                }
                                                else if(dailyReportModel.getWork().equals("3")){
                                                    spec_total=spec_total + spec_realized;

                                                }
                                                final int last_total = spec_total;
                                                collectionReference_spec.document(finalDocumentId).update("totalRealizedQty",
                                                        String.valueOf(last_total)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        if (task.isSuccessful()){

                                                            Toast.makeText(Dialog_daily.this,
                                                                    getResources().getString(R.string.updated),
                                                                    Toast.LENGTH_SHORT).show();


                                                            clearFields();

                                                            finish();
                                                        }


                                                    }
                                                });
                                            }
                                        }
                                    });
                        }
                        else{

                            // A failed Spec query only shows the failure toast; the report has
                            // already been written and the activity stays open.
                            Toast.makeText(Dialog_daily.this,
                                    getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();

                        }
                    }
                });


    }


    /**
     * First half of an update: applies the edited report's quantity to the Spec item matching the
     * new system and material, reading its totalRealizedQty and writing the adjusted value before
     * calling reverseOldRealizedQuantity. Traced with a report changed from 10 to 12 installed
     * units (code 0) on one item whose total was 50: this step writes 62 and the reversal writes
     * 52, a net change of +2. If system or material changed, the new item gains 12 and the old one
     * loses 10.
     */
    private void realizedQuantity(final String system, final String material, final String work,
                                  final String manhour, final String realizedQuantity ){

        final int int_total_1 = Integer.parseInt(realizedQuantity);

        final List<String> documentId_1 = new ArrayList<String>();
        collectionReference_spec.whereEqualTo("system",system).whereEqualTo("material",material).get()

                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if(task.isSuccessful()){
                            for(QueryDocumentSnapshot documentSnapshot:task.getResult()){
                                String documentId=documentSnapshot.getString("documentId");
                                documentId_1.add(documentId);
                            }
                            // a typed system and material may match no item: only the old total is corrected
                            if (documentId_1.isEmpty()) {
                                reverseOldRealizedQuantity();
                                return;
                            }
                            final String finalDocumentId = documentId_1.get(0);

                            collectionReference_spec.document(finalDocumentId).get()
                                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                        @Override
                                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                            if(task.isSuccessful()){
                                                SpecificationModel specificationModel = task.getResult().
                                                        toObject(SpecificationModel.class);

                                                int spec_total = Integer.parseInt( specificationModel.getTotalRealizedQty());
                                                int calculate = 0;
                                                // Codes 0, 1 and 5 add the quantity and code 3
                                                // subtracts it; codes 2, 4 and 6 rewrite the total
                                                // unchanged.
                                                if(work.equals("0") | work.equals("1")|work.equals("5")){
                                                    calculate=spec_total + int_total_1;
                                                    spec_total=calculate;
                                                }
                                                else if(work.equals("3")){
                                                    calculate=spec_total - int_total_1;
                                                    spec_total=calculate;
                                                }
                                                final int last_total = spec_total;
                                                collectionReference_spec.document(finalDocumentId).update("totalRealizedQty",
                                                        String.valueOf(last_total)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        if (task.isSuccessful()){
                                                            // The reversal runs only after this update succeeds,
                                                            // so the two writes never overlap.
                                                            reverseOldRealizedQuantity();
                                                        }


                                                    }
                                                });
                                            }
                                        }
                                    });
                        }
                        else{
                            // The report document has already been saved when this query fails;
                            // only the progress bar is hidden.
                            progress_bar_dialog_daily.setVisibility(View.GONE);
                        }
                    }
                });

    }


    /**
     * Runs just before finish on a successful update: hides the progress bar, re-enables the
     * buttons, detaches the three watchers, then empties the inputs. Watchers are removed first so
     * the clears do not set "required" errors; the date field is not cleared.
     */
    private void clearFields() {
        progress_bar_dialog_daily.setVisibility(View.GONE);
        btUpdate_updateDaily.setEnabled(true);
        btDelete_updateDaily.setEnabled(true);

        actv_enterQty_updateDaily_1.removeTextChangedListener(actv_totalQty_TextWatcher_UpdateDaily);
        actv_enterManhour_updateDaily_1.removeTextChangedListener(actv_manHour_TextWatcher_UpdateDaily);
        tv_date_picker_updateDaily_1.removeTextChangedListener(tv_date_picker_TextWatcher_UpdateDaily);

        spinnerSystem_updateDaily_1.getText().clear();
        spinnerMaterial_updateDaily_1.getText().clear();
        actv_enterQty_updateDaily_1.getText().clear();
        actv_description_updateDaily_1.getText().clear();
        spinnerUnit_updateDaily_1.getText().clear();
        actv_enterManhour_updateDaily_1.getText().clear();

    }

    /**
     * Maps a displayed unit label back to its stored code, the reverse of the unit array in
     * initializeTexts, accepting several fixed spellings per unit, e.g. "meter" or "metre" give
     * "1" and "m³" gives "3". The labels are distinct, so at most one check matches; anything
     * else, including an empty string, stays "0".
     */
    private String typeOfUnitMethod(String unit){
        String unitNum="0";
        if(unit.equals("pcs")|unit.equals("adet")|unit.equals("\u0448\u0442.")){
            unitNum="0";
        }
        if(unit.equals("meter")|unit.equals("metre")|unit.equals("\u043c\u0435\u0442\u0440")){
            unitNum="1";
        }
        if(unit.equals("m²")){
            unitNum="2";
        }if(unit.equals("m³")){
            unitNum="3";
        }
        if(unit.equals("kg")|unit.equals("\u043a\u0433")){
            unitNum="4";
        }
        return unitNum;
    }

    /**
     * Same reverse mapping for work labels to codes 0–6, e.g. "de-installed" or "demontaj" gives
     * "3" and "produced" or "uretim" gives "5". Matching is exact and case-sensitive, so a label
     * differing from every spelling here is saved as "0".
     */
    private String typeOfWorkMethod(String work){
        String workNum="0";
        if(work.equals("installed")|work.equals("montaj")|work.equals("\u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u044b")){
            workNum="0";
        }
        if(work.equals("installed and connected")|work.equals("montaj ve baglanti")|work.equals("\u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d \u0438 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d")){
            workNum="1";
        }
        if(work.equals("connected only")|work.equals("sadece baglanti")|work.equals("\u0442\u043e\u043b\u043a\u043e \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d")){
            workNum="2";
        }
        if(work.equals("de-installed")|work.equals("demontaj")|work.equals("\u0434\u0435\u043c\u043e\u043d\u0442\u0438\u0440\u043e\u0432\u0430\u043d")){
            workNum="3";
        }
        if(work.equals("re-installed")|work.equals("demontaj ve montaj")|work.equals("\u043f\u0435\u0440\u0435\u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d")){
            workNum="4";
        }
        if(work.equals("produced")|work.equals("uretim")|work.equals("\u043f\u0440\u043e\u0438\u0437\u0432\u0435\u0434\u0435\u043d\u043e")){
            workNum="5";
        }
        if(work.equals("other")|work.equals("diger")|work.equals("\u0434\u0440\u0443\u0433\u043e\u0439")){
            workNum="6";
        }
        return workNum;
    }



    /**
     * Rebuilds the material dropdown for a chosen system: binds a fresh empty adapter at once, so
     * the previous materials disappear while the query for Spec items with that system runs, then
     * fills it and puts the first material in the field.
     */
    private void listToSpinnerMaterial(String selected) {
        final List<String> material_spinner = new ArrayList<String>();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, material_spinner);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMaterial_updateDaily_1.setAdapter(dataAdapter);
        db.collection("projects").document(projectName).collection("Spec")
                .whereEqualTo("system",selected).get().addOnCompleteListener(task -> {

                    if (task.isSuccessful()) {

                        for (QueryDocumentSnapshot document : task.getResult()) {

                            String material = document.getString("material");
                            material_spinner.add(material);

                        }
                        dataAdapter.notifyDataSetChanged();
                        String firstMaterial = material_spinner.get(0);

                        // Passing false for filter sets the text without running the adapter
                        // filter, so the dropdown does not pop open.
                        spinnerMaterial_updateDaily_1.setText(firstMaterial, false);
                    }
                });
    }


    /**
     * Sets the unit field from the first Spec item whose material matches, regardless of system;
     * its code "0" to "4" picks the same label as the unit array in initializeTexts, and any other
     * code leaves the field as it was.
     */
    private void listToSpinnerUnit(String selected) {
        final  List<String> unit_spinner = new ArrayList<String>();
        db.collection("projects").document(projectName).collection("Spec")
                .whereEqualTo("material",selected).get().addOnCompleteListener(task -> {

                    if (task.isSuccessful()) {

                        for (QueryDocumentSnapshot document : task.getResult()) {

                            String unit = document.getString("unit");
                            unit_spinner.add(unit);
                        }
                        String text = unit_spinner.get(0);
                        switch (text) {
                            case "0":
                                spinnerUnit_updateDaily_1.setText(getResources().getString(R.string.Radet));
                                break;
                            case "1":
                                spinnerUnit_updateDaily_1.setText(getResources().getString(R.string.Rmetre));
                                break;
                            case "2":
                                spinnerUnit_updateDaily_1.setText(getResources().getString(R.string.RmetreKare));
                                break;
                            case "3":
                                spinnerUnit_updateDaily_1.setText(getResources().getString(R.string.RmetreKup));
                                break;
                            case "4":
                                spinnerUnit_updateDaily_1.setText(getResources().getString(R.string.Rkilogram));
                                break;
                            default:
                                break;
                        }

                    }
                });
    }

    /**
     * Removes repeated strings in place and returns the same list, keeping each first occurrence
     * in order. Example: for [a, b, a, c], at i = 2 the match with j = 0 removes that element, i
     * steps back to 1 and the loop advances to 2, which now holds c, giving [a, b, c]. Work grows
     * with the square of the size.
     */
    private ArrayList<String> removeDuplicatesInList(ArrayList<String> list){
        for(int i = 0;i<list.size();i++){
            boolean isDuplicated = false;
            for(int j = 0;j<i;j++){
                if(list.get(i).equals(list.get(j))){
                    list.remove(i);
                    isDuplicated = true;
                    break;
                }
            }
            // Stepping back is needed because the removal shifts the next element into index i;
            // without it that element would never be compared.
            if(isDuplicated)i--;
        }
        return list;
    }

    /**
     * Asks for confirmation; the dialog is not cancelable by back or an outside touch, "No" just
     * closes it, and only "Yes" deletes.
     */
    public void alertDialog(){
        AlertDialog.Builder builder =new AlertDialog.Builder(this);
        builder.setTitle(R.string.areYouSureToDelete);
        builder.setCancelable(false);

        builder.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDailyReport();

            }
        })
                .setNegativeButton(getResources().getString(R.string.No),null)
                .show();

    }

    /**
     * Deletes the report, then reverses its contribution to the matching Spec item's total with
     * the same rule as reverseOldRealizedQuantity: codes 0, 1 and 5 subtract and code 3 adds.
     * Example: deleting a report of 4 units with code 3 from an item totalling 20 writes 24. The
     * buttons stay disabled and the activity finishes once the total is written.
     */
    private void deleteDailyReport() {
        btDelete_updateDaily.setEnabled(false);
        btUpdate_updateDaily.setEnabled(false);

        progress_bar_dialog_daily.setVisibility(View.VISIBLE);
        // Deletion comes first; the Spec total is changed only if it succeeds.
        collectionReference_daily.document(dailyReportModel.getDocumentId())
                .delete()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {

                        // These are the stored values, not the form's text, so unsaved edits on
                        // screen have no effect on what is reversed.
                        final String system = dailyReportModel.getSystem();
                        final String material = dailyReportModel.getMaterial();

                        final List<String> documentId_1 = new ArrayList<String>();

                        collectionReference_spec.whereEqualTo("system",system)
                                .whereEqualTo("material",material).get()

                                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                        if(task.isSuccessful()){
                                            for(QueryDocumentSnapshot documentSnapshot:task.getResult()){
                                                String documentId=documentSnapshot.getString("documentId");
                                                documentId_1.add(documentId);
                                            }
                                            if(documentId_1 != null & !documentId_1.isEmpty()) {
                                                final String finalDocumentId = documentId_1.get(0);

                                                collectionReference_spec
                                                        .document(finalDocumentId).get()
                                                        .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                            @Override
                                                            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                                                if (task.isSuccessful()) {
                                                                    SpecificationModel specificationModel = task.getResult().
                                                                            toObject(SpecificationModel.class);

                                                                    int spec_total = Integer.parseInt(specificationModel.getTotalRealizedQty());
                                                                    int spec_realized = Integer.parseInt(dailyReportModel.getRealizedQty());

                                                                    if (dailyReportModel.getWork().equals("0") | dailyReportModel.getWork().equals("1") |
                                                                            dailyReportModel.getWork().equals("5")) {
                                                                        spec_total = spec_total - spec_realized;
                                                                    } else if (dailyReportModel.getWork().equals("3")) {
                                                                        spec_total = spec_total + spec_realized;
                                                                    }
                                                                    final int last_total = spec_total;
                                                                    collectionReference_spec
                                                                            .document(finalDocumentId).update("totalRealizedQty",
                                                                            String.valueOf(last_total)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                            if (task.isSuccessful()) {

                                                                                Toast.makeText(Dialog_daily.this,
                                                                                        getResources().getString(R.string.deleted),
                                                                                        Toast.LENGTH_SHORT).show();

                                                                                finish();

                                                                            }


                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        });
                                            } else {
                                                // the report's item is gone: there is no total to reverse
                                                Toast.makeText(Dialog_daily.this,
                                                        getResources().getString(R.string.deleted),
                                                        Toast.LENGTH_SHORT).show();
                                                finish();
                                            }
                                        }

                                        else{

                                            // Here the report is already deleted when the failure
                                            // toast appears, and its total is left as it was.
                                            Toast.makeText(Dialog_daily.this,
                                                    getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                });
                    }
                });

    }


}
