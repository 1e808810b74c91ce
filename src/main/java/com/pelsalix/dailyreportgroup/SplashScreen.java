/*
 * Acts as a pass-through launch screen. It inflates its layout, shows a progress bar, then
 * immediately opens LoginActivity and finishes itself, all within onCreate. The auth-state
 * callback it declares has an empty body, so authentication changes never affect where it
 * navigates.
 */
package com.pelsalix.dailyreportgroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

public class SplashScreen extends AppCompatActivity implements FirebaseAuth.AuthStateListener {

    ProgressBar progressBar_splashScreen;

    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private DocumentReference users_documentReference,projectUsers_documentReference;
    private CollectionReference users_collectionReference,project_collectionReference,projectUsers_collectionReference;
    private String currentUserId,user_Role,user_projectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        progressBar_splashScreen = findViewById(R.id.progressBar_splashScreen);
        // bringToFront draws the bar above its sibling views in the layout.
        progressBar_splashScreen.setVisibility(View.VISIBLE);
        progressBar_splashScreen.bringToFront();

        startLoginRegisterActivity();

    }


    /**
     * The empty body means auth changes trigger no action on this screen.
     */
    @Override
    public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {




    }

    private void startLoginRegisterActivity() {
        // Finishing after startActivity removes this screen from the back stack, so pressing Back
        // from the login screen does not return here.
        Intent loginRegisterIntent = new Intent(SplashScreen.this,LoginActivity.class);
        startActivity(loginRegisterIntent);
        progressBar_splashScreen.setVisibility(View.INVISIBLE);
        finish();
    }
}
