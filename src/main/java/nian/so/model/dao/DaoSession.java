/*
 * Builds one DAO per entity from the master's config map. Each config is cloned so this session's
 * identity scope is kept apart from other sessions, then given the requested scope type. Each DAO
 * is registered under its entity class so generic session calls can find it. clear empties all
 * three identity scopes, so later loads read rows from the database instead of returning cached
 * objects.
 */
package nian.so.model.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import nian.so.model.Dream;
import nian.so.model.LocalUser;
import nian.so.model.Step;

/**
 * Holds one DAO per entity of the nian.db schema, sharing one identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dreamDaoConfig;
    private final DaoConfig localUserDaoConfig;
    private final DaoConfig stepDaoConfig;

    private final DreamDao dreamDao;
    private final LocalUserDao localUserDao;
    private final StepDao stepDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Expects DaoMaster to have registered DreamDao. Otherwise get returns null and clone
        // throws.
        dreamDaoConfig = daoConfigMap.get(DreamDao.class).clone();
        dreamDaoConfig.initIdentityScope(type);

        localUserDaoConfig = daoConfigMap.get(LocalUserDao.class).clone();
        localUserDaoConfig.initIdentityScope(type);

        stepDaoConfig = daoConfigMap.get(StepDao.class).clone();
        stepDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config has an identity scope, since the DAO uses that
        // config.
        dreamDao = new DreamDao(dreamDaoConfig, this);
        localUserDao = new LocalUserDao(localUserDaoConfig, this);
        stepDao = new StepDao(stepDaoConfig, this);

        registerDao(Dream.class, dreamDao);
        registerDao(LocalUser.class, localUserDao);
        registerDao(Step.class, stepDao);
    }

    /**
     * Only the caches are emptied; objects already handed out keep their current values.
     */
    public void clear() {
        dreamDaoConfig.clearIdentityScope();
        localUserDaoConfig.clearIdentityScope();
        stepDaoConfig.clearIdentityScope();
    }

    public DreamDao getDreamDao() {
        return dreamDao;
    }

    public LocalUserDao getLocalUserDao() {
        return localUserDao;
    }

    public StepDao getStepDao() {
        return stepDao;
    }
}
