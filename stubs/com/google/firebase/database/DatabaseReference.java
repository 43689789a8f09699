/*
 * Stand-in for firebase-database's DatabaseReference (not served): holds its path; listeners are
 * kept and never called, as no server sends data.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    public final String path;
    public final List<ValueEventListener> listeners = new ArrayList<>();

    public DatabaseReference(String path) {
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listeners.add(listener);
        return listener;
    }
}
