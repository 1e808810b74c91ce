/*
 * Collects one daily work report for a project from a form and saves it to Firestore, then adjusts
 * the matching specification's running total. onCreate reads the project, role and user from the
 * intent, then builds the views, Firestore references, dropdowns and date picker, then attaches
 * the error watchers. Choosing a system loads its materials, and choosing a material sets the
 * quantity unit suffix from the first matching spec item. Saving validates the fields in a fixed
 * order and writes a DailyReportModel keyed by the current epoch second. After a successful write
 * the form is cleared and realizedQuantity changes that spec item's totalRealizedQty by the
 * entered quantity, according to the work code.
 */
package com.pelsalix.dailyreportgroup;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DialogCreateDailyReport extends AppCompatActivity {

    private final FirebaseFirestore db=FirebaseFirestore.getInstance();


    /**
     * Paths are projects/<projectName>/DailyReport and projects/<projectName>/Spec; both are built
     * in initializetext, so projectName must already be read from the intent.
     */
    private CollectionReference collectionReference_daily,collectionReference_spec;

    private ArrayAdapter<String> typeOfWorksAdapter;

    /**
     * Kept as fields so that clearFields can detach them while it empties the inputs and attach
     * the same instances again afterwards.
     */
    private TextWatcher actv_manHour_TextWatcher,tv_date_picker_TextWatcher,actv_totalQty_TextWatcher;


    /**
     * Read from the intent extras in onCreate; projectName selects the Firestore project document,
     * and all three are passed on if the user is sent to DialogCreateSpecification.
     */
    String role,userId,projectName;

    /**
     * Fields ending in _1 are the inner text views that hold the typed text, while the
     * TextInputLayout fields without the suffix show errors and, for quantity, the unit suffix.
     */
    private TextInputEditText tv_date_picker_1,actv_enterManhour_1,actv_enterQty_1;
    private TextInputLayout tv_date_picker,actv_enterManhour,actv_enterQty;
    private AutoCompleteTextView spinnerSystem_createDaily_1,spinnerMaterial_createDaily_1,spinnerWork_createDaily_1
            ,spinnerUnit_daily_1,actv_description_daily_1;
    private TextInputLayout spinnerSystem_createDaily,spinnerMaterial_createDaily, spinnerUnit_daily,spinnerWork_createDaily;

    private Calendar calendar;

    private AlertDialog.Builder builder2;

    private AlertDialog progressDialog;

    private MaterialToolbar materialToolbar;
    private AppBarLayout appBarLayout;

    /**
     * UTC milliseconds of the last confirmed date from the picker; addDailyReport stores it as the
     * report's date string, and it stays 0 until a date is confirmed.
     */
    private long selection_;

    /**
     * Shared debounce timestamp: both the save menu item and the date field compare against it, so
     * a tap on either within 1000 ms of the last accepted tap on either is ignored.
     */
    private long mLastClickTime = 0;

    /**
     * Preselects today in the date picker, although the date field stays empty until the user
     * confirms a date.
     */
    final long today = MaterialDatePicker.todayInUtcMilliseconds();


    /**
     * Reads the extras before initializetext, which needs projectName for the collection paths,
     * and calls errorListeners after it, because the watchers attach to views that initializetext
     * looks up. The toolbar's navigation icon acts like the back button.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_create_daily_report);

        projectName = getIntent().getExtras().getString("projectName");
        role = getIntent().getExtras().getString("role");
        userId = getIntent().getExtras().getString("userId");

        initializetext();

        errorListeners();

        setSupportActionBar(materialToolbar);
        materialToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        String createDaily = DialogCreateDailyReport.this.getResources().getString(R.string.createDaily);
        materialToolbar.setTitle(createDaily);
    }

    /**
     * Inflates R.menu.contextual_action_bar_create_spec, whose icon_clear_spec and icon_save_spec
     * items are handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.contextual_action_bar_create_spec, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if(id == R.id.icon_clear_spec){
            clearFields();
        }
        else if(id==R.id.icon_save_spec) {
            // Debounce: a second save tap 400 ms after the first gives 400 < 1000, so false is
            // returned and no second report is written.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return false;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            addDailyReport();
        }


        // Both handled items still fall through to the default handling, which supplies the
        // returned value.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Live validation: each watcher clears its layout's error when the text has any non-blank
     * characters and sets an error when the text is blank, for example after the user deletes
     * every character. Picking a unit from its dropdown clears the unit error.
     */
    private void errorListeners(){

        spinnerUnit_daily_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                spinnerUnit_daily.setError(null);
            }
        });
        actv_totalQty_TextWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means a field holding only spaces counts as empty and shows the error.
                if(s.toString().trim().length()>0) {
                    actv_enterQty.setError(null);
                }
                else{
                    actv_enterQty.setError("Total quantity required");
                }

            }
        };
        actv_enterQty_1.addTextChangedListener(actv_totalQty_TextWatcher);

        actv_manHour_TextWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().trim().length()>0) {
                    actv_enterManhour.setError(null);
                }
                else{
                    actv_enterManhour.setError("Manhour required");
                }
            }
        };
        actv_enterManhour_1.addTextChangedListener(actv_manHour_TextWatcher);

        tv_date_picker_TextWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().trim().length()>0) {
                    tv_date_picker.setError(null);
                }
                else{
                    tv_date_picker.setError("Manhour required");
                }

            }
        };
        tv_date_picker_1.addTextChangedListener(tv_date_picker_TextWatcher);

    }

    /**
     * Wires every view, starts two asynchronous Firestore reads that fill the description and
     * system dropdowns when they finish, and builds one date picker that is reused for every tap.
     * The quantity suffix starts as R.string.Radet until a material selection changes it.
     */
    private void initializetext() {

        appBarLayout = findViewById(R.id.createDaily_appBar);
        materialToolbar=findViewById(R.id.createDaily_toolBar);

        collectionReference_daily = db.collection("projects").document(projectName).collection("DailyReport");
        collectionReference_spec = db.collection("projects").document(projectName).collection("Spec");

        tv_date_picker_1=findViewById(R.id.tv_date_picker_1);
        tv_date_picker=findViewById(R.id.tv_date_picker);
        spinnerWork_createDaily_1 = findViewById(R.id.spinnerWork_createDaily_1);
        actv_description_daily_1 = findViewById(R.id.actv_description_daily_1);
        spinnerUnit_daily_1 = findViewById(R.id.spinnerUnit_daily_1);

        spinnerSystem_createDaily_1=findViewById(R.id.spinnerSystem_createDaily_1);
        spinnerMaterial_createDaily_1=findViewById(R.id.spinnerMaterial_createDaily_1);
        actv_enterManhour_1 = findViewById(R.id.actv_enterManhour_1);
        actv_enterQty_1 = findViewById(R.id.actv_enterQty_1);


        spinnerSystem_createDaily =findViewById(R.id.spinnerSystem_createDaily);
        spinnerMaterial_createDaily =findViewById(R.id.spinnerMaterial_createDaily);
        spinnerUnit_daily =findViewById(R.id.spinnerUnit_daily);
        spinnerWork_createDaily =findViewById(R.id.spinnerWork_createDaily);
        TextInputLayout description_layout = findViewById(R.id.actv_description_daily);
        actv_enterQty =findViewById(R.id.actv_enterQty);
        actv_enterQty.setSuffixText(getResources().getString(R.string.Radet));
        actv_enterManhour =findViewById(R.id.actv_enterManhour);


        // Character limits come from integer resources, so the maximum lengths of description,
        // quantity and manhour can be changed without touching this code.
        actv_description_daily_1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxDescriptionTextCount))});
        actv_enterQty_1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxQuantityTextCount))});
        actv_enterManhour_1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxManhourTextCount))});


        // Seven work types in a fixed order; addDailyReport turns the selected text back into a
        // code through typeOfWorkid.
        String[] typeOfWorks= {DialogCreateDailyReport.this.getResources().getString(R.string.Rinstalled),DialogCreateDailyReport.this.getResources().getString(R.string.RinstalledAndConnected),
                DialogCreateDailyReport.this.getResources().getString(R.string.RonlyConnected),DialogCreateDailyReport.this.getResources().getString(R.string.RdeInstalled),
                DialogCreateDailyReport.this.getResources().getString(R.string.RreInstalled),DialogCreateDailyReport.this.getResources().getString(R.string.Rproduced),DialogCreateDailyReport.this.getResources().getString(R.string.Rother)};

        typeOfWorksAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, typeOfWorks);
        spinnerWork_createDaily_1.setAdapter(typeOfWorksAdapter);


        // Reads every existing daily report of the project and offers their distinct descriptions
        // as autocomplete suggestions; if the read fails, the field simply has no suggestions.
        ArrayList<String> description_list = new ArrayList<>();
        collectionReference_daily.get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if(task.isSuccessful()){
                            for(QueryDocumentSnapshot querySnapshot : task.getResult()){
                                String description = querySnapshot.getString("description");
                                description_list.add(description);
                            }
                            ArrayAdapter<String> adapter_autoComplete_descriptions= new ArrayAdapter<>(DialogCreateDailyReport.this, android.R.layout.simple_list_item_1,removeDuplicatesInList(description_list));
                            actv_description_daily_1.setAdapter(adapter_autoComplete_descriptions);
                        }
                    }
                });


        // The system dropdown and its click handlers are set up only after the Spec read succeeds,
        // so until then taps on the field do not trigger the redirect below.
        ArrayList<String> systemList = new ArrayList<>();
        db.collection("projects").document(projectName).collection("Spec")
                .get().addOnCompleteListener(task -> {
                    if(task.isSuccessful()){

                        for(QueryDocumentSnapshot documentSnapshot : task.getResult()){
                            String system = documentSnapshot.getString("system");
                            systemList.add(system);
                        }

                        //Alan icin yeni adapter olusturuyoruz bunu sistem aramasi icin kullandim.
                        final ArrayAdapter<String> systemAdapter = new ArrayAdapter<>(DialogCreateDailyReport.this
                                , android.R.layout.simple_list_item_1, removeDuplicatesInList(systemList));
                        systemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerSystem_createDaily_1.setAdapter(systemAdapter);
                        systemAdapter.notifyDataSetChanged();

                        spinnerSystem_createDaily_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // Loading materials for the picked system replaces the material
                                // adapter. Resetting the system filter with null makes the
                                // dropdown list every system again the next time it opens.
                                listToSpinnerMaterial(systemAdapter.getItem(position).toString().trim());
                                ((ArrayAdapter<?>) spinnerSystem_createDaily_1.getAdapter()).getFilter().filter(null);
                                spinnerSystem_createDaily.setError(null);

                            }
                        });

                        spinnerSystem_createDaily_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // When the project has no spec items at all, there is nothing to
                                // report against, so the user is sent to the specification form
                                // with the same extras and this screen is closed.
                                if (systemList.size() == 0) {
                                    Intent intent = new Intent(DialogCreateDailyReport.this, DialogCreateSpecification.class);
                                    intent.putExtra("projectName", projectName);
                                    intent.putExtra("role", role);
                                    intent.putExtra("userId", userId);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    spinnerSystem_createDaily_1.requestFocus();
                                }
                            }
                        });


                    }

        });

        // Picking a material looks up the unit of the chosen system and material pair, which sets
        // the suffix that addDailyReport later reads as the unit.
        spinnerMaterial_createDaily_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                spinnerMaterial_createDaily.setError(null);
                String selected_material = spinnerMaterial_createDaily_1.getText().toString();
                String selectedSystem = spinnerSystem_createDaily_1.getText().toString();
                listToSpinnerUnit(selectedSystem, selected_material);
            }
        });
        spinnerWork_createDaily_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                spinnerWork_createDaily.setError(null);
            }
        });

        // Create new calendar with default time-zone and locale
        calendar = Calendar.getInstance(Locale.getDefault());
        // Clearing the calendar resets all of its fields; it only gets a time again when the user
        // confirms a date.
        calendar.clear();

        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
        builder.setTitleText("Select date");

        builder.setSelection(today);
        final MaterialDatePicker materialDatePicker = builder.build();

        // Shares mLastClickTime with the save button, so a fast double tap cannot show the same
        // picker instance twice.
        tv_date_picker_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                materialDatePicker.show(DialogCreateDailyReport.this.getSupportFragmentManager(), "date picker");
                
            }
        });


        materialDatePicker.addOnPositiveButtonClickListener(
                new MaterialPickerOnPositiveButtonClickListener<Long>() {
                    @Override
                    public void onPositiveButtonClick(Long selection) {
                        // The field shows the picker's formatted header text, while the raw UTC
                        // milliseconds are kept in selection_ for saving.
                        tv_date_picker_1.setText(materialDatePicker.getHeaderText());
                        calendar.setTimeInMillis(selection);
                        selection_ = selection;
                    }
                });

    }


    //SPINNERLARA ITEMLARI YERLESTIRMEYE YARAYAN METHOD
    final void listToSpinnerMaterial(String selected_System){
        // Clears the previously chosen material, because it may not belong to the new system. The
        // adapter is bound to an empty list first, and the query callback fills that same list and
        // then notifies the adapter, so the dropdown stays empty until the read returns.
        spinnerMaterial_createDaily_1.setText("");
        List<String> materialList = new ArrayList<>();
        final ArrayAdapter<String> materialAdapter = new ArrayAdapter<String>(DialogCreateDailyReport.this,
                android.R.layout.simple_list_item_1, materialList);
        materialAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMaterial_createDaily_1.setAdapter(materialAdapter);

        collectionReference_spec=db.collection("projects").document(projectName).collection("Spec");

        collectionReference_spec.whereEqualTo("system",selected_System).get().addOnCompleteListener(task -> {
            if(task.isSuccessful()){
                for(QueryDocumentSnapshot querySnapshot : task.getResult()){
                    String material = querySnapshot.getString("material");
                    materialList.add(material);
                }
                materialAdapter.notifyDataSetChanged();
            }
        });

    }
    /**
     * Uses only the unit field of the first spec item that matches both system and material. A
     * code from "0" to "4" selects one of five suffix strings, for example "1" gives
     * R.string.Rmetre; any other code leaves the current suffix unchanged.
     */
    private void listToSpinnerUnit(String selected_system, String selected_material){
        List<String> unitList = new ArrayList<>();
        collectionReference_spec.whereEqualTo("system", selected_system).whereEqualTo("material",selected_material).get().addOnCompleteListener(task1 -> {
            if (task1.isSuccessful()) {
                for (QueryDocumentSnapshot querySnapshot1 : task1.getResult()) {
                    String unit = querySnapshot1.getString("unit");
                    unitList.add(unit);
                }

                if (unitList.get(0).equals("0")){
                    actv_enterQty.setSuffixText(getResources().getString(R.string.Radet));
                }
                if (unitList.get(0).equals("1")){
                    actv_enterQty.setSuffixText(getResources().getString(R.string.Rmetre));
                }
                if (unitList.get(0).equals("2")){
                    actv_enterQty.setSuffixText(getResources().getString(R.string.RmetreKare));
                }
                if (unitList.get(0).equals("3")){
                    actv_enterQty.setSuffixText(getResources().getString(R.string.RmetreKup));
                }
                if (unitList.get(0).equals("4")){
                    actv_enterQty.setSuffixText(getResources().getString(R.string.Rkilogram));
                }
            }
        });
    }



    //DAILY REPORT EKLEME METODUMUZ
    private void addDailyReport(){
        // The unit is read from the quantity field's suffix text, not from the unit dropdown, so
        // it reflects whatever listToSpinnerUnit last set, or R.string.Radet by default.
        String system = spinnerSystem_createDaily_1.getText().toString().trim();
        String material = spinnerMaterial_createDaily_1.getText().toString().trim();
        String realizedQty_ = actv_enterQty_1.getText().toString().trim();
        String description = actv_description_daily_1.getText().toString().trim();
        String unit =  actv_enterQty.getSuffixText().toString().trim();
        String manhour = actv_enterManhour_1.getText().toString().trim();
        String work = spinnerWork_createDaily_1.getText().toString().trim();
        // Uses the stored picker milliseconds rather than the displayed header text.
        String date = String.valueOf(selection_);
        String work_research;
        String unit_research;

        work_research=typeOfWorkid(work);
        unit_research=typeOfUnitMethod(unit);

        // Checks run in a fixed order and stop at the first empty field, so only one required
        // error is set per tap: date, system, material, quantity, manhour, then work. Description
        // is optional.
        if(TextUtils.isEmpty(tv_date_picker_1.getText().toString().trim())){
            tv_date_picker.setError(getResources().getString(R.string.required));

        }
        else if(TextUtils.isEmpty(system)){
            spinnerSystem_createDaily.setError(getResources().getString(R.string.required));

        }
        else if (TextUtils.isEmpty(material)){
            spinnerMaterial_createDaily.setError(getResources().getString(R.string.required));

        }else
        if(TextUtils.isEmpty(realizedQty_)){
            actv_enterQty.setError(getResources().getString(R.string.required));

        }else
        if(TextUtils.isEmpty(manhour)){
            actv_enterManhour.setError(getResources().getString(R.string.required));

        }else
        if(TextUtils.isEmpty(work)){
            spinnerWork_createDaily.setError(getResources().getString(R.string.required));

        }
        else{
            // These calls clear errors on the inner text views, while the validation errors above
            // are set on the surrounding layouts.
            spinnerSystem_createDaily_1.setError(null);
            spinnerMaterial_createDaily_1.setError(null);
            actv_enterQty_1.setError(null);
            spinnerUnit_daily_1.setError(null);
            actv_enterManhour_1.setError(null);
            tv_date_picker_1.setError(null);
            // The report id is the current time in whole seconds, for example 1700000000, and it
            // is also the document name in DailyReport.
            final String dailyReportId = Long.toString(Timestamp.now().getSeconds());
            final DailyReportModel dailyReportModel=new DailyReportModel(dailyReportId, projectName, system, material,
                    unit_research, realizedQty_, description, work_research, manhour, userId, date, "0");
            // The spec total is updated only after the report write succeeds; on failure the form
            // keeps its values and the toast shows the exception message.
            collectionReference_daily.document(dailyReportId).set(dailyReportModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        Toast.makeText(DialogCreateDailyReport.this, getResources().getString(R.string.failed) + " " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    clearFields();
                    Toast.makeText(DialogCreateDailyReport.this, DialogCreateDailyReport.this.getResources().getString(R.string.daily_report_added), Toast.LENGTH_SHORT).show();

                    realizedQuantity(dailyReportModel.getSystem(),dailyReportModel.getMaterial(),dailyReportModel.getWork(),
                            dailyReportModel.getManhour(),dailyReportModel.getRealizedQty());
                }
            });

        }
    }

    /**
     * Maps the selected work text to a code from "0" to "6" by exact, case-sensitive comparison
     * against two plain literals plus one escaped literal per code. For example "demontaj" gives
     * "3" and "other" gives "6". The checks are independent ifs, and no literal appears under two
     * codes, so at most one of them matches.
     */
    private String typeOfWorkid(String work){
        // unmatched work types fall back to "0"
        String workNum = "0";
        if(work.equals("installed")||work.equals("montaj")){
            workNum = "0";
        }
        if(work.equals("\u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u044b")){
            workNum = "0";
        }
        if(work.equals("installed and connected")||work.equals("montaj ve baglanti")){
            workNum = "1";
        }
        if(work.equals("\u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d \u0438 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d")){
            workNum = "1";
        }
        if(work.equals("connected only")||work.equals("sadece baglanti")){
            workNum = "2";
        }
        if(work.equals("\u0442\u043e\u043b\u043a\u043e \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d")){
            workNum = "2";
        }
        if(work.equals("de-installed")||work.equals("demontaj")){
            workNum = "3";
        }
        if(work.equals("\u0434\u0435\u043c\u043e\u043d\u0442\u0438\u0440\u043e\u0432\u0430\u043d")){
            workNum = "3";
        }
        if(work.equals("re-installed")||work.equals("demontaj ve montaj")){
            workNum = "4";
        }
        if(work.equals("\u043f\u0435\u0440\u0435\u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d")){
            workNum = "4";
        }
        if(work.equals("produced")||work.equals("uretildi")){
            workNum = "5";
        }
        if(work.equals("\u043f\u0440\u043e\u0438\u0437\u0432\u0435\u0434\u0435\u043d\u043e")){
            workNum = "5";
        }
        if(work.equals("other")||work.equals("diger")){
            workNum = "6";
        }
        if(work.equals("\u0434\u0440\u0443\u0433\u043e\u0439")){
            workNum = "6";
        }
        return workNum;
    }
    /**
     * Turns the suffix text into a unit code from "0" to "4" by exact match; for example "metre"
     * gives "1" and "kg" gives "4". This is the reverse of the code-to-suffix step in
     * listToSpinnerUnit.
     */
    private String typeOfUnitMethod(String unit){
        // unmatched units fall back to "0"
        String unitNum = "0";
        if(unit.equals("pcs")||unit.equals("adet")){
            unitNum = "0";
        }
        if(unit.equals("\u0448\u0442.")){
            unitNum = "0";
        }
        if(unit.equals("meter")||unit.equals("metre")){
            unitNum = "1";
        }
        if(unit.equals("\u043c\u0435\u0442\u0440")){
            unitNum = "1";
        }
        if(unit.equals("m\u00b2")){
            unitNum = "2";
        }
        if(unit.equals("m\u00b3")){
            unitNum = "3";
        }
        if(unit.equals("kg")||unit.equals("\u043a\u0433")){
            unitNum = "4";
        }
        return unitNum;
    }
    /**
     * The quantity is parsed as an int before any query runs. The spec item is found by system and
     * material, and its own documentId field from the first match names the document that is read
     * and then rewritten.
     */
    private void realizedQuantity(String selectedSystem, String selectedMaterial, final String work, final String manhour
            , final String realizedQuantity_){
            final int int_realizedQty = Integer.parseInt(realizedQuantity_);
        final List<String> list_documentId = new ArrayList<>();
        collectionReference_spec.whereEqualTo("system",selectedSystem).whereEqualTo("material",selectedMaterial).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if(task.isSuccessful()){
                    for(QueryDocumentSnapshot queryDocumentSnapshot : task.getResult()){
                        String documentId = queryDocumentSnapshot.getString("documentId");
                        list_documentId.add(documentId);
                    }
                    // a typed system and material may match no item: there is no total to move
                    if (list_documentId.isEmpty()) return;
                    String finalDocumentId = list_documentId.get(0);
                   collectionReference_spec.document(finalDocumentId).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                       @Override
                       public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                           SpecificationModel specificationModel = task.getResult().toObject(SpecificationModel.class);
                           int totalRealizedQty_int = Integer.parseInt(specificationModel.getTotalRealizedQty());
                           // Work codes "0", "1" and "5" add the quantity and "3" subtracts it;
                           // every other code writes the total back unchanged. For example, a
                           // total of "120" with quantity "15" and work "3" becomes "105".
                           if(work.equals("0") || work.equals("1") || work.equals("5")){
                               totalRealizedQty_int=totalRealizedQty_int+int_realizedQty;
                           }else if(work.equals("3")){
                               totalRealizedQty_int=totalRealizedQty_int-int_realizedQty;
                           }
                           // The total is stored back as a string, matching the way it was read
                           // with Integer.parseInt.
                           collectionReference_spec.document(finalDocumentId).update("totalRealizedQty", String.valueOf(totalRealizedQty_int));
                       }
                   });
                }
            }
        });
    }

    //ACTV FIELDLARDAKI ALANLARI TEMIZLER.
    private void clearFields(){

        // The watchers are detached first, because clearing their fields would otherwise set
        // "required" errors on a form that the user has just reset. They are attached again at the
        // end. The date and work fields keep their text.
        actv_enterQty_1.removeTextChangedListener(actv_totalQty_TextWatcher);
        actv_enterManhour_1.removeTextChangedListener(actv_manHour_TextWatcher);
        tv_date_picker_1.removeTextChangedListener(tv_date_picker_TextWatcher);

        spinnerSystem_createDaily_1.getText().clear();
        spinnerMaterial_createDaily_1.getText().clear();

        actv_enterQty_1.getText().clear();
        actv_description_daily_1.getText().clear();
        spinnerUnit_daily_1.getText().clear();
        actv_enterManhour_1.getText().clear();

        actv_enterQty_1.addTextChangedListener(actv_totalQty_TextWatcher);
        actv_enterManhour_1.addTextChangedListener(actv_manHour_TextWatcher);
        tv_date_picker_1.addTextChangedListener(tv_date_picker_TextWatcher);

    }
    //BIR ADAPTERA ALINAN LISTTE BULUNAN AYNI STRINGLERIN BIR TANESINE DUSURMEYE YARAYAN METHOD.
    private ArrayList<String> removeDuplicatesInList(ArrayList<String> arrList) {
        // Removes repeats in place and keeps each first occurrence, so [A, B, A, C, B] becomes [A,
        // B, C]. It returns the same list object it was given. After a removal, i is not advanced,
        // because the next element has shifted into position i and must be checked as well.
        int i = 0;
        while (i < arrList.size()) {
            // becomes true if a duplicate is found
            boolean wasFound = false;

            int j = 0;
            // for all elements before i
            while (j < i) {
                // if there is a duplicate
                if (arrList.get(i).equals(arrList.get(j))) {
                    // delete it
                    arrList.remove(i);

                    // a duplicate is found
                    wasFound = true;
                    break;
                }
                j++;
            }

            if (!wasFound) {
                i++; }
        }

        return arrList;
    }


    //Progress Dialog alert dialog.
    public AlertDialog.Builder getDialogProgressBar(){
        // Builds the builder lazily on the first call and returns that same instance on later
        // calls, with a title and a wrap-content ProgressBar as its view.
        if(builder2==null){
            builder2 = new AlertDialog.Builder(this);
            builder2.setTitle(R.string.adding_daily_report);
            final ProgressBar progressBar = new ProgressBar(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            progressBar.setLayoutParams(params);
            builder2.setView(progressBar);
        }
        return builder2;
    }


}
