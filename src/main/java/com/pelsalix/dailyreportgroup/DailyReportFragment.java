/*
 * Shows a project's daily reports from Firestore as a list with the newest first, and opens the
 * create or detail screen with the project name, role and user id read from the host activity's
 * intent. onCreateView builds the adapter through setUpRecyclerView before attaching its click
 * listener, and onStart and onStop tie the adapter's Firestore listening to the fragment being
 * visible. A Remote Config fetch compares a remote version code with the installed versionName
 * and, if the remote one is larger, shows an update dialog that cannot be cancelled. The export
 * button calls the SQL helper with flag 1 at once, then asks for confirmation before calling it
 * again with flag 2.
 */
package com.pelsalix.dailyreportgroup;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.Query;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

public class DailyReportFragment extends Fragment{
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    private RecyclerView myDailyList;
    /**
     * Created in setUpRecyclerView; onCreateView, onStart and onStop all dereference it, so it
     * must exist before any of them use it.
     */
    private Recycler_Adapter_Daily adapter;
    private FirebaseFirestoreSettings firebaseFirestoreSettings;
    private String role,projectName,userId;
    private View dailyFragmentView;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    public DailyReportFragment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dailyFragmentView =  inflater.inflate(R.layout.fragment_daily_report, container, false);
        firebaseFirestoreSettings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build();
        // Turns on Firestore's local disk cache, so the report query can be answered from cached
        // data when the device is offline.
        db.setFirestoreSettings(firebaseFirestoreSettings);
        MainActivity mainActivity = (MainActivity)getActivity();
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = mAuth.getCurrentUser();
        String user_id = currentUser.getUid();
        // The host must be a MainActivity started with these three extras; they are passed on
        // unchanged to every screen this fragment opens.
        projectName = mainActivity.getIntent().getExtras().getString("projectName");
        role =  mainActivity.getIntent().getExtras().getString("role");
        userId = mainActivity.getIntent().getExtras().getString("userId");
        myDailyList = dailyFragmentView.findViewById(R.id.daily_list);
        myDailyList.setHasFixedSize(true);
        // Must run before the item click listener is attached below, because setUpRecyclerView is
        // what assigns adapter.
        setUpRecyclerView();
        FloatingActionButton fab = dailyFragmentView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DialogCreateDailyReport.class);
                intent.putExtra("projectName",projectName);
                intent.putExtra("role",role);
                intent.putExtra("userId",userId);
                startActivity(intent);
            }
        });
        FloatingActionButton yolla = dailyFragmentView.findViewById(R.id.yolla);
        yolla.setOnClickListener(v -> {
            // The helper runs with flag 1 immediately, before the dialog is shown; the flag 2 call
            // happens only if the user presses Yes in sendExcel.
            FirebaseToSQL(1);
            sendExcel();
        });

        adapter.setOnItemClickListener(new com.pelsalix.dailyreportgroup.Recycler_Adapter_Daily.onItemClickListener() {
            @Override
            public void onItemClick(DocumentSnapshot documentSnapshot, int position) {
                // The snapshot is converted back into the model and put into the intent as an
                // extra, so Dialog_daily receives the full report rather than a document id.
                DailyReportModel dailyReportModel = documentSnapshot.toObject(DailyReportModel.class);
                Intent intent = new Intent(getContext(), Dialog_daily.class);
                intent.putExtra("projectName", projectName);
                intent.putExtra("role", role);
                intent.putExtra("userId", userId);
                intent.putExtra("Dialog_daily", dailyReportModel);
                startActivity(intent);
            }
        });

        // Get Remote Config instance.
        Map<String,Object> yavuz = new HashMap<>();
        // The default is the installed versionName, so if no remote value arrives, the comparison
        // below finds them equal and no dialog appears.
        yavuz.put("newVersionCode",getVersionCode());
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(30)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // Set default Remote Config parameter values.
        mFirebaseRemoteConfig.setDefaultsAsync(yavuz);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(getActivity(), new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            String newVersionCode = mFirebaseRemoteConfig.getString("newVersionCode");
                            // Ask for an update when the remote version is newer than the installed one
                            if (Integer.parseInt(newVersionCode) > Integer.parseInt(getVersionCode())) {
                                showTheDialog("com.pelsalix.dailyreportgroup",newVersionCode);

                            }
                        }
                    }
                });
        return dailyFragmentView;

    }

    private void FirebaseToSQL(int flag) {
        // Each call builds a new helper from the activity context and hands it the project name
        // and flag.
        SqlHelper_Daily SqlHelper = new SqlHelper_Daily(getActivity());
        SqlHelper.FirebasetoSQL_Daily(projectName, flag);
    }

    private void setUpRecyclerView(){
        // Reads projects/{projectName}/DailyReport sorted by the date field in descending order,
        // so the newest report is shown first.
        Query query = db.collection("projects").document(projectName).collection("DailyReport").orderBy("date", Query.Direction.DESCENDING);
        FirestoreRecyclerOptions<DailyReportModel> options = new FirestoreRecyclerOptions.Builder<DailyReportModel>().setQuery(query,DailyReportModel.class).build();
        adapter = new Recycler_Adapter_Daily(options);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        myDailyList.setLayoutManager(linearLayoutManager);
        myDailyList.setAdapter(adapter);


    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter receives live Firestore updates only between onStart and onStop, so the list
        // refreshes only while the fragment is visible.
        adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.stopListening();
    }
    public String getVersionCode() {
        // Returned unchanged when the package lookup throws NameNotFoundException.
        String versionCode = "Unknown";
        try {
            versionCode=  requireContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }

    private void showTheDialog(final String appPackageName,String newVersion){
        final  AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.update))
                .setMessage(getResources().getString(R.string.yourVersion) + ":" + getVersionCode() + "." + getResources().getString(R.string.pleaseUpdate) + newVersion)
                .setPositiveButton(getResources().getString(R.string.update), null)
                .show();
        // Together with the listener set below, this keeps the dialog open until the user leaves
        // through the store link.
        dialog.setCancelable(false);
        // getButton returns the button only after show(); setting the listener here replaces the
        // builder's default, so pressing Update does not dismiss the dialog.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Tries the store app's market URI first and falls back to the web store page
                    // when no activity can handle it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
    }

    private void sendExcel() {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage(getResources().getString(R.string.youWillSendDailyReport))
                .setPositiveButton(getResources().getString(R.string.Yes),null)
                .setNegativeButton(getResources().getString(R.string.No),null)
                .show();
        dialog.setCancelable(false);
        // The positive button's default listener is replaced, so the dialog is dismissed
        // explicitly after the flag 2 call; the No button keeps its default and simply closes the
        // dialog.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseToSQL(2);
                dialog.dismiss();
            }
        });
    }
}
