// Stand-in for Realm's io.realm.Sort, the order given to RealmResults.sort; the app only sorts in
// descending order.
package io.realm;

public enum Sort {
	DESCENDING
}
