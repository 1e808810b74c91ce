// Stands in for the Firebase console's Remote Config page (working replacement, in memory): what a
// run or test publishes here reaches the app at its next fetchAndActivate().
package com.google.firebase.remoteconfig;

public final class RemoteConfigConsole {

    private RemoteConfigConsole() {}

    public static void publish(String key, String value) {
        FirebaseRemoteConfig.getInstance().published.put(key, value);
    }
}
