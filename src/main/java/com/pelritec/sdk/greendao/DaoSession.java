/*
 * Builds one PelriTecGoogleBeanDao per session from the master's registered config.
 */
package com.pelritec.sdk.greendao;

import com.pelritec.sdk.model.PelriTecGoogleBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The session of the SDK's database: insert, delete and loadAll of its entities.
 */
public class DaoSession extends AbstractDaoSession {

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned so that each session gets its own identity scope without changing the master's.
        // The master must have registered this DAO; otherwise get returns null and this throws
        // NullPointerException.
        DaoConfig beanDaoConfig = daoConfigMap.get(PelriTecGoogleBeanDao.class).clone();
        beanDaoConfig.initIdentityScope(type);
        registerDao(PelriTecGoogleBean.class, new PelriTecGoogleBeanDao(beanDaoConfig, this));
    }
}
