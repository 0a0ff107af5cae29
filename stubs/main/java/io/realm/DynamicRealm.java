// Stand-in for Realm's io.realm.DynamicRealm, the store handed to a RealmMigration; DBMigration only
// reads its schema.
package io.realm;

public class DynamicRealm {

	private final Realm.Store mStore;

	DynamicRealm(Realm.Store store) {
		mStore = store;
	}

	public RealmSchema getSchema() {
		return new RealmSchema(mStore);
	}
}
