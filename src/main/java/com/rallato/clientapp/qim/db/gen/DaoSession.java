/*
 * Builds one working set of the seven DAOs from the configs that DaoMaster registered. Each config
 * is cloned before its identity scope is initialised, so every session keeps its own entity cache
 * instead of sharing the master's template. Each DAO is then registered under its entity class so
 * that generic session operations can route an entity to its DAO. clear empties all seven caches,
 * and the getters hand out the DAOs built here.
 */
package com.rallato.clientapp.qim.db.gen;

import com.rallato.clientapp.qim.api.account.bean.QAccount;
import com.rallato.clientapp.qim.api.face.bean.QFace;
import com.rallato.clientapp.qim.api.face.bean.QFaceGroup;
import com.rallato.clientapp.qim.api.group.bean.QGroup;
import com.rallato.clientapp.qim.api.group.bean.QGroupMember;
import com.rallato.clientapp.qim.api.msg.bean.QSelfCustomMsgBean;
import com.rallato.clientapp.qim.api.session.bean.QSessionLocal;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies: the DAOs below are built from them, and clear resets their
     * caches.
     */
    private final DaoConfig qAccountDaoConfig;
    private final DaoConfig qFaceDaoConfig;
    private final DaoConfig qFaceGroupDaoConfig;
    private final DaoConfig qGroupDaoConfig;
    private final DaoConfig qGroupMemberDaoConfig;
    private final DaoConfig qSelfCustomMsgBeanDaoConfig;
    private final DaoConfig qSessionLocalDaoConfig;

    private final QAccountDao qAccountDao;
    private final QFaceDao qFaceDao;
    private final QFaceGroupDao qFaceGroupDao;
    private final QGroupDao qGroupDao;
    private final QGroupMemberDao qGroupMemberDao;
    private final QSelfCustomMsgBeanDao qSelfCustomMsgBeanDao;
    private final QSessionLocalDao qSessionLocalDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for any DAO class that DaoMaster never registered, and clone would then
        // throw. The type, such as Session or None, decides whether loaded entities are cached.
        qAccountDaoConfig = daoConfigMap.get(QAccountDao.class).clone();
        qAccountDaoConfig.initIdentityScope(type);

        qFaceDaoConfig = daoConfigMap.get(QFaceDao.class).clone();
        qFaceDaoConfig.initIdentityScope(type);

        qFaceGroupDaoConfig = daoConfigMap.get(QFaceGroupDao.class).clone();
        qFaceGroupDaoConfig.initIdentityScope(type);

        qGroupDaoConfig = daoConfigMap.get(QGroupDao.class).clone();
        qGroupDaoConfig.initIdentityScope(type);

        qGroupMemberDaoConfig = daoConfigMap.get(QGroupMemberDao.class).clone();
        qGroupMemberDaoConfig.initIdentityScope(type);

        qSelfCustomMsgBeanDaoConfig = daoConfigMap.get(QSelfCustomMsgBeanDao.class).clone();
        qSelfCustomMsgBeanDaoConfig.initIdentityScope(type);

        qSessionLocalDaoConfig = daoConfigMap.get(QSessionLocalDao.class).clone();
        qSessionLocalDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has its scope, and each one receives its own
        // config together with this session.
        qAccountDao = new QAccountDao(qAccountDaoConfig, this);
        qFaceDao = new QFaceDao(qFaceDaoConfig, this);
        qFaceGroupDao = new QFaceGroupDao(qFaceGroupDaoConfig, this);
        qGroupDao = new QGroupDao(qGroupDaoConfig, this);
        qGroupMemberDao = new QGroupMemberDao(qGroupMemberDaoConfig, this);
        qSelfCustomMsgBeanDao = new QSelfCustomMsgBeanDao(qSelfCustomMsgBeanDaoConfig, this);
        qSessionLocalDao = new QSessionLocalDao(qSessionLocalDaoConfig, this);

        // Maps each entity class to its DAO so that calls keyed by an entity object find the right
        // DAO; a class not registered here cannot be handled that way.
        registerDao(QAccount.class, qAccountDao);
        registerDao(QFace.class, qFaceDao);
        registerDao(QFaceGroup.class, qFaceGroupDao);
        registerDao(QGroup.class, qGroupDao);
        registerDao(QGroupMember.class, qGroupMemberDao);
        registerDao(QSelfCustomMsgBean.class, qSelfCustomMsgBeanDao);
        registerDao(QSessionLocal.class, qSessionLocalDao);
    }
    
    /**
     * Drops the cached entities in all seven scopes, so the next load reads from the database
     * again; this matters after rows change outside these DAOs.
     */
    public void clear() {
        qAccountDaoConfig.clearIdentityScope();
        qFaceDaoConfig.clearIdentityScope();
        qFaceGroupDaoConfig.clearIdentityScope();
        qGroupDaoConfig.clearIdentityScope();
        qGroupMemberDaoConfig.clearIdentityScope();
        qSelfCustomMsgBeanDaoConfig.clearIdentityScope();
        qSessionLocalDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same DAO instance for the session's whole life.
     */
    public QAccountDao getQAccountDao() {
        return qAccountDao;
    }

    public QFaceDao getQFaceDao() {
        return qFaceDao;
    }

    public QFaceGroupDao getQFaceGroupDao() {
        return qFaceGroupDao;
    }

    public QGroupDao getQGroupDao() {
        return qGroupDao;
    }

    public QGroupMemberDao getQGroupMemberDao() {
        return qGroupMemberDao;
    }

    public QSelfCustomMsgBeanDao getQSelfCustomMsgBeanDao() {
        return qSelfCustomMsgBeanDao;
    }

    public QSessionLocalDao getQSessionLocalDao() {
        return qSessionLocalDao;
    }

}
