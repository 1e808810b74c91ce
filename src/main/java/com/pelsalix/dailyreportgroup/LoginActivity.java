/*
 * Routes a signed-in Firebase user to the right screen, and opens the FirebaseUI sign-in screen
 * when no one is signed in. The auth state listener is added in onStart and removed in onStop. If
 * no user is signed in, it launches sign-in, and the result callback checks whether the account is
 * new. New users get a users document with a random name and go to CreateJoinProject. Known users
 * have their stored project name and password checked against the projects collection, then go to
 * MainActivity or CreateJoinProject. The signInLaunched flag keeps these two paths from both
 * running.
 */
package com.pelsalix.dailyreportgroup;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class LoginActivity extends AppCompatActivity {
    private static int AUTH_REQUEST_CODE = 7192;
    private List<AuthUI.IdpConfig> providers;
    private FirebaseAuth firebaseAuth;
    private FirebaseAuth.AuthStateListener authStateListener;

    private DocumentReference users_documentReference, project_documentreference, projectUsers_documentReference;

    private ProgressBar progressBar_loginScreen;
    // a user who signs in on this screen goes on from AUTHUI_REQUEST, one signed in before it from the auth state listener
    private boolean signInLaunched = false;

    private final FirebaseFirestore db = FirebaseFirestore.getInstance();


    @Override
    protected void onStart() {
        super.onStart();
        // firebaseAuth and authStateListener are set by init() in onCreate, which runs before
        // onStart, so both are ready here; Firebase also calls the listener once with the current
        // state when it is added.
        firebaseAuth.addAuthStateListener(authStateListener);

    }

    @Override
    protected void onStop() {
        // Paired with onStart so each visible period holds exactly one registration and the
        // listener does not route while the screen is stopped.
        if (authStateListener != null)
            firebaseAuth.removeAuthStateListener(authStateListener);
        super.onStop();
    }

    //onCreate method runs when the activity is first created
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        progressBar_loginScreen = findViewById(R.id.progressBar_loginScreen);
        progressBar_loginScreen.setVisibility(View.INVISIBLE);
        // Raises the progress bar above sibling views so it is not hidden behind them when shown.
        progressBar_loginScreen.bringToFront();

        // Must run in onCreate, because onStart uses the FirebaseAuth instance and listener it
        // creates.
        init();
    }

    private void init() {

        //A list of all supported providers (email, phone, Google)
        providers = Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build(),        //Email builder
                new AuthUI.IdpConfig.PhoneBuilder().build(),        //Phone builder
                new AuthUI.IdpConfig.GoogleBuilder().build()        //Google builder
        );

        firebaseAuth = FirebaseAuth.getInstance();

        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    Toast.makeText(LoginActivity.this, getString(R.string.you_already_logged_in) + " " + user.getUid(), Toast.LENGTH_SHORT).show();
                    // Only routes users who were already signed in when the screen opened; after a
                    // sign-in started here, the result callback routes instead, so the next screen
                    // is not started twice.
                    if (!signInLaunched) checkIfUserHasProject(user.getUid());
                } else {
                    // Set before launching, so that when the listener fires again after sign-in
                    // completes, the user-present branch skips its own routing.
                    signInLaunched = true;
                    AUTHUI_REQUEST.launch(AuthUI
                            .getInstance()
                            .createSignInIntentBuilder()
                            .setAvailableProviders(providers)
                            .setLogo(R.drawable.icon)
                            .build());
                }
            }
        };
    }

    /**
     * Registered as a field initializer, so the launcher exists before the activity is started,
     * which AndroidX requires.
     */
    ActivityResultLauncher<Intent> AUTHUI_REQUEST = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                    // Any other result code, such as the user backing out of sign-in, keeps the
                    // user on this screen with the spinner hidden.
                    if (result.getResultCode() == RESULT_OK) {

                        //this is called when user login successful
                        authui_request();

                    } else {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
                        progressBar_loginScreen.setVisibility(View.INVISIBLE);
                    }
                }
            });

    private void authui_request() {
        // After RESULT_OK a current user is expected, so the result is used without a null check.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        Log.d("TAG", user.getUid());

        // The two primitive longs match only when this sign-in is the one that created the
        // account, e.g. created at 1000 and last signed in at 1000 means a new user; a later
        // sign-in at 5000 goes to the returning-user path.
        if(user.getMetadata().getCreationTimestamp() == user.getMetadata().getLastSignInTimestamp()) {
            Toast.makeText(this, getResources().getString(R.string.welcome_new_user), Toast.LENGTH_SHORT).show();
            addUserToFirebase(user.getUid());
            Log.d("TAG", user.getUid());
        }else{
            Toast.makeText(this, getResources().getString(R.string.welcome_back_again), Toast.LENGTH_SHORT).show();
            checkIfUserHasProject(user.getUid());
        }
    }

    private void addUserToFirebase(String userId) {
        //the first time when user login to the app
        UserModel userModel = new UserModel();

        userModel.setUserId(userId);
        userModel.setJoinDate(new Timestamp(new Date()));

        //give default user name
        Random random = new Random();
        // nextInt(1000) yields 0 to 999, so the +1 gives 1 to 1000; a draw of 41 produces
        // "user_42". Different users can draw the same name.
        int randomNumber = random.nextInt(1000)+1;

        userModel.setUserName("user_"+String.valueOf(randomNumber));

        // Uses the uid as the document id, so set() replaces any existing document for this user
        // rather than adding a second one.
        users_documentReference = db.collection("users").document(userId);
        users_documentReference.set(userModel).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                Log.d("TAG", "user added to firebase");
                // Navigation happens only after the write succeeds; no failure listener is
                // attached here.
                startCreateJoinProjectActivity();
            }
        });
    }

    private void checkIfUserHasProject(String userId) {
        // The spinner covers both Firestore reads and is hidden again just before either exit path
        // finishes the activity.
        progressBar_loginScreen.setVisibility(View.VISIBLE);

        //check whether the user has been saved before
        db.collection("users").document(userId).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {

                // A signed-in user with no users document gets one created here, which then leads
                // to CreateJoinProject.
                if(documentSnapshot.exists()){

                    String projectName_users = documentSnapshot.get("projectName", String.class);
                    String projectPassword_users = documentSnapshot.get("projectPassword", String.class);
                    String role_users = documentSnapshot.get("role", String.class);
                    String userId_users = documentSnapshot.get("userId", String.class);

                    //if the user has been saved, checking if the project still exist by using the project name
                    db.collection("projects").document(projectName_users).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            if(documentSnapshot.exists()){

                                String projectName_projects = documentSnapshot.get("projectName", String.class);
                                String projectPassword_projects = documentSnapshot.get("projectPassword", String.class);
                                String role_projects = documentSnapshot.get("role", String.class);
                                String userId_projects = documentSnapshot.get("userId", String.class);

                                //check if the stored projectPassword matches the project's, then send to MainActivity
                                if(projectPassword_users != null && projectPassword_users.equals(projectPassword_projects)){
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    // All three extras come from the user document, not from the
                                    // project document.
                                    intent.putExtra("projectName", projectName_users);
                                    intent.putExtra("role", role_users);
                                    intent.putExtra("userId", userId_users);
                                    Log.d("TAG", "projectName:" + projectName_users);
                                    startActivity(intent);
                                    progressBar_loginScreen.setVisibility(View.INVISIBLE);
                                    // Finishing removes the login screen from the back stack, so
                                    // Back does not return to it.
                                    finish();
                                }else{
                                    startCreateJoinProjectActivity();
                                }

                            }else{
                                startCreateJoinProjectActivity();
                            }
                        }
                    });
                }else{
                    addUserToFirebase(userId);
                }
            }
        });
    }

    /**
     * Shared exit for new users, missing projects and password mismatches; it finishes this
     * activity for the same back-stack reason.
     */
    private void startCreateJoinProjectActivity() {
        startActivity(new Intent(LoginActivity.this, CreateJoinProject.class));
        progressBar_loginScreen.setVisibility(View.INVISIBLE);
        finish();
    }
}
