// Stands in for FirebaseUI Auth's AuthUI (plain stand-in: builds the Intent for the stand-in
// sign-in screen, SignInActivity, which always offers email sign-in whatever the providers).
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.List;

public class AuthUI {

    /** Intent extra holding the logo drawable res id (0 when none). */
    public static final String EXTRA_LOGO = "com.firebase.ui.auth.EXTRA_LOGO";

    private static final AuthUI instance = new AuthUI();

    private AuthUI() {}

    public static AuthUI getInstance() {
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class IdpConfig {
        private IdpConfig() {}

        public static class EmailBuilder {
            public IdpConfig build() { return new IdpConfig(); }
        }

        public static class PhoneBuilder {
            public IdpConfig build() { return new IdpConfig(); }
        }

        public static class GoogleBuilder {
            public IdpConfig build() { return new IdpConfig(); }
        }
    }

    public static class SignInIntentBuilder {
        private int logo;

        private SignInIntentBuilder() {}

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        public SignInIntentBuilder setLogo(int drawableRes) {
            logo = drawableRes;
            return this;
        }

        public Intent build() {
            return new Intent()
                    .setClassName("com.pelsalix.dailyreportgroup", SignInActivity.class.getName())
                    .putExtra(EXTRA_LOGO, logo);
        }
    }
}
