// Stand-in for Cloud Firestore: an in-memory document database for running the app under Robolectric.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** One change to a query's ordered results; applying a snapshot's changes in order turns the old list into the new. */
public class DocumentChange {
    public enum Type { ADDED, MODIFIED, REMOVED }

    private final Type type;
    private final QueryDocumentSnapshot document;
    private final int oldIndex;
    private final int newIndex;

    DocumentChange(Type type, QueryDocumentSnapshot document, int oldIndex, int newIndex) {
        this.type = type;
        this.document = document;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    public Type getType() {
        return type;
    }

    public QueryDocumentSnapshot getDocument() {
        return document;
    }

    /** Index before this change (after the earlier ones), -1 for ADDED. */
    public int getOldIndex() {
        return oldIndex;
    }

    /** Index after this change, -1 for REMOVED. */
    public int getNewIndex() {
        return newIndex;
    }

    /** The changes from one ordered result list to another (empty when nothing changed). */
    static List<DocumentChange> between(List<QueryDocumentSnapshot> before, List<QueryDocumentSnapshot> after) {
        List<DocumentChange> changes = new ArrayList<>();
        List<QueryDocumentSnapshot> list = new ArrayList<>(before); // replays the changes as they are made
        Set<String> afterIds = new HashSet<>();
        for (QueryDocumentSnapshot document : after) afterIds.add(document.getId());
        for (int i = 0; i < list.size(); i++) {
            if (afterIds.contains(list.get(i).getId())) continue;
            changes.add(new DocumentChange(Type.REMOVED, list.get(i), i, -1));
            list.remove(i--);
        }
        for (int i = 0; i < after.size(); i++) {
            QueryDocumentSnapshot document = after.get(i);
            int j = 0;
            while (j < list.size() && !list.get(j).getId().equals(document.getId())) j++;
            if (j == list.size()) {
                changes.add(new DocumentChange(Type.ADDED, document, -1, i));
            } else if (j != i || !list.get(j).fields.equals(document.fields)) {
                changes.add(new DocumentChange(Type.MODIFIED, document, j, i));
                list.remove(j);
            } else {
                continue;
            }
            list.add(i, document);
        }
        return changes;
    }
}
