// Stand-in for Realm's io.realm.RealmObjectSchema: what RealmSchema.get returns for a stored class.
// The app calls nothing on it.
package io.realm;

public class RealmObjectSchema {

	RealmObjectSchema() {
	}
}
