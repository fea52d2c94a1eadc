package com.melsanor.kan_dian.db.utils;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.melsanor.kan_dian.db.DaoMaster;
import com.melsanor.kan_dian.db.DaoSession;
import com.melsanor.kan_dian.db.MyAllFileDbBeanDao;

/**
 * The app's local database ("kandian.db"): the offline video downloads. The Application calls
 * init; getInstance() opens it itself if that has not happened yet.
 */
public class DbHelper {
    private static final String DB_NAME = "kandian.db";
    private static final DbHelper INSTANCE = new DbHelper();

    public static DaoSession mDaoSession;

    private DbHelper() {
    }

    public static synchronized void init(Context context) {
        if (mDaoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
            mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
    }

    public static DbHelper getInstance() {
        if (mDaoSession == null) {
            init(Utils.getApp());
        }
        return INSTANCE;
    }

    public MyAllFileDbBeanDao getAllFileDbBeanDao() {
        return mDaoSession.getMyAllFileDbBeanDao();
    }
}
