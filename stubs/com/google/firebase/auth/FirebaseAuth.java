// Stands in for Firebase Authentication (plain stand-in: accounts are kept in memory by email,
// there are no passwords and no server).
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {}

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        notifyLater(listener);
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    /** Signs the account with this email in, creating it at its first sign-in. */
    public FirebaseUser signIn(@NonNull String email) {
        long now = System.currentTimeMillis();
        FirebaseUser known = accounts.get(email);
        FirebaseUser user = known == null
                ? new FirebaseUser(UUID.randomUUID().toString(), new FirebaseUserMetadata(now, now))
                : new FirebaseUser(known.getUid(), new FirebaseUserMetadata(
                        known.getMetadata().getCreationTimestamp(),
                        Math.max(now, known.getMetadata().getLastSignInTimestamp() + 1)));
        accounts.put(email, user);
        currentUser = user;
        for (AuthStateListener listener : listeners) notifyLater(listener);
        return user;
    }

    // Like the real SDK, listeners hear about the state on the main thread, after the current call.
    private void notifyLater(AuthStateListener listener) {
        mainHandler.post(() -> {
            if (listeners.contains(listener)) listener.onAuthStateChanged(this);
        });
    }
}
