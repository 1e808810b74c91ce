// Stand-in for Cloud Firestore: an in-memory document database for running the app under Robolectric.
package com.google.firebase.firestore;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/** A document as it was when read; its fields map is shared with the database, which never changes it. */
public class DocumentSnapshot {
    final FirebaseFirestore db;
    final String path;
    final Map<String, Object> fields; // null when the document doesn't exist

    DocumentSnapshot(FirebaseFirestore db, String path, Map<String, Object> fields) {
        this.db = db;
        this.path = path;
        this.fields = fields;
    }

    public boolean exists() {
        return fields != null;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public DocumentReference getReference() {
        return new DocumentReference(db, path);
    }

    public <T> T get(String field, Class<T> type) {
        return fields == null ? null : type.cast(fields.get(field));
    }

    public String getString(String field) {
        return get(field, String.class);
    }

    /** A new instance made with the public no-arg constructor and filled through its public setters. */
    public <T> T toObject(Class<T> type) {
        if (fields == null) return null;
        try {
            T object = type.getConstructor().newInstance();
            for (Method method : type.getMethods()) {
                String name = method.getName();
                if (name.length() < 4 || !name.startsWith("set") || method.getParameterTypes().length != 1
                        || Modifier.isStatic(method.getModifiers())) continue;
                String field = Character.toLowerCase(name.charAt(3)) + name.substring(4);
                if (fields.containsKey(field)) method.invoke(object, fields.get(field));
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + type.getName(), e);
        }
    }
}
