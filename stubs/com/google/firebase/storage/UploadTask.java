// Working replacement for Firebase Storage's UploadTask: only its snapshot type is needed, since
// StorageReference.putFile returns a finished Task of it.
package com.google.firebase.storage;

public class UploadTask {

    UploadTask() {}

    public class TaskSnapshot {
        TaskSnapshot() {}
    }
}
