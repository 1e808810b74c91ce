/*
 * Lets a signed-in user pick a group (held as a "projects" document in Firestore) and then create
 * it or join it, and sends the user on to MainActivity. The project list is a live,
 * Firestore-backed RecyclerView, and tapping the name or date header re-sorts it. Creating a
 * project first reads every project to reject a duplicate name. It then writes the project
 * document keyed by that name, adds the creator as admin in its users subcollection, and copies
 * name, role and password into the user's own "users" document. Joining compares the typed
 * password with the listed project's and then writes the same user fields. Both paths finish in
 * startMainActivity, which rereads the user document to build the MainActivity intent. The adapter
 * listens between onStart and onStop and is paused during a create, and an auth listener sends the
 * user to LoginActivity on sign-out.
 */
package com.pelsalix.dailyreportgroup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own FirebaseAuth listener (registered in onStart, removed in onStop) and implements
 * the create-dialog listener callback, which it leaves empty.
 */
public class CreateJoinProject extends AppCompatActivity
        implements FirebaseAuth.AuthStateListener, DialogCreateProject.DialogCreteProjectListener {

    private static final String TAG = "CreateJoinProject";
    /**
     * One Firestore instance shared by every read, write and list query in this activity.
     */
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private ProgressBar progressBar_createJoinScreen;
    private TextInputLayout actv_enterProjectName, actv_enterProjectPassword;
    private TextInputEditText actv_enterProjectName_1, actv_enterProjectPassword_1;
    /**
     * These four project references are assigned only in createProject, just before its writes.
     * The two projectUsers ones are built fresh from the project name for each create.
     */
    private CollectionReference project_collectionReference;
    private DocumentReference project_documentreference;
    private CollectionReference projectUsers_collectionReference;
    private DocumentReference projectUsers_documentReference;
    private RecyclerView myProjectList;
    private MaterialButton btn_createProject;
    private String currentUserId;
    private RelativeLayout rlayout_createJoinProject;
    private DocumentReference users_documentReference;
    private CollectionReference users_collectionReference;
    /**
     * Both flags start false, but only isNewUser is assigned, from the launching intent's
     * "newUser" extra in onCreate.
     */
    private boolean newUser = false;
    private MaterialButton btJoinToAProject;
    private Recycler_Adapter_ProjectList recycler_adapter_projectList;
    private TextWatcher textWatcher_projectName, textWatcher_password;
    /**
     * Rebuilt together with query on every header tap and handed to the adapter through
     * updateOptions.
     */
    private FirestoreRecyclerOptions<ProjectPropertiesModel> options;
    private UserModel userModel;
    private boolean isNewUser = false;
    private TextView tv_dateCreated_createJoin, tv_projectName_createJoin;
    /**
     * Holds the query currently shown. It starts as creationDate descending and is replaced, never
     * modified, when a header is tapped.
     */
    private Query query;
    /**
     * Tracks which way the next tap on the name header sorts: true sorts ascending, and each tap
     * flips it. It is independent of the date flag.
     */
    boolean orderByprojectNameAscending = true;
    /**
     * Tracks which way the next tap on the date header sorts. It starts true because the list
     * opens newest first, so the first tap turns it to oldest first.
     */
    boolean orderByDateAscending = true;



    /**
     * Hides the progress bar and brings it to the front so that later VISIBLE calls draw above the
     * list. It then wires the views and the Firestore list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_join_project);
        progressBar_createJoinScreen = findViewById(R.id.progressBar_createJoinScreen);
        progressBar_createJoinScreen.setVisibility(View.INVISIBLE);
        progressBar_createJoinScreen.bringToFront();
        isNewUser = getIntent().getBooleanExtra("newUser", false);
        // init must run before initRecyclerView, because that method uses the header TextViews and
        // the RecyclerView that init looks up.
        init();
        initRecyclerView();
    }




    /**
     * Looks up the views and the user document reference, and routes the create button to the
     * create dialog.
     */
    private void init() {

        tv_projectName_createJoin = findViewById(R.id.tv_projectName_createJoin);
        tv_dateCreated_createJoin = findViewById(R.id.tv_dateCreated_createJoin);
        rlayout_createJoinProject = findViewById(R.id.rlayout_createJoinProject);
        myProjectList = findViewById(R.id.rv_projectList);
        // The list size does not change with item content, so RecyclerView can skip re-measuring
        // the list on item changes.
        myProjectList.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(CreateJoinProject.this,
                DividerItemDecoration.VERTICAL);
        myProjectList.addItemDecoration(dividerItemDecoration);

        btn_createProject = findViewById(R.id.btn_createProject);

        // Requires a signed-in user at creation time. The uid keys both the user's own document
        // and the user's membership entry under each project.
        currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        users_collectionReference = db.collection("users");
        // Points at the signed-in user's document in "users", which both the join and create paths
        // update.
        users_documentReference = db.collection("users").document(currentUserId);


        btn_createProject.setOnClickListener(view -> showAlertDialogCreate());
    }


    /**
     * Asks for the password of the tapped project and joins only if it matches. The expected
     * password comes from the listed project document, so the comparison happens on the device
     * with no extra read.
     */
    private void showAlertDialogJoin(ProjectPropertiesModel projectPropertiesModel) {
        final String  projectPassword = projectPropertiesModel.getProjectPassword();
        final String projectName = projectPropertiesModel.getProjectName();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertDialogAndroid;

        View view = getLayoutInflater().inflate(R.layout.custom_dialog_password,
                null);
        TextInputEditText actv2_enterProjectPassword_1 = view.findViewById(R.id.actv2_enterProjectPassword_1);
        String joinTitle =getResources().getString(R.string.GroupName) + ": " + projectName;
        // The builder's OK and Cancel handlers are empty. Cancel simply closes the dialog, and OK
        // is replaced after show() with a handler that checks the password.
        builder.setView(view)
                .setTitle(joinTitle)
                .setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

        alertDialogAndroid = builder.create();
        alertDialogAndroid.show();
        // A button exists only after show(), so the listener is replaced here. Replacing it also
        // removes the automatic dismiss, so this handler has to close the dialog itself.
        alertDialogAndroid.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The typed text is trimmed before the exact, case-sensitive comparison,
                        // so "abc " matches a stored "abc".
                        if (actv2_enterProjectPassword_1.getText().toString().trim().equals(projectPassword)){
                            joinToProject(projectName, projectPassword);
                            alertDialogAndroid.dismiss();
                        }else {
                            Toast.makeText(CreateJoinProject.this,
                                    getResources().getString(R.string.wrongPassword),
                                    Toast.LENGTH_LONG).show();
                        }
                        // This dismiss runs in both branches, so after a wrong password the toast
                        // shows and the dialog still closes.
                        alertDialogAndroid.dismiss();
                    }

                });



    }

    /**
     * Reads the user's membership entry under the project and branches on whether it exists.
     * Either branch ends by writing projectName, projectPassword and role into the user document
     * and then opening MainActivity.
     */
    private void joinToProject(String projectName, String projectPassword) {
        // The bar is hidden again by the read failure handler, by showFailure, or by
        // startMainActivity once it opens MainActivity.
        progressBar_createJoinScreen.setVisibility(View.VISIBLE);
        db.collection("projects").document(projectName).collection("users").document(currentUserId)
                .get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // A returning member keeps the role already stored on the entry, for
                        // example "admin" for the creator, instead of getting a new one.
                        if (documentSnapshot.exists()){
                            String role =  documentSnapshot.get("role", String.class);

                            users_documentReference.update(
                                    "projectName", projectName,
                                    "projectPassword", projectPassword, "role", role).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()){
                                        startMainActivity();
                                    } else {
                                        showFailure(task.getException());
                                    }
                                }
                            });


                        }else {
                            // A first-time joiner gets an entry holding only userId and joinDate.
                            // No role is set, so the user document copies whatever getRole returns
                            // for a new ProjectUsersModel.
                            ProjectUsersModel projectUsersModel1 = new ProjectUsersModel();
                            projectUsersModel1.setUserId(currentUserId);
                            projectUsersModel1.setJoinDate(new com.google.firebase.Timestamp(new Date()));
                            db.collection("projects").document(projectName).collection("users").document(currentUserId)
                                    .set(projectUsersModel1, SetOptions.merge()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()){
                                                users_documentReference.update("projectName", projectName,
                                                        "projectPassword", projectPassword, "role", projectUsersModel1.getRole()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        if (task.isSuccessful()){
                                                            startMainActivity();
                                                        } else {
                                                            showFailure(task.getException());
                                                        }
                                                    }
                                                });


                                            } else {
                                                showFailure(task.getException());
                                            }
                                        }
                            });
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(CreateJoinProject.this,
                                e.getMessage(),
                                Toast.LENGTH_LONG).show();
                        progressBar_createJoinScreen.setVisibility(View.INVISIBLE);
                    }
                });


    }

    /**
     * Pauses the project list and then runs a chain of async steps, each starting only after the
     * one before succeeds. The steps are: read all projects to check the name, write the project
     * document, add the creator as admin, update the user document, and open MainActivity. Any
     * failure reports through showFailure, which restarts the list.
     */
    private void createProject(String projectName, String projectPassword) {
        // The list stays paused through the whole create. The duplicate-name branch and
        // showFailure restart it; on success the activity goes on to MainActivity.
        recycler_adapter_projectList.stopListening();
        progressBar_createJoinScreen.bringToFront();
        List project_list = new ArrayList<String>();

        // The creation time comes from the device clock at the moment the project is created.
        ProjectPropertiesModel projectPropertiesModel = new ProjectPropertiesModel(currentUserId,
                new Timestamp(new Date()), projectPassword, projectName);
        project_collectionReference = db.collection("projects");
        projectUsers_collectionReference = db.collection("projects").document(projectName).collection("users");
        project_documentreference = db.collection("projects").document(projectName);

        // The duplicate check reads every project document and collects each one's projectName
        // field. Documents without that field add null to the list.
        project_collectionReference.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()){
                    for (QueryDocumentSnapshot queryDocumentSnapshot: task.getResult()){
                        String existingProjectName = queryDocumentSnapshot.getString("projectName");
                        project_list.add(existingProjectName);
                    }
                    // The match is exact after the dialog's trim, so "Team" and "team" count as
                    // different names.
                    if (project_list.contains(projectName)){
                        Toast.makeText(CreateJoinProject.this,
                                getResources().getString(R.string.group_name_already_exists),
                                Toast.LENGTH_LONG).show();
                        recycler_adapter_projectList.startListening();
                        progressBar_createJoinScreen.setVisibility(View.INVISIBLE);

                    }else {

                        // Writes an empty document under the name without waiting for the write.
                        // The set with the full properties below targets the same document and
                        // replaces its contents.
                        Map<Object, String> projectName_nullProject = new HashMap<>();

                        db.collection("projects").document(projectName).set(projectName_nullProject);

                        Toast.makeText(CreateJoinProject.this,
                                getResources().getString(R.string.please_wait_while_creating_group),
                                Toast.LENGTH_LONG).show();

                        // The project document ID is the project name itself, so the name also
                        // serves as the key for the project's users subcollection.
                        project_documentreference.set(projectPropertiesModel)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {

                                ProjectUsersModel projectUsersModel = new ProjectUsersModel();
                                projectUsersModel.setUserId(currentUserId);
                                // The creator is the only user written here with an explicit role,
                                // and that role is "admin".
                                projectUsersModel.setRole("admin");
                                projectUsersModel.setJoinDate(new com.google.firebase.Timestamp(new Date()));

                                projectUsers_collectionReference.document(currentUserId).set(projectUsersModel)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()){
                                                    // A single update writes all four user fields.
                                                    // update needs the user document to exist already,
                                                    // and a missing document ends in showFailure.
                                                    db.collection("users").document(currentUserId)
                                                            .update("projectName", projectName,"role", "admin",
                                                            "userId" , currentUserId,"projectPassword", projectPassword)
                                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                @Override
                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                    if (task.isSuccessful()){

                                                                        Toast.makeText(CreateJoinProject.this,
                                                                                getResources().getString(R.string.group_created),
                                                                                Toast.LENGTH_LONG).show();
                                                                        startMainActivity();
                                                                    } else {
                                                                        showFailure(task.getException());
                                                                    }
                                                                }
                                                            });

                                                } else {
                                                    showFailure(task.getException());
                                                }
                                            }
                                });
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                showFailure(e);
                            }
                        });

                    }
                } else {
                    showFailure(task.getException());
                }
            }
        });
        // Runs right after the read is started, not after it finishes, so the bar appears while
        // the whole chain runs.
        progressBar_createJoinScreen.setVisibility(View.VISIBLE);



    }

    // a failed read or write: its message, and the project list back as it was
    private void showFailure(Exception e) {
        Toast.makeText(CreateJoinProject.this, e.getMessage(), Toast.LENGTH_LONG).show();
        recycler_adapter_projectList.startListening();
        progressBar_createJoinScreen.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows an indefinite snackbar on the root layout with fixed English text. No code in this
     * class dismisses it.
     */
    private void showSnackBar() {
        Snackbar snackbar = Snackbar.make(rlayout_createJoinProject,
                "Please wait while we are creating the project...", Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
    }

    /**
     * Collects a name and a password and validates both before anything is written. The input
     * views are kept in fields so the text watchers below can set and clear their errors.
     */
    private void showAlertDialogCreate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertDialogAndroid;

        View view = getLayoutInflater().inflate(R.layout.custom_dialog,
                null);
        // The inner EditTexts hold the text, and the outer TextInputLayouts show the error
        // messages.
        actv_enterProjectName_1 = view.findViewById(R.id.actv_enterProjectName_1);
        actv_enterProjectPassword_1 = view.findViewById(R.id.actv_enterProjectPassword_1);
        actv_enterProjectName = view.findViewById(R.id.actv_enterProjectName);
        actv_enterProjectPassword = view.findViewById(R.id.actv_enterProjectPassword);
        builder.setView(view)
                .setTitle(getResources().getString(R.string.CreateanewGroup))
                .setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

        alertDialogAndroid = builder.create();
        alertDialogAndroid.show();
        // Replacing the OK listener after show() keeps the dialog open when validation fails. The
        // dialog closes only once both fields are non-empty.
        alertDialogAndroid.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String projectName = actv_enterProjectName_1.getText().toString().trim();
                        String projectPassword = actv_enterProjectPassword_1.getText().toString().trim();
                        // The name is checked first, so when both fields are empty only the name
                        // error shows on this tap.
                        if (projectName.isEmpty()) {

                            actv_enterProjectName.setError(getString(R.string.project_name_required));

                        } else if (projectPassword.isEmpty()) {

                            actv_enterProjectPassword.setError(getString(R.string.Password_required));

                        } else {
                            // The dialog closes before the create chain starts, so the progress
                            // bar and toasts are seen on the activity.
                            alertDialogAndroid.dismiss();
                            createProject(projectName, projectPassword);
                        }
                    }

                });

        // Cancel also hides the progress bar besides closing the dialog.
        alertDialogAndroid.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        progressBar_createJoinScreen.setVisibility(View.INVISIBLE);
                        alertDialogAndroid.dismiss();
                    }
                });
        // The builder sets no neutral button, so this looks one up on a dialog that has only OK
        // and Cancel.
        alertDialogAndroid.getButton(AlertDialog.BUTTON_NEUTRAL)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        progressBar_createJoinScreen.setVisibility(View.INVISIBLE);
                    }
                });

        // Updates the name error live as the user types: it clears once trimmed text exists and
        // comes back when the field is blank. For example, typing "  " shows the error again,
        // because trimming leaves nothing.
        textWatcher_projectName = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String projectName = s.toString().trim();
                if (projectName.length() > 0) {
                    actv_enterProjectName.setError(null);
                } else {
                    actv_enterProjectName.setError(getString(R.string.project_name_required));
                }
            }
        };
        actv_enterProjectName_1.addTextChangedListener(textWatcher_projectName);


        // Does the same for the password field, setting or clearing the password-required error
        // after each edit.
        textWatcher_password = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String projectPassword = s.toString().trim();
                if (projectPassword.length() > 0) {
                    actv_enterProjectPassword.setError(null);
                } else {
                    actv_enterProjectPassword.setError(getString(R.string.Password_required));
                }
            }
        };
        actv_enterProjectPassword_1.addTextChangedListener(textWatcher_password);

    }


    /**
     * Rereads the user document instead of reusing values in memory. The extras then carry what
     * was actually stored: projectName, role and userId.
     */
    private void startMainActivity() {
        db.collection("users").document(currentUserId).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        String projectName =  documentSnapshot.get("projectName", String.class);
                        String currentUserRole =  documentSnapshot.get("role", String.class);
                        String currentUserID =  documentSnapshot.get("userId", String.class);
                        // MainActivity opens only when a non-empty project name was stored. With
                        // an empty name nothing happens, and the progress bar stays as it was.
                        if (projectName.length() >0) {
                            Intent intent = new Intent(CreateJoinProject.this, MainActivity.class);
                            intent.putExtra("projectName", projectName);
                            intent.putExtra("role", currentUserRole);
                            intent.putExtra("userId", currentUserID);
                            progressBar_createJoinScreen.setVisibility(View.INVISIBLE);
                            startActivity(intent);
                            // Finishing removes this screen from the back stack, so Back from
                            // MainActivity does not return here.
                            finish();
                        }
                    }
                });

    }

    /**
     * Called from the auth listener when no user is signed in. It finishes this activity so it
     * cannot be returned to.
     */
    private void startLoginActivity() {
        progressBar_createJoinScreen.setVisibility(View.INVISIBLE);
        startActivity(new Intent(CreateJoinProject.this, LoginActivity.class));
        finish();
    }

    /**
     * Callback from DialogCreateProject's listener interface. It has an empty body, because this
     * activity builds its own create dialog in showAlertDialogCreate.
     */
    @Override
    public void applyTexts(String projectName, String password) {

    }


    @Override
    protected void onStart() {
        super.onStart();

        // Adding the listener also triggers an immediate callback with the current auth state, so
        // a user already signed out is sent to login right away.
        FirebaseAuth.getInstance().addAuthStateListener(this);
        // onStop stopped the list and showed the progress bar
        recycler_adapter_projectList.startListening();
        progressBar_createJoinScreen.setVisibility(View.INVISIBLE);
    }


    /**
     * Shows the progress bar and stops auth callbacks and list updates while the activity is off
     * screen. onStart reverses all three.
     */
    @Override
    protected void onStop() {
        super.onStop();
        progressBar_createJoinScreen.setVisibility(View.VISIBLE);
        FirebaseAuth.getInstance().removeAuthStateListener(this);
        // The null guard covers the case where the adapter was never created. onStart has no such
        // guard and relies on onCreate having built the adapter.
        if (recycler_adapter_projectList != null) {
            recycler_adapter_projectList.stopListening();
        }
    }

    /**
     * Reacts only to sign-out. A signed-in state leaves the screen as it is.
     */
    @Override
    public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
        if (firebaseAuth.getCurrentUser() == null) {
            startLoginActivity();
        }
    }

    /**
     * Binds the RecyclerView to a live Firestore query over "projects" and wires both header taps
     * to re-sort it. It also sets item taps to open the join dialog for the tapped project.
     */
    private void initRecyclerView() {

        // Sorting on creationDate relies on each project document having that field, which the
        // ProjectPropertiesModel written in createProject carries.
        query = db.collection("projects").orderBy("creationDate", Query.Direction.DESCENDING);
        options = new FirestoreRecyclerOptions.Builder<ProjectPropertiesModel>()
                .setQuery(query, ProjectPropertiesModel.class)
                .build();



        recycler_adapter_projectList = new Recycler_Adapter_ProjectList(options);
        tv_projectName_createJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap sorts names A to Z and the second Z to A, alternating after that.
                // The flag flips before the new options are applied.
                if (orderByprojectNameAscending){
                    query = db.collection("projects").orderBy("projectName", Query.Direction.ASCENDING);
                    orderByprojectNameAscending = false;
                    Toast.makeText(CreateJoinProject.this,
                            getResources().getString(R.string.ordered_by_name_ascending),
                            Toast.LENGTH_SHORT).show();
                    options = new FirestoreRecyclerOptions.Builder<ProjectPropertiesModel>()
                            .setQuery(query, ProjectPropertiesModel.class)
                            .build();

                    // updateOptions swaps the adapter's query in place, so the list re-fills in
                    // the new order without a new adapter.
                    recycler_adapter_projectList.updateOptions(options);

                }else {
                    query = db.collection("projects").orderBy("projectName", Query.Direction.DESCENDING);
                    orderByprojectNameAscending = true;
                    Toast.makeText(CreateJoinProject.this,
                            getResources().getString(R.string.ordered_by_name_descending),
                            Toast.LENGTH_SHORT).show();
                    options = new FirestoreRecyclerOptions.Builder<ProjectPropertiesModel>()
                            .setQuery(query, ProjectPropertiesModel.class)
                            .build();

                    recycler_adapter_projectList.updateOptions(options);
                }
            }
        });

        tv_dateCreated_createJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting from the default newest-first list, the first tap on the date header
                // shows oldest first and the next tap shows newest first again.
                if (orderByDateAscending){
                    query = db.collection("projects").orderBy("creationDate", Query.Direction.ASCENDING);
                    orderByDateAscending = false;
                    Toast.makeText(CreateJoinProject.this,
                            getResources().getString(R.string.ordered_by_date_ascending),
                            Toast.LENGTH_SHORT).show();
                    options = new FirestoreRecyclerOptions.Builder<ProjectPropertiesModel>()
                            .setQuery(query, ProjectPropertiesModel.class)
                            .build();

                    recycler_adapter_projectList.updateOptions(options);

                }else {
                    query = db.collection("projects").orderBy("creationDate", Query.Direction.DESCENDING);
                    orderByDateAscending = true;
                    Toast.makeText(CreateJoinProject.this,
                            getResources().getString(R.string.ordered_by_date_descending),
                            Toast.LENGTH_SHORT).show();
                    options = new FirestoreRecyclerOptions.Builder<ProjectPropertiesModel>()
                            .setQuery(query, ProjectPropertiesModel.class)
                            .build();

                    recycler_adapter_projectList.updateOptions(options);
                }
            }
        });


        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        myProjectList.setLayoutManager(layoutManager);
        // Both false gives the normal top-to-bottom layout, so the first document of the query
        // appears at the top.
        layoutManager.setReverseLayout(false);
        layoutManager.setStackFromEnd(false);
        myProjectList.setAdapter(recycler_adapter_projectList);


        // Starts the listener here; onStart calls startListening again when the activity becomes
        // visible.
        recycler_adapter_projectList.startListening();
        recycler_adapter_projectList.setOnItemClickListener(new Recycler_Adapter_ProjectList.onItemClickListener() {
            @Override
            public void onItemClick(DocumentSnapshot documentSnapshot, int position) {
                // Maps the tapped document into the model whose password and name the join dialog
                // uses.
                ProjectPropertiesModel projectPropertiesModel = documentSnapshot.toObject(ProjectPropertiesModel.class);

                showAlertDialogJoin(projectPropertiesModel);


            }
        });
    }

}
