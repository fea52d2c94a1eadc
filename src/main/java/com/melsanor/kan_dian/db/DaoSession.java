/*
 * Opens a greenDAO session that owns the one MyAllFileDbBeanDao, built from a shared per-DAO
 * config map. It registers that DAO so that session calls taking a MyAllFileDbBean entity are
 * routed to it.
 */
package com.melsanor.kan_dian.db;

import com.melsanor.kan_dian.ui.download.bean.MyAllFileDbBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 管理生成DAO的所有对象并引用它们的类。
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig myAllFileDbBeanDaoConfig;

    private final MyAllFileDbBeanDao myAllFileDbBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope created next private to this session; the map must hold
        // an entry for MyAllFileDbBeanDao or this line throws.
        myAllFileDbBeanDaoConfig = daoConfigMap.get(MyAllFileDbBeanDao.class).clone();
        myAllFileDbBeanDaoConfig.initIdentityScope(type);

        myAllFileDbBeanDao = new MyAllFileDbBeanDao(myAllFileDbBeanDaoConfig, this);

        registerDao(MyAllFileDbBean.class, myAllFileDbBeanDao);
    }

    public void clear() {
        // Empties the identity cache so that later loads read rows from the database instead of
        // returning cached entities.
        myAllFileDbBeanDaoConfig.clearIdentityScope();
    }

    public MyAllFileDbBeanDao getMyAllFileDbBeanDao() {
        return myAllFileDbBeanDao;
    }

}
