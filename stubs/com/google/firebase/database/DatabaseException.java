/* Stand-in for the Firebase realtime database client: the exception its calls throw. */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
