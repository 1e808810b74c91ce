// Stands in for FirebaseUI Auth's sign-in screens (plain stand-in: one email field and a button;
// views have ids android.R.id.input (email) and android.R.id.button1 (sign in)).
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

public class SignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        int logo = getIntent().getIntExtra(AuthUI.EXTRA_LOGO, 0);
        if (logo != 0) {
            ImageView logoView = new ImageView(this);
            logoView.setImageResource(logo);
            layout.addView(logoView);
        }

        TextView title = new TextView(this);
        title.setText("Sign in (stand-in)");
        layout.addView(title);

        EditText email = new EditText(this);
        email.setId(android.R.id.input);
        email.setHint("Email");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(email);

        Button signIn = new Button(this);
        signIn.setId(android.R.id.button1);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            String address = email.getText().toString().trim();
            if (address.isEmpty()) return;
            // Signs in on the typed email alone and returns RESULT_OK with no result data, unlike
            // FirebaseUI, whose email flow asks for a password and whose result Intent carries an
            // IdpResponse.
            FirebaseAuth.getInstance().signIn(address);
            setResult(RESULT_OK);
            finish();
        });
        layout.addView(signIn);

        setContentView(layout);
    }
}
