// Stand-in for Cloud Firestore: an in-memory document database for running the app under Robolectric.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    /** The one database of the process; a test resets it by setting this field to null. */
    private static FirebaseFirestore instance;

    /** Document path ("projects/p/Spec/s") -> fields. A stored map is never changed, only replaced. */
    final Map<String, Map<String, Object>> documents = new HashMap<>();
    final List<Query.Watch> watches = new ArrayList<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
    }

    /** Stores a document (or deletes it when fields is null) and lets the snapshot listeners know. */
    void write(String path, Map<String, Object> fields) {
        if (fields == null) documents.remove(path);
        else documents.put(path, fields);
        for (Query.Watch watch : new ArrayList<>(watches)) watch.refresh();
    }
}
