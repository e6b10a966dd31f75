// Stands in for com.google.firebase.database.DatabaseException (see FirebaseDatabase.java): what
// getValue(Class) throws when the data does not fit the class.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
