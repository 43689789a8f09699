/*
 * Stand-in for firebase-database's ValueEventListener (not served). The app's one listener lost
 * its body, so the stand-in asks for no methods.
 */
package com.google.firebase.database;

public interface ValueEventListener {
}
