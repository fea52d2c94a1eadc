/*
 * The greenDAO entry point for the app's database. Building a DaoMaster registers
 * MyAllFileDbBeanDao's config in daoConfigMap, and each newSession passes that map to a
 * DaoSession, which builds the DAOs. The nested helpers open the Database that the constructor
 * needs. OpenHelper creates the table for a new database. DevOpenHelper handles any version change
 * by dropping the table and creating it again, so the stored rows are lost.
 */
package com.melsanor.kan_dian.db;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the app's greenDAO schema (version 1): creates its one table, MyAllFileDbBean, and
 * opens sessions on it.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Both AbstractDaoMaster and DatabaseOpenHelper receive this value. Raising it makes an
     * existing database go through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        MyAllFileDbBeanDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        MyAllFileDbBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, which newSession hands to every DaoSession. A DAO that
        // is not registered here has no config in any session.
        registerDaoClass(MyAllFileDbBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope means that within one session, rows loaded with the same key come back as
        // the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables on first open. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Runs only when the database file is new, so creating without IF NOT EXISTS cannot
            // hit an existing table.
            createAllTables(db, false);
        }
    }

    /** For development: a schema change drops the tables and creates them anew. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Dropping with ifExists true keeps this from failing when the table is absent. Every
            // stored row is lost before onCreate builds an empty table.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
