// Stand-in for Cloud Firestore: an in-memory document database for running the app under Robolectric.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(db, path + "/" + name);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(db, path, db.documents.get(path)));
    }

    /** Replaces the whole document. */
    public Task<Void> set(Object data) {
        db.write(path, fieldsOf(data));
        return Tasks.forResult(null);
    }

    /** Merges data's fields into the document, creating it if needed. */
    public Task<Void> set(Object data, SetOptions options) {
        Map<String, Object> fields = new HashMap<>();
        if (db.documents.containsKey(path)) fields.putAll(db.documents.get(path));
        fields.putAll(fieldsOf(data));
        db.write(path, fields);
        return Tasks.forResult(null);
    }

    /** Sets the given field/value pairs of an existing document; fails with NOT_FOUND if it is missing. */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        if (!db.documents.containsKey(path)) {
            return Tasks.forException(new FirebaseFirestoreException(
                    "No document to update: " + path, FirebaseFirestoreException.Code.NOT_FOUND));
        }
        Map<String, Object> fields = new HashMap<>(db.documents.get(path));
        fields.put(field, value);
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            fields.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        db.write(path, fields);
        return Tasks.forResult(null);
    }

    /** Deletes the document (not its subcollections); deleting a missing document succeeds. */
    public Task<Void> delete() {
        db.write(path, null);
        return Tasks.forResult(null);
    }

    /** A copy of a Map (keys as strings), or an object's values read through its public getters. */
    private static Map<String, Object> fieldsOf(Object data) {
        Map<String, Object> fields = new HashMap<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                fields.put(entry.getKey().toString(), entry.getValue());
            }
            return fields;
        }
        try {
            for (Method method : data.getClass().getMethods()) {
                String name = method.getName();
                Class<?> type = method.getReturnType();
                int prefix = name.startsWith("get") ? 3
                        : name.startsWith("is") && (type == boolean.class || type == Boolean.class) ? 2 : 0;
                if (prefix == 0 || name.length() == prefix || name.equals("getClass")
                        || method.getParameterTypes().length != 0 || Modifier.isStatic(method.getModifiers())) continue;
                fields.put(Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), method.invoke(data));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize object of class " + data.getClass().getName(), e);
        }
        return fields;
    }
}
