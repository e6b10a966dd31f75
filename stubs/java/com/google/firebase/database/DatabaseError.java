// Stands in for com.google.firebase.database.DatabaseError (see FirebaseDatabase.java): the reason
// a listener is cancelled. The in-process tree never cancels a listener, so none is made.
package com.google.firebase.database;

public abstract class DatabaseError {

    public abstract String getMessage();
}
