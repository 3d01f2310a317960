/* Stand-in for the Firebase realtime database client: the listener interface the app implements. */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
