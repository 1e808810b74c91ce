// Working replacement for Firebase Storage: objects are files under a local folder, named by the
// system property "firebase.storage.dir" (default: a fresh temp folder).
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class FirebaseStorage {

    public static final String DIR_PROPERTY = "firebase.storage.dir";

    private static FirebaseStorage instance;

    private final File root;

    private FirebaseStorage(File root) {
        this.root = root.getAbsoluteFile();
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            String dir = System.getProperty(DIR_PROPERTY);
            try {
                instance = new FirebaseStorage(dir != null ? new File(dir) : Files.createTempDirectory("storage").toFile());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** Maps a download URL (the file URI of a stored object) back to its reference. */
    public StorageReference getReferenceFromUrl(String url) {
        String path = Uri.parse(url).getPath();
        String prefix = root.getPath() + "/";
        if (path == null || !path.startsWith(prefix)) {
            throw new IllegalArgumentException("Not a URL of this storage (" + root + "): " + url);
        }
        return new StorageReference(this, path.substring(prefix.length()));
    }

    File fileFor(String path) {
        return new File(root, path);
    }
}
