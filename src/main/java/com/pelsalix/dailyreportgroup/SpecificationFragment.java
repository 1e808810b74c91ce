/*
 * Lists the "Spec" subcollection of the project named in the hosting activity's intent extras,
 * updating live through an adapter that listens only between onStart and onStop. One floating
 * button opens DialogCreateSpecification for a new entry. The other asks SqlHelper_Spec to export
 * with flag 1 and then shows a confirmation dialog whose Yes exports again with flag 2. Tapping a
 * row opens Dialog_Spec with that row's SpecificationModel, and every screen it starts receives
 * projectName, role and userId.
 */
package com.pelsalix.dailyreportgroup;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;

public class SpecificationFragment extends Fragment implements Recycler_Adapter_Spec.onItemClickListener {
    private FirebaseFirestoreSettings firebaseFirestoreSettings;
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    private Recycler_Adapter_Spec adapter;
    private RecyclerView mySpecificationList;
    private View SpecificationFragmentView;
    private String projectName,role,userId;
    private long mLastClickTime = 0L;

    public SpecificationFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Turns on the local cache so cached specs can appear without a network. Firestore accepts
        // settings only before the instance is first used, so this must stay ahead of
        // setUpRecyclerView.
        firebaseFirestoreSettings = new FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build();
        db.setFirestoreSettings(firebaseFirestoreSettings);

        // projectName must be read before setUpRecyclerView, which builds the collection path from
        // it.
        projectName = getActivity().getIntent().getExtras().getString("projectName");
        role = getActivity().getIntent().getExtras().getString("role");
        userId = getActivity().getIntent().getExtras().getString("userId");

        SpecificationFragmentView = inflater.inflate(R.layout.fragment_specification, container, false);




        mySpecificationList = SpecificationFragmentView.findViewById(R.id.Spec_list);
        mySpecificationList.setHasFixedSize(true);
        // This creates the adapter, so it has to run before the click listener is attached below
        // and before onStart calls startListening.
        setUpRecyclerView();


        FloatingActionButton fab_Button = SpecificationFragmentView.findViewById(R.id.fab_spec);

        fab_Button.setOnClickListener(view -> {

                Intent dialogSpecIntent = new Intent(getContext(), DialogCreateSpecification.class);
                dialogSpecIntent.putExtra("projectName",projectName);
                dialogSpecIntent.putExtra("role",role);
                dialogSpecIntent.putExtra("userId",userId);
                startActivity(dialogSpecIntent);

        });

        FloatingActionButton yolla_spec = SpecificationFragmentView.findViewById(R.id.yolla_spec);
        yolla_spec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both steps run back to back: the flag-1 export starts, and the confirmation
                // dialog opens at once without waiting for it.
                FirebaseToSQL(1);
                sendExcel();

            }

        });

        // Row taps are handled by this anonymous listener, which converts the tapped snapshot back
        // into a model.
        adapter.setOnItemClickListener(new Recycler_Adapter_Spec.onItemClickListener() {
            @Override
            public void onItemClick(DocumentSnapshot documentSnapshot, int position) {
                SpecificationModel specificationModel = documentSnapshot.toObject(SpecificationModel.class);
                Intent intentSpec =  new Intent(getContext(),Dialog_Spec.class);
                // Passing the model as an extra requires SpecificationModel to be Serializable or
                // Parcelable.
                intentSpec.putExtra("Dialog_spec",specificationModel);
                intentSpec.putExtra("projectName",projectName);
                intentSpec.putExtra("role",role);
                intentSpec.putExtra("userId",userId);

                startActivity(intentSpec);
            }
        });


        return SpecificationFragmentView;
    }


    /**
     * A fresh helper is created on each call, and the flag is passed through unchanged to
     * SqlHelper_Spec.
     */
    private void FirebaseToSQL(int flag) {
        SqlHelper_Spec sql = new SqlHelper_Spec(getActivity());
        sql.FirebasetoSQL_Spec(projectName,flag);

    }


    @Override
    public void onStart() {
        super.onStart();
        // Pairs with stopListening in onStop, so snapshot updates reach the list only while the
        // fragment is started.
        adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.stopListening();
    }

    private void setUpRecyclerView() {
        // Builds the path projects/{projectName}/Spec, so a missing projectName extra breaks the
        // list here.
        CollectionReference collectionReference = db.collection("projects").document(projectName).collection("Spec");
        FirestoreRecyclerOptions<SpecificationModel> options = new FirestoreRecyclerOptions.Builder<SpecificationModel>()
                .setQuery(collectionReference, SpecificationModel.class)
                .build();
        adapter = new Recycler_Adapter_Spec(options);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mySpecificationList.setLayoutManager(layoutManager);
        // Both setters keep the defaults, so rows run top-down in query order.
        layoutManager.setReverseLayout(false);
        layoutManager.setStackFromEnd(false);
        mySpecificationList.setAdapter(adapter);

    }

    private void sendExcel() {

        // Both buttons get null listeners so that show() returns the dialog; getButton only
        // returns the real button after the dialog has been shown.
        AlertDialog mDialog = new AlertDialog.Builder(getContext())
                .setMessage(getResources().getString(R.string.youWillSendSpecification))
                .setPositiveButton(getResources().getString(R.string.Yes), null) //Set to null. We override the onclick
                .setNegativeButton(getResources().getString(R.string.No), null)
                .show();



            // Back and outside taps no longer close the dialog, while No still dismisses it
            // through the default handling.
            mDialog.setCancelable(false);
            Button positiveButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // Replacing the positive button's listener removes its automatic dismiss, so the
            // dismiss call below is required.
            positiveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    FirebaseToSQL(2);
                    mDialog.dismiss();
                }
            });


    }

    @Override
    public void onItemClick(DocumentSnapshot documentSnapshot, int position) {

    }
}
