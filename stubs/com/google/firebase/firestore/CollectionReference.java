// Stand-in for Cloud Firestore: an in-memory document database for running the app under Robolectric.
package com.google.firebase.firestore;

import java.util.Collections;
import java.util.Objects;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path, Collections.emptyList(), Collections.emptyList());
    }

    public DocumentReference document(String id) {
        Objects.requireNonNull(id, "Provided document path must not be null.");
        return new DocumentReference(db, path + "/" + id);
    }
}
