// Stand-in for Realm's io.realm.RealmConfiguration and its Builder, as DBUtil builds it: the name
// selects the in-memory store, the schema version and migration apply when a store of that name
// was opened with a lower version.
package io.realm;

public class RealmConfiguration {

	final String mName;
	final long mSchemaVersion;
	final RealmMigration mMigration;
	final boolean mDeleteRealmIfMigrationNeeded;

	private RealmConfiguration(Builder builder) {
		mName = builder.mName;
		mSchemaVersion = builder.mSchemaVersion;
		mMigration = builder.mMigration;
		mDeleteRealmIfMigrationNeeded = builder.mDeleteRealmIfMigrationNeeded;
	}

	public static class Builder {
		private String mName = "default.realm";
		private long mSchemaVersion;
		private RealmMigration mMigration;
		private boolean mDeleteRealmIfMigrationNeeded;

		public Builder() {
		}

		public Builder name(String name) {
			mName = name;
			return this;
		}

		public Builder schemaVersion(long schemaVersion) {
			mSchemaVersion = schemaVersion;
			return this;
		}

		public Builder migration(RealmMigration migration) {
			mMigration = migration;
			return this;
		}

		public Builder deleteRealmIfMigrationNeeded() {
			mDeleteRealmIfMigrationNeeded = true;
			return this;
		}

		public RealmConfiguration build() {
			return new RealmConfiguration(this);
		}
	}
}
