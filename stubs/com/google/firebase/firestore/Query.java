// Stand-in for Cloud Firestore: an in-memory document database for running the app under Robolectric.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** The documents of one collection that pass every whereEqualTo filter, in orderBy order (else by id). */
public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String path; // of the collection
    private final List<Map.Entry<String, Object>> filters;
    private final List<Map.Entry<String, Direction>> orders;

    Query(FirebaseFirestore db, String path, List<Map.Entry<String, Object>> filters,
          List<Map.Entry<String, Direction>> orders) {
        this.db = db;
        this.path = path;
        this.filters = filters;
        this.orders = orders;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Map.Entry<String, Object>> more = new ArrayList<>(filters);
        more.add(new SimpleEntry<>(field, value));
        return new Query(db, path, more, orders);
    }

    /** Documents without the field are left out, as in Firestore. */
    public Query orderBy(String field, Direction direction) {
        List<Map.Entry<String, Direction>> more = new ArrayList<>(orders);
        more.add(new SimpleEntry<>(field, direction));
        return new Query(db, path, filters, more);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = results();
        return Tasks.forResult(new QuerySnapshot(documents,
                DocumentChange.between(Collections.<QueryDocumentSnapshot>emptyList(), documents)));
    }

    /** The listener gets the current results, then new ones after each write that changes them, all posted to the main looper. */
    public ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges, EventListener<QuerySnapshot> listener) {
        Watch watch = new Watch(listener);
        db.watches.add(watch);
        watch.refresh();
        return watch;
    }

    List<QueryDocumentSnapshot> results() {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : db.documents.entrySet()) {
            String documentPath = document.getKey();
            if (documentPath.substring(0, documentPath.lastIndexOf('/')).equals(path) && matches(document.getValue())) {
                documents.add(new QueryDocumentSnapshot(db, documentPath, document.getValue()));
            }
        }
        Collections.sort(documents, this::compare);
        return documents;
    }

    private boolean matches(Map<String, Object> fields) {
        for (Map.Entry<String, Object> filter : filters) {
            if (!fields.containsKey(filter.getKey()) || !Objects.equals(fields.get(filter.getKey()), filter.getValue())) return false;
        }
        for (Map.Entry<String, Direction> order : orders) {
            if (!fields.containsKey(order.getKey())) return false;
        }
        return true;
    }

    /** By the orderBy fields (null first, then the values' natural order), then by id in the last orderBy's direction. */
    @SuppressWarnings("unchecked")
    private int compare(DocumentSnapshot a, DocumentSnapshot b) {
        Direction last = Direction.ASCENDING;
        for (Map.Entry<String, Direction> order : orders) {
            Object x = a.fields.get(order.getKey());
            Object y = b.fields.get(order.getKey());
            int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : ((Comparable<Object>) x).compareTo(y);
            if (c != 0) return order.getValue() == Direction.ASCENDING ? c : -c;
            last = order.getValue();
        }
        int c = a.getId().compareTo(b.getId());
        return last == Direction.ASCENDING ? c : -c;
    }

    /** A snapshot listener on this query; the database calls refresh() after every write. */
    class Watch implements ListenerRegistration {
        private final EventListener<QuerySnapshot> listener;
        private final Handler mainThread = new Handler(Looper.getMainLooper());
        private List<QueryDocumentSnapshot> sent; // results in the last event, null before the first
        private boolean removed;

        Watch(EventListener<QuerySnapshot> listener) {
            this.listener = listener;
        }

        void refresh() {
            List<QueryDocumentSnapshot> documents = results();
            List<DocumentChange> changes = DocumentChange.between(
                    sent == null ? Collections.<QueryDocumentSnapshot>emptyList() : sent, documents);
            if (sent != null && changes.isEmpty()) return;
            sent = documents;
            QuerySnapshot snapshot = new QuerySnapshot(documents, changes);
            mainThread.post(() -> {
                if (!removed) listener.onEvent(snapshot, null);
            });
        }

        @Override
        public void remove() {
            removed = true;
            db.watches.remove(this);
        }
    }
}
