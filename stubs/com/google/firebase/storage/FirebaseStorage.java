/*
 * Stand-in for Firebase storage (not served by any registry): files kept in memory by path for the
 * life of the process. Only the members the app calls are here.
 */
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    final Map<String, byte[]> files = new HashMap<>();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** "gs://bucket/photos/name" names the file "photos/name". */
    public StorageReference getReferenceFromUrl(String url) {
        if (!url.startsWith("gs://") || url.indexOf('/', 5) < 0) {
            throw new IllegalArgumentException("Not a storage url: " + url);
        }
        return new StorageReference(this, url.substring(url.indexOf('/', 5) + 1));
    }
}
