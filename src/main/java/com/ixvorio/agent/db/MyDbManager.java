/*
 * Builds an xUtils DaoConfig for the SQLite file ixvorio.db at schema version 2 and passes it to
 * x.getDb, returning the resulting DbManager or propagating DbException.
 */
package com.ixvorio.agent.db;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class MyDbManager {
    public static DbManager getDbManager() throws DbException {
        return x.getDb(new DbManager.DaoConfig()
                .setDbName("ixvorio.db")
                .setDbVersion(2)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // Write-ahead logging lets readers proceed while a write is in progress on
                        // the same database.
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                }));
    }
}
