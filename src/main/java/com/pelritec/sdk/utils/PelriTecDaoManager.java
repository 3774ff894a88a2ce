/*
 * Keeps one process-wide manager that opens pelritec_google.db lazily and hands out a single
 * DaoSession until closeConnection drops it. The expected order is getInstance, then
 * getDaoSession, then closeConnection. After a close, the next getDaoSession opens a new helper
 * and session.
 */
package com.pelritec.sdk.utils;

import android.content.Context;

import com.pelritec.sdk.greendao.DaoMaster;
import com.pelritec.sdk.greendao.DaoSession;

/**
 * Opens the SDK's purchase database on demand; callers close it after each operation.
 */
public class PelriTecDaoManager {
    private static final String DB_NAME = "pelritec_google.db";
    private static PelriTecDaoManager instance;
    private Context context;
    private DaoMaster.OpenHelper helper;
    private DaoSession daoSession;

    public static synchronized PelriTecDaoManager getInstance(Context context) {
        if (instance == null) {
            instance = new PelriTecDaoManager();
        }
        // Always replaced with the application context, so the manager never holds on to the
        // activity that was passed in.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            helper = new DaoMaster.OpenHelper(context, DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }

    public synchronized void closeConnection() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        // Clearing the session makes the next getDaoSession open the database again instead of
        // handing back a closed one.
        daoSession = null;
    }
}
