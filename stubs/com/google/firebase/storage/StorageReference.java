/*
 * Stand-in for Firebase storage: one file path in FirebaseStorage's in-memory store. Only the
 * members the app calls are here.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Keeps byte copies in the shared in-memory map, and tasks come back already complete; failures
 * are FileNotFoundException or IOException where the real client gives StorageException.
 */
public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public Task<Void> putBytes(byte[] bytes) {
        synchronized (storage) {
            storage.files.put(path, bytes.clone());
        }
        return Tasks.forResult(null);
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        byte[] bytes;
        synchronized (storage) {
            bytes = storage.files.get(path);
        }
        if (bytes == null) {
            return Tasks.forException(new FileNotFoundException("No file at " + path));
        }
        if (bytes.length > maxDownloadSizeBytes) {
            return Tasks.forException(new IOException(path + " is larger than " + maxDownloadSizeBytes + " bytes"));
        }
        return Tasks.forResult(bytes.clone());
    }
}
