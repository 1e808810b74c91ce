/*
 * Shows a project's name and stored password as read-only fields, loaded from the Firestore
 * "projects" document whose id is the project name passed in the intent extras, and lets an admin
 * replace that password through a dialog. onCreate reads the extras and then calls init. init
 * binds the views, keeps the change button disabled until the first read succeeds, and starts that
 * read. A click then branches on role. Any role other than "admin" gets a snackbar. An admin gets
 * a dialog whose positive button writes the new value and then re-reads the document to refresh
 * the shown password.
 */
package com.pelsalix.dailyreportgroup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

public class ProjectProperties extends AppCompatActivity {
    /**
     * Both values come from the launching intent; projectName is also the document id for every
     * read and write in this screen.
     */
    private String role, projectName;
    //other
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();

    //widgets
    private LinearLayout activity_project_properties;
    private TextInputLayout actv_projectname_properties, actv_projectPassword_properties;
    private TextInputEditText actv_projectname_properties_1, actv_projectPassword_properties_1;
    private MaterialButton bt_changeProjectPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_properties);

        //get project info
        projectName = getIntent().getExtras().getString("projectName");
        role = getIntent().getExtras().getString("role");

        // init must run after both extras are read, because it queries by projectName and its
        // click handler compares role.
        init();

    }

    private void init() {
        //findViews

        activity_project_properties = findViewById(R.id.activity_project_properties);

        actv_projectname_properties = findViewById(R.id.actv_projectname_properties);
        actv_projectPassword_properties = findViewById(R.id.actv_projectPassword_properties);

        actv_projectname_properties_1 = findViewById(R.id.actv_projectname_properties_1);
        actv_projectPassword_properties_1 = findViewById(R.id.actv_projectPassword_properties_1);

        bt_changeProjectPassword = findViewById(R.id.bt_changeProjectPassword);
        // The button stays disabled until the success callback at the end of init has filled the
        // fields, so the dialog cannot open before the document has loaded.
        bt_changeProjectPassword.setEnabled(false);

        //read-only edittext view
        actv_projectname_properties_1.setFocusable(false);
        // Not focusable, so the user cannot type into these fields; only code changes their text.
        actv_projectPassword_properties_1.setFocusable(false);

        bt_changeProjectPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any role string other than exactly "admin" only sees the snackbar and never
                // reaches the write path.
                if (!role.equals("admin")) {
                    showSnackBar();

                } else {
                    showAlertDialogChangePAssword();
                }

            }
        });

        // Only a success listener is attached, so if this read fails the fields stay blank and the
        // button stays disabled.
        db.collection("projects").document(projectName).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                String projectPassword = documentSnapshot.get("projectPassword", String.class);
                actv_projectPassword_properties_1.setText(projectPassword);
                actv_projectname_properties_1.setText(projectName);
                bt_changeProjectPassword.setEnabled(true);
            }
        });

    }

    private void showSnackBar() {
        // LENGTH_INDEFINITE keeps the message up until its "OK" action is tapped, which dismisses
        // it even though the handler is empty, or until another snackbar replaces it.
        Snackbar.make(activity_project_properties, getResources().getString(R.string.only_administrator_change_password), Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    private void showAlertDialogChangePAssword() {

        AlertDialog.Builder builder = new AlertDialog.Builder(ProjectProperties.this);

        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.custom_dialog_password, null);

        final TextInputEditText actv2_enterProjectPassword_1 = view.findViewById(R.id.actv2_enterProjectPassword_1);

        TextInputLayout actv2_enterProjectPassword = view.findViewById(R.id.actv2_enterProjectPassword);
        actv2_enterProjectPassword.setHint(R.string.changeProjectPassword);

        String changePasswordString = getResources().getString(R.string.changeProjectPassword);

        // Both buttons are given empty handlers so that they exist; the positive one is given its
        // real listener after show().
        builder.setView(view).setTitle(changePasswordString)
                .setNegativeButton(getResources().getString(R.string.Cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .setPositiveButton(getResources().getString(R.string.OK),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });


        final AlertDialog alertDialogAndroid = builder.create();

        alertDialogAndroid.show();

        // getButton only returns the button once show() has run. Replacing its View listener stops
        // the automatic dismiss, so an empty entry can show an error while the dialog stays open.
        alertDialogAndroid.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                // The input is trimmed, so an entry of only spaces counts as empty and is
                // rejected.
                String changeString = actv2_enterProjectPassword_1.getText().toString().trim();


                if (TextUtils.isEmpty(changeString)) {
                    actv2_enterProjectPassword_1.setError(getString(R.string.field_can_not_ne_epmty));

                } else {

                    // update() changes only the projectPassword field of the existing document; a
                    // failed write gives no feedback, since only success is handled.
                    db.collection("projects").document(projectName).
                            update("projectPassword", changeString).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Toast.makeText(ProjectProperties.this, getResources().getString(R.string.passwordChanged), Toast.LENGTH_SHORT).show();

                            // After a successful write, the document is read again so the
                            // read-only field shows the value now stored.
                            db.collection("projects").document(projectName).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                @Override
                                public void onSuccess(DocumentSnapshot documentSnapshot) {

                                    String projectPassword = documentSnapshot.get("projectPassword", String.class);
                                    actv_projectPassword_properties_1.setText(projectPassword);
                                }
                            });

                        }
                    });
                    // The dialog closes as soon as the update starts, without waiting; the toast
                    // and the refreshed field arrive later through the callbacks.
                    alertDialogAndroid.dismiss();
                }

            }
        });

    }
}
