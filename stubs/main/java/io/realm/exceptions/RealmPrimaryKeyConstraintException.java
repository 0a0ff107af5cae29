// Stand-in for Realm's io.realm.exceptions.RealmPrimaryKeyConstraintException: thrown by the
// in-memory Realm when an insert repeats a stored @PrimaryKey value.
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RuntimeException {

	public RealmPrimaryKeyConstraintException(String message) {
		super(message);
	}
}
