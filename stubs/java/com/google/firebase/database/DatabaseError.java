// Stands in for com.google.firebase.database.DatabaseError (see FirebaseDatabase.java): the reason
// a listener is cancelled.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
