// Stand-in for Realm's io.realm.RealmSchema: the classes held in a store, looked up by class name as
// DBMigration does.
package io.realm;

public class RealmSchema {

	private final Realm.Store mStore;

	RealmSchema(Realm.Store store) {
		mStore = store;
	}

	/**
	 * The schema of the stored class with this simple name, or null when the store holds no such
	 * class.
	 */
	public RealmObjectSchema get(String className) {
		return mStore.hasClass(className) ? new RealmObjectSchema() : null;
	}
}
