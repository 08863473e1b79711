/*
 * Builds and holds one greenDAO DAO for each of the eight entity types over a single Database.
 * Each DAO is registered with the AbstractDaoSession base, so generic session calls keyed by
 * entity class reach the right DAO. Each DAO gets its own copy of the shared DaoConfig, with an
 * identity scope of the requested type, so cached entity instances belong to this session only.
 * clear empties those scopes, and the getters hand out the same DAO instances for the life of the
 * session.
 */
package cn.com.telnevan.i.gen;

import cn.com.telnevan.i.bean.products.User;
import cn.com.telnevan.i.dao.CourseSearchHistory;
import cn.com.telnevan.i.dao.CwsHtmlRecord;
import cn.com.telnevan.i.dao.CwsObjRecord;
import cn.com.telnevan.i.dao.CwsPlayRecord;
import cn.com.telnevan.i.dao.CwsScoRecord;
import cn.com.telnevan.i.dao.CwsTimeRecord;
import cn.com.telnevan.i.dao.QaSearchHistory;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies; their identity scopes are what clear empties.
     */
    private final DaoConfig userDaoConfig;
    private final DaoConfig courseSearchHistoryDaoConfig;
    private final DaoConfig cwsHtmlRecordDaoConfig;
    private final DaoConfig cwsObjRecordDaoConfig;
    private final DaoConfig cwsPlayRecordDaoConfig;
    private final DaoConfig cwsScoRecordDaoConfig;
    private final DaoConfig cwsTimeRecordDaoConfig;
    private final DaoConfig qaSearchHistoryDaoConfig;

    /**
     * Created once in the constructor and returned unchanged by the getters.
     */
    private final UserDao userDao;
    private final CourseSearchHistoryDao courseSearchHistoryDao;
    private final CwsHtmlRecordDao cwsHtmlRecordDao;
    private final CwsObjRecordDao cwsObjRecordDao;
    private final CwsPlayRecordDao cwsPlayRecordDao;
    private final CwsScoRecordDao cwsScoRecordDao;
    private final CwsTimeRecordDao cwsTimeRecordDao;
    private final QaSearchHistoryDao qaSearchHistoryDao;

    /**
     * daoConfigMap must hold an entry for all eight DAO classes; a missing one makes get return
     * null and the clone call throw.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the shared template config in the map unchanged,
        // so another session built from the same map starts with its own scope. type decides what
        // kind of scope, if any, is set up.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        courseSearchHistoryDaoConfig = daoConfigMap.get(CourseSearchHistoryDao.class).clone();
        courseSearchHistoryDaoConfig.initIdentityScope(type);

        cwsHtmlRecordDaoConfig = daoConfigMap.get(CwsHtmlRecordDao.class).clone();
        cwsHtmlRecordDaoConfig.initIdentityScope(type);

        cwsObjRecordDaoConfig = daoConfigMap.get(CwsObjRecordDao.class).clone();
        cwsObjRecordDaoConfig.initIdentityScope(type);

        cwsPlayRecordDaoConfig = daoConfigMap.get(CwsPlayRecordDao.class).clone();
        cwsPlayRecordDaoConfig.initIdentityScope(type);

        cwsScoRecordDaoConfig = daoConfigMap.get(CwsScoRecordDao.class).clone();
        cwsScoRecordDaoConfig.initIdentityScope(type);

        cwsTimeRecordDaoConfig = daoConfigMap.get(CwsTimeRecordDao.class).clone();
        cwsTimeRecordDaoConfig.initIdentityScope(type);

        qaSearchHistoryDaoConfig = daoConfigMap.get(QaSearchHistoryDao.class).clone();
        qaSearchHistoryDaoConfig.initIdentityScope(type);

        // Each DAO receives its cloned config and this session, and is built only after all
        // configs are ready.
        userDao = new UserDao(userDaoConfig, this);
        courseSearchHistoryDao = new CourseSearchHistoryDao(courseSearchHistoryDaoConfig, this);
        cwsHtmlRecordDao = new CwsHtmlRecordDao(cwsHtmlRecordDaoConfig, this);
        cwsObjRecordDao = new CwsObjRecordDao(cwsObjRecordDaoConfig, this);
        cwsPlayRecordDao = new CwsPlayRecordDao(cwsPlayRecordDaoConfig, this);
        cwsScoRecordDao = new CwsScoRecordDao(cwsScoRecordDaoConfig, this);
        cwsTimeRecordDao = new CwsTimeRecordDao(cwsTimeRecordDaoConfig, this);
        qaSearchHistoryDao = new QaSearchHistoryDao(qaSearchHistoryDaoConfig, this);

        // Registration maps each entity class to its DAO, which the base class's class-keyed
        // methods use to decide where to send an entity.
        registerDao(User.class, userDao);
        registerDao(CourseSearchHistory.class, courseSearchHistoryDao);
        registerDao(CwsHtmlRecord.class, cwsHtmlRecordDao);
        registerDao(CwsObjRecord.class, cwsObjRecordDao);
        registerDao(CwsPlayRecord.class, cwsPlayRecordDao);
        registerDao(CwsScoRecord.class, cwsScoRecordDao);
        registerDao(CwsTimeRecord.class, cwsTimeRecordDao);
        registerDao(QaSearchHistory.class, qaSearchHistoryDao);
    }
    
    /**
     * Drops cached instances from each identity scope, so later loads read rows from the database
     * instead of returning objects already held. Database rows are not affected.
     */
    public void clear() {
        userDaoConfig.clearIdentityScope();
        courseSearchHistoryDaoConfig.clearIdentityScope();
        cwsHtmlRecordDaoConfig.clearIdentityScope();
        cwsObjRecordDaoConfig.clearIdentityScope();
        cwsPlayRecordDaoConfig.clearIdentityScope();
        cwsScoRecordDaoConfig.clearIdentityScope();
        cwsTimeRecordDaoConfig.clearIdentityScope();
        qaSearchHistoryDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the DAO made in the constructor; none creates a new one.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    public CourseSearchHistoryDao getCourseSearchHistoryDao() {
        return courseSearchHistoryDao;
    }

    public CwsHtmlRecordDao getCwsHtmlRecordDao() {
        return cwsHtmlRecordDao;
    }

    public CwsObjRecordDao getCwsObjRecordDao() {
        return cwsObjRecordDao;
    }

    public CwsPlayRecordDao getCwsPlayRecordDao() {
        return cwsPlayRecordDao;
    }

    public CwsScoRecordDao getCwsScoRecordDao() {
        return cwsScoRecordDao;
    }

    public CwsTimeRecordDao getCwsTimeRecordDao() {
        return cwsTimeRecordDao;
    }

    public QaSearchHistoryDao getQaSearchHistoryDao() {
        return qaSearchHistoryDao;
    }

}
