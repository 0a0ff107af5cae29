// Stand-in for Realm's io.realm.RealmMigration, the hook DBMigration implements: called when a
// store is opened with a higher schema version than it was created with.
package io.realm;

public interface RealmMigration {
	void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
