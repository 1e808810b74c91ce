/*
 * Shows the members of one project as a live list from the Firestore path
 * projects/{projectName}/users. onCreateView reads the project name from the host activity's
 * intent extras and builds a FirebaseUI adapter over that collection. onStart and onStop then
 * start and stop the adapter's listening, so rows follow database changes only while the fragment
 * is visible.
 */
package com.pelsalix.dailyreportgroup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

public class FragmentUserlist extends Fragment {

    private View userListFragmentView;

    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private RecyclerView myUserList;
    private Recycler_Adapter_Userlist adapter;
    private String projectName;
    private String userId;
    private String role;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Inflate the layout for this fragment
        userListFragmentView = inflater.inflate(R.layout.fragment_userlist, container, false);

        // The host must be MainActivity, and its launch intent must carry extras with projectName,
        // because setUpRecyclerView builds the collection path from it.
        MainActivity mainActivity = (MainActivity) getActivity();
        FirebaseAuth.getInstance().getCurrentUser().getUid();

        projectName = mainActivity.getIntent().getExtras().getString("projectName");
        role = mainActivity.getIntent().getExtras().getString("role");
        userId = mainActivity.getIntent().getExtras().getString("userId");

        //create the recycler view and set it to the adapter
        myUserList = userListFragmentView.findViewById(R.id.userlist);
        // Tells the RecyclerView that changes to its items never change its own size, so it can
        // skip a relayout of itself.
        myUserList.setHasFixedSize(true);
        setUpRecyclerView();

        return userListFragmentView;
    }

    private void setUpRecyclerView() {

        //create reference to the collection you want to retrieve
        CollectionReference collectionReference = db.collection("projects").document(projectName).collection("users");
        // Each document in the users collection becomes one ProjectUsersModel and one row, in the
        // order the query returns them.
        FirestoreRecyclerOptions<ProjectUsersModel> options = new FirestoreRecyclerOptions.Builder<ProjectUsersModel>().setQuery(collectionReference, ProjectUsersModel.class).build();

        adapter = new Recycler_Adapter_Userlist(options);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        myUserList.setLayoutManager(layoutManager);
        // Together with the next line, this lists the first item at the top and fills downward.
        layoutManager.setReverseLayout(false);
        layoutManager.setStackFromEnd(false);
        myUserList.setAdapter(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the adapter's query listener while the fragment is hidden, and onStart adds it
        // back.
        adapter.stopListening();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onCreateView runs before onStart, so the adapter already exists here.
        adapter.startListening();
    }
}
