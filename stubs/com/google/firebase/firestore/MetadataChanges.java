// Stand-in for Cloud Firestore: an in-memory document database for running the app under Robolectric.
package com.google.firebase.firestore;

/** Accepted and ignored: the in-memory database has no metadata-only changes. */
public enum MetadataChanges { INCLUDE, EXCLUDE }
