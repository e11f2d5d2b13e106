/*
 * Process-wide holder of the database session and its dream, step and local-user DAOs. getInstance
 * lazily creates the single shared object. initDaoSession opens the database through
 * GreenDaoContext, takes the DAOs from the session and makes sure one local user row exists.
 * Callers use checkDao to build the session on demand and isNullFile to test whether setup worked.
 * Failures are logged and posted as a DBErrorEvent rather than thrown.
 */
package nian.so.model;

import android.content.Context;

import com.google.gson.Gson;

import java.util.List;

import nian.so.event.DBErrorEvent;
import nian.so.model.dao.DaoMaster;
import nian.so.model.dao.DaoSession;
import nian.so.model.dao.DreamDao;
import nian.so.model.dao.LocalUserDao;
import nian.so.model.dao.StepDao;

import org.greenrobot.eventbus.EventBus;

import app.util2.AppHelper;

public class NianStore {

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built object to other
     * threads.
     */
    private static volatile NianStore instance;
    private static final String DATABASE_NAME = "nian.db";
    private DaoSession session;
    DreamDao dreamDao;
    StepDao stepDao;
    LocalUserDao userDao;
    Gson gson = new Gson();

    private void checkLocalUser() {
        List<LocalUser> allUsers = userDao.loadAll();
        // A null list skips the insert; only an empty table gets the blank default user.
        if (allUsers != null && allUsers.size() == 0) {
            LocalUser localUser = new LocalUser();
            localUser.name = "";
            localUser.image = "";
            // Stored in seconds, e.g. 1234567890123 ms becomes 1234567890.
            localUser.createAt = System.currentTimeMillis() / 1000L;
            userDao.insert(localUser);
        }
    }

    public static NianStore getInstance() {
        if (instance == null) {
            synchronized (NianStore.class) {
                if (instance == null) {
                    instance = new NianStore();
                }
            }
        }
        return instance;
    }

    private NianStore() {

    }

    public void checkDao() {
        // Rebuilds if any DAO is missing, but initDaoSession does nothing once session is set.
        if (session == null || stepDao == null || dreamDao == null || userDao == null) {
            initDaoSession();
        }
    }

    public void initDaoSession() {
        initDaoSession(AppHelper.getAppContext());
    }

    public boolean isNullFile() {
        return (null == session || dreamDao == null);
    }

    public StepDao queryStepDao(){
        return stepDao;
    }

    /**
     * Guarded by session == null, so a later call after a successful setup has no effect.
     */
    public void initDaoSession(Context context) {
        try {
            if (session == null) {
                GreenDaoContext greenDaoContext = new GreenDaoContext(context);
                // A schema upgrade keeps the stored tables and rows: this helper drops nothing.
                DaoMaster.OpenHelper openHelper = new DaoMaster.OpenHelper(greenDaoContext, DATABASE_NAME, null) {};
                DaoMaster daoMaster = new DaoMaster(openHelper.getWritableDb());
                session = daoMaster.newSession();
                dreamDao = session.getDreamDao();
                stepDao = session.getStepDao();
                userDao = session.getLocalUserDao();

                // Must run after userDao is assigned, because checkLocalUser reads it.
                checkLocalUser();
            }
        } catch (Exception e) {
            Object[] args = {e};
            e.printStackTrace();
            e.getMessage();
            AppHelper.log(args);
            // The event is posted only if the exception has a message. If the failure came before
            // session was assigned, session stays null, which isNullFile reports and checkDao
            // retries.
            if (e.getMessage() != null) {
                EventBus.getDefault().post(new DBErrorEvent(e.getMessage()));
            }
        }
    }
}
