// Working replacement for Firebase Storage's StorageReference: a path under the storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String childPath) {
        return new StorageReference(storage, path.isEmpty() ? childPath : path + "/" + childPath);
    }

    /** Copies the file behind a file Uri to this object's place. */
    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        File target = storage.fileFor(path);
        try {
            target.getParentFile().mkdirs();
            // Copies at once and needs a file Uri, whereas Firebase Storage uploads in the
            // background and accepts content Uris too.
            Files.copy(new File(uri.getPath()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(new UploadTask().new TaskSnapshot());
        } catch (IOException e) {
            return Tasks.forException(new IOException("Upload to " + path + " failed: " + e, e));
        }
    }

    /** The download URL is the file URI of the stored object. */
    public Task<Uri> getDownloadUrl() {
        File file = storage.fileFor(path);
        // Gives a file Uri, where Firebase Storage gives an https URL.
        return file.isFile() ? Tasks.forResult(Uri.fromFile(file)) : Tasks.forException(missing());
    }

    public Task<Void> delete() {
        File file = storage.fileFor(path);
        return file.isFile() && file.delete() ? Tasks.forResult(null) : Tasks.forException(missing());
    }

    private Exception missing() {
        return new FileNotFoundException("Object does not exist at location: " + path);
    }
}
