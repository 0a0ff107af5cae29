// Stand-in for Realm's io.realm.RealmObject: the base class of the model classes Realm stores
// (Feed, RssSource). The in-memory Realm stand-in reads and copies their fields by reflection.
package io.realm;

public abstract class RealmObject {
}
