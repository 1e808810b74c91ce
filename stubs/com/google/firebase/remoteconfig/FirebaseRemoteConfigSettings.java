// Working replacement for Firebase Remote Config settings: fetching is local, so the minimum
// fetch interval is accepted and has no effect.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {}

    public static class Builder {
        /**
         * Interval ignored, unlike Firebase's.
         */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
