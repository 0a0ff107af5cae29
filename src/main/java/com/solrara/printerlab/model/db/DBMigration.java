/*
 * Supplies the migration hook for the Realm database: it stores the two version numbers it is
 * built with, and when Realm calls migrate it only looks up the PushPaymentInfo schema entry.
 */
package com.solrara.printerlab.model.db;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public class DBMigration implements RealmMigration {

    // DB version
    private static final int DB_V_0 = 0;
    private static final int DB_V_1 = 1;

    private int mOldVersion;
    private int mCurrentVersion;


    public DBMigration(int oldVersion, int currentVersion) {
        mOldVersion = oldVersion;
        mCurrentVersion = currentVersion;
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        realm.getSchema().get("PushPaymentInfo");
    }
}
