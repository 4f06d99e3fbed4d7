/*
 * Builds one greenDAO session over a single database and holds its DAOs. The constructor takes a
 * shared map of per-entity DaoConfig objects. For each entity it clones the config, gives the
 * clone an identity scope of the requested type, builds the matching DAO from it, and registers
 * that DAO under its entity class. The 26 DAOs then live as long as the session and are handed out
 * through plain getters, while clear() empties every cloned config's identity scope at once.
 * Config fields, DAO fields, constructor steps, registrations, clear() calls and getters run in
 * parallel, one per entity, so a new entity needs an entry in all six places.
 */
package com.rallato.greendao.greendao;

import com.rallato.greendao.ContractApprove.ContractApproveLocalBean;
import com.rallato.greendao.UserAndCompanyBean;
import com.rallato.greendao.common.PondData;
import com.rallato.greendao.contact.ApplyState;
import com.rallato.greendao.contact.UserAddressBookModel;
import com.rallato.greendao.email.EmailAccountBean;
import com.rallato.greendao.email.EmailContactAccountBean;
import com.rallato.greendao.email.EmailDetailBean;
import com.rallato.greendao.email.EmailDetailTidyBean;
import com.rallato.greendao.email.EmailFolderTypeBean;
import com.rallato.greendao.email.EmailServiceBean;
import com.rallato.greendao.email.SaveEmialCount;
import com.rallato.greendao.history.SearchItem;
import com.rallato.greendao.login.ConsultantInfoModel;
import com.rallato.greendao.login.LoginCompany;
import com.rallato.greendao.login.LoginUserInfo;
import com.rallato.greendao.login.LoginUserModel;
import com.rallato.greendao.login.QzdDirectorLendInfo;
import com.rallato.greendao.login.RoleVo;
import com.rallato.greendao.login.UserPermissionBean;
import com.rallato.greendao.login.VirtualUserInfoModel;
import com.rallato.greendao.market.CartGoodsDetailBean;
import com.rallato.greendao.market.GoodsDetailBean;
import com.rallato.greendao.resource.ResourceData;
import com.rallato.greendao.video.CurrentPlayVideo;
import com.rallato.greendao.video.VideoPlayerPosition;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * This class is responsible for both creating and accessing the data objects
 * (a.k.a. Data Access Objects) of your available greenDAO entities.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * 以下为数据库存储
     */
    private final DaoConfig contractApproveLocalBeanDaoConfig;
    /**
     * Each config field holds this session's own clone, not the object in the caller's map. The
     * identity scope lives on the clone, which is why clear() works through these fields rather
     * than through the DAOs.
     */
    private final DaoConfig userAndCompanyBeanDaoConfig;
    private final DaoConfig pondDataDaoConfig;
    private final DaoConfig applyStateDaoConfig;
    private final DaoConfig userAddressBookModelDaoConfig;
    private final DaoConfig emailAccountBeanDaoConfig;
    private final DaoConfig emailContactAccountBeanDaoConfig;
    private final DaoConfig emailDetailBeanDaoConfig;
    private final DaoConfig emailDetailTidyBeanDaoConfig;
    private final DaoConfig emailFolderTypeBeanDaoConfig;
    private final DaoConfig emailServiceBeanDaoConfig;
    private final DaoConfig saveEmialCountDaoConfig;
    private final DaoConfig searchItemDaoConfig;
    private final DaoConfig consultantInfoModelDaoConfig;
    private final DaoConfig loginCompanyDaoConfig;
    private final DaoConfig loginUserInfoDaoConfig;
    private final DaoConfig loginUserModelDaoConfig;
    private final DaoConfig qzdDirectorLendInfoDaoConfig;
    private final DaoConfig roleVoDaoConfig;
    private final DaoConfig userPermissionBeanDaoConfig;
    private final DaoConfig virtualUserInfoModelDaoConfig;
    private final DaoConfig cartGoodsDetailBeanDaoConfig;
    private final DaoConfig goodsDetailBeanDaoConfig;
    private final DaoConfig resourceDataDaoConfig;
    private final DaoConfig currentPlayVideoDaoConfig;
    private final DaoConfig videoPlayerPositionDaoConfig;


    //合同模块
    private final ContractApproveLocalBeanDao contractApproveLocalBeanDao;
    /**
     * Each DAO field is final and set once in the constructor from the config field of the same
     * entity, so a DAO and its config share one identity scope for the whole life of the session.
     */
    private final UserAndCompanyBeanDao userAndCompanyBeanDao;
    private final PondDataDao pondDataDao;
    private final ApplyStateDao applyStateDao;

    private final UserAddressBookModelDao userAddressBookModelDao;
    private final EmailAccountBeanDao emailAccountBeanDao;
    //收件人地址
    private final EmailContactAccountBeanDao emailContactAccountBeanDao;
    //邮件详情
    private final EmailDetailBeanDao emailDetailBeanDao;
    private final EmailDetailTidyBeanDao emailDetailTidyBeanDao;
    //邮箱类型
    private final EmailFolderTypeBeanDao emailFolderTypeBeanDao;
    //邮箱服务
    private final EmailServiceBeanDao emailServiceBeanDao;
    private final SaveEmialCountDao saveEmialCountDao;

    //搜索历史记录
    private final SearchItemDao searchItemDao;

    //咨询顾问
    private final ConsultantInfoModelDao consultantInfoModelDao;

    //当前登录用户信息存储
    private final LoginCompanyDao loginCompanyDao;
    private final LoginUserInfoDao loginUserInfoDao;
    private final LoginUserModelDao loginUserModelDao;
    private final QzdDirectorLendInfoDao qzdDirectorLendInfoDao;
    private final RoleVoDao roleVoDao;
    private final UserPermissionBeanDao userPermissionBeanDao;
    private final VirtualUserInfoModelDao virtualUserInfoModelDao;

    //购物车列表
    private final CartGoodsDetailBeanDao cartGoodsDetailBeanDao;
    private final GoodsDetailBeanDao goodsDetailBeanDao;

    private final ResourceDataDao resourceDataDao;
    //视频播放记录
    private final CurrentPlayVideoDao currentPlayVideoDao;
    private final VideoPlayerPositionDao videoPlayerPositionDao;

    /**
     * Precondition: daoConfigMap must hold a config for each of the 26 DAO classes. A missing key
     * makes get return null, and the chained clone() then throws a NullPointerException, so no
     * session is built. The type argument decides caching: with IdentityScopeType.Session each DAO
     * keeps loaded entities by key, and with None no scope is made, so every load builds a fresh
     * object.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>
                              daoConfigMap) {
        // The superclass keeps db as the database for every DAO of this session and holds the
        // class-to-DAO registry that the registerDao calls at the end fill in.
        super(db);

        // Cloning keeps this session's identity scope off the shared map entry, so two sessions
        // built from the same map do not hand out each other's cached entities.
        contractApproveLocalBeanDaoConfig = daoConfigMap.get(ContractApproveLocalBeanDao.class)
                .clone();
        // The scope must exist before the DAO is constructed below, because the DAO takes its
        // identity scope from the config when it is created. Calling initIdentityScope after that
        // would leave the DAO with no cache while clear() still cleared the config's scope.
        contractApproveLocalBeanDaoConfig.initIdentityScope(type);

        userAndCompanyBeanDaoConfig = daoConfigMap.get(UserAndCompanyBeanDao.class).clone();
        userAndCompanyBeanDaoConfig.initIdentityScope(type);

        pondDataDaoConfig = daoConfigMap.get(PondDataDao.class).clone();
        pondDataDaoConfig.initIdentityScope(type);

        applyStateDaoConfig = daoConfigMap.get(ApplyStateDao.class).clone();
        applyStateDaoConfig.initIdentityScope(type);

        userAddressBookModelDaoConfig = daoConfigMap.get(UserAddressBookModelDao.class).clone();
        userAddressBookModelDaoConfig.initIdentityScope(type);

        emailAccountBeanDaoConfig = daoConfigMap.get(EmailAccountBeanDao.class).clone();
        emailAccountBeanDaoConfig.initIdentityScope(type);

        // This is the same clone-then-scope pair as above. Order between entities does not matter,
        // but each pair has to finish before its DAO is built further down.
        emailContactAccountBeanDaoConfig = daoConfigMap.get(EmailContactAccountBeanDao.class).clone();
        emailContactAccountBeanDaoConfig.initIdentityScope(type);

        emailDetailBeanDaoConfig = daoConfigMap.get(EmailDetailBeanDao.class).clone();
        emailDetailBeanDaoConfig.initIdentityScope(type);

        emailDetailTidyBeanDaoConfig = daoConfigMap.get(EmailDetailTidyBeanDao.class).clone();
        emailDetailTidyBeanDaoConfig.initIdentityScope(type);

        emailFolderTypeBeanDaoConfig = daoConfigMap.get(EmailFolderTypeBeanDao.class).clone();
        emailFolderTypeBeanDaoConfig.initIdentityScope(type);

        emailServiceBeanDaoConfig = daoConfigMap.get(EmailServiceBeanDao.class).clone();
        emailServiceBeanDaoConfig.initIdentityScope(type);

        saveEmialCountDaoConfig = daoConfigMap.get(SaveEmialCountDao.class).clone();
        saveEmialCountDaoConfig.initIdentityScope(type);

        searchItemDaoConfig = daoConfigMap.get(SearchItemDao.class).clone();
        searchItemDaoConfig.initIdentityScope(type);

        consultantInfoModelDaoConfig = daoConfigMap.get(ConsultantInfoModelDao.class).clone();
        consultantInfoModelDaoConfig.initIdentityScope(type);

        loginCompanyDaoConfig = daoConfigMap.get(LoginCompanyDao.class).clone();
        loginCompanyDaoConfig.initIdentityScope(type);

        loginUserInfoDaoConfig = daoConfigMap.get(LoginUserInfoDao.class).clone();
        loginUserInfoDaoConfig.initIdentityScope(type);

        loginUserModelDaoConfig = daoConfigMap.get(LoginUserModelDao.class).clone();
        loginUserModelDaoConfig.initIdentityScope(type);

        qzdDirectorLendInfoDaoConfig = daoConfigMap.get(QzdDirectorLendInfoDao.class).clone();
        qzdDirectorLendInfoDaoConfig.initIdentityScope(type);

        roleVoDaoConfig = daoConfigMap.get(RoleVoDao.class).clone();
        roleVoDaoConfig.initIdentityScope(type);

        userPermissionBeanDaoConfig = daoConfigMap.get(UserPermissionBeanDao.class).clone();
        userPermissionBeanDaoConfig.initIdentityScope(type);

        virtualUserInfoModelDaoConfig = daoConfigMap.get(VirtualUserInfoModelDao.class).clone();
        virtualUserInfoModelDaoConfig.initIdentityScope(type);

        cartGoodsDetailBeanDaoConfig = daoConfigMap.get(CartGoodsDetailBeanDao.class).clone();
        cartGoodsDetailBeanDaoConfig.initIdentityScope(type);

        goodsDetailBeanDaoConfig = daoConfigMap.get(GoodsDetailBeanDao.class).clone();
        goodsDetailBeanDaoConfig.initIdentityScope(type);

        resourceDataDaoConfig = daoConfigMap.get(ResourceDataDao.class).clone();
        resourceDataDaoConfig.initIdentityScope(type);

        currentPlayVideoDaoConfig = daoConfigMap.get(CurrentPlayVideoDao.class).clone();
        currentPlayVideoDaoConfig.initIdentityScope(type);

        videoPlayerPositionDaoConfig = daoConfigMap.get(VideoPlayerPositionDao.class).clone();
        videoPlayerPositionDaoConfig.initIdentityScope(type);

        // Every DAO gets its own cloned config plus this session, so the DAO can reach back to the
        // session it belongs to rather than to any other one.
        contractApproveLocalBeanDao = new ContractApproveLocalBeanDao(
                contractApproveLocalBeanDaoConfig, this);
        userAndCompanyBeanDao = new UserAndCompanyBeanDao(userAndCompanyBeanDaoConfig, this);
        pondDataDao = new PondDataDao(pondDataDaoConfig, this);
        applyStateDao = new ApplyStateDao(applyStateDaoConfig, this);

        userAddressBookModelDao = new UserAddressBookModelDao(userAddressBookModelDaoConfig, this);
        emailAccountBeanDao = new EmailAccountBeanDao(emailAccountBeanDaoConfig, this);
        emailContactAccountBeanDao = new EmailContactAccountBeanDao(emailContactAccountBeanDaoConfig, this);
        emailDetailBeanDao = new EmailDetailBeanDao(emailDetailBeanDaoConfig, this);
        emailDetailTidyBeanDao = new EmailDetailTidyBeanDao(emailDetailTidyBeanDaoConfig, this);
        emailFolderTypeBeanDao = new EmailFolderTypeBeanDao(emailFolderTypeBeanDaoConfig, this);
        emailServiceBeanDao = new EmailServiceBeanDao(emailServiceBeanDaoConfig, this);
        saveEmialCountDao = new SaveEmialCountDao(saveEmialCountDaoConfig, this);

        searchItemDao = new SearchItemDao(searchItemDaoConfig, this);
        consultantInfoModelDao = new ConsultantInfoModelDao(consultantInfoModelDaoConfig, this);
        loginCompanyDao = new LoginCompanyDao(loginCompanyDaoConfig, this);
        loginUserInfoDao = new LoginUserInfoDao(loginUserInfoDaoConfig, this);
        loginUserModelDao = new LoginUserModelDao(loginUserModelDaoConfig, this);
        qzdDirectorLendInfoDao = new QzdDirectorLendInfoDao(qzdDirectorLendInfoDaoConfig, this);
        roleVoDao = new RoleVoDao(roleVoDaoConfig, this);
        userPermissionBeanDao = new UserPermissionBeanDao(userPermissionBeanDaoConfig, this);
        virtualUserInfoModelDao = new VirtualUserInfoModelDao(virtualUserInfoModelDaoConfig, this);
        cartGoodsDetailBeanDao = new CartGoodsDetailBeanDao(cartGoodsDetailBeanDaoConfig, this);
        goodsDetailBeanDao = new GoodsDetailBeanDao(goodsDetailBeanDaoConfig, this);
        resourceDataDao = new ResourceDataDao(resourceDataDaoConfig, this);
        currentPlayVideoDao = new CurrentPlayVideoDao(currentPlayVideoDaoConfig, this);
        videoPlayerPositionDao = new VideoPlayerPositionDao(videoPlayerPositionDaoConfig, this);
        // Registration maps each entity class to its DAO, so the session-wide methods inherited
        // from AbstractDaoSession, such as insert, update, delete or load, can pick the DAO from
        // the entity's class. For example, insert(anEmailDetailBean) is routed to
        // emailDetailBeanDao. An entity class left out here would still work through its getter,
        // but those session-wide calls would fail with no DAO registered for it.
        registerDao(ContractApproveLocalBean.class, contractApproveLocalBeanDao);
        registerDao(UserAndCompanyBean.class, userAndCompanyBeanDao);
        registerDao(PondData.class, pondDataDao);
        registerDao(ApplyState.class, applyStateDao);
        registerDao(UserAddressBookModel.class, userAddressBookModelDao);
        registerDao(EmailAccountBean.class, emailAccountBeanDao);
        registerDao(EmailContactAccountBean.class, emailContactAccountBeanDao);
        registerDao(EmailDetailBean.class, emailDetailBeanDao);
        registerDao(EmailDetailTidyBean.class, emailDetailTidyBeanDao);
        registerDao(EmailFolderTypeBean.class, emailFolderTypeBeanDao);
        registerDao(EmailServiceBean.class, emailServiceBeanDao);
        registerDao(SaveEmialCount.class, saveEmialCountDao);
        registerDao(SearchItem.class, searchItemDao);
        registerDao(ConsultantInfoModel.class, consultantInfoModelDao);
        registerDao(LoginCompany.class, loginCompanyDao);
        registerDao(LoginUserInfo.class, loginUserInfoDao);
        registerDao(LoginUserModel.class, loginUserModelDao);
        registerDao(QzdDirectorLendInfo.class, qzdDirectorLendInfoDao);
        registerDao(RoleVo.class, roleVoDao);
        registerDao(UserPermissionBean.class, userPermissionBeanDao);
        registerDao(VirtualUserInfoModel.class, virtualUserInfoModelDao);
        registerDao(CartGoodsDetailBean.class, cartGoodsDetailBeanDao);
        registerDao(GoodsDetailBean.class, goodsDetailBeanDao);
        registerDao(ResourceData.class, resourceDataDao);
        registerDao(CurrentPlayVideo.class, currentPlayVideoDao);
        registerDao(VideoPlayerPosition.class, videoPlayerPositionDao);
    }

    /**
     * Empties every identity scope, so later loads read rows from the database again instead of
     * returning instances held in memory. With the Session type, loading key 5 before and after
     * clear() gives two distinct objects. Configs set up with IdentityScopeType.None have no
     * scope, and clearing them does nothing. DAOs, configs and stored rows stay as they were.
     */
    public void clear() {
        // This list has to stay in step with the config fields. A config left out here keeps its
        // cached entities after clear(), so callers would keep seeing old instances for that one
        // entity.
        contractApproveLocalBeanDaoConfig.clearIdentityScope();
        userAndCompanyBeanDaoConfig.clearIdentityScope();
        pondDataDaoConfig.clearIdentityScope();
        applyStateDaoConfig.clearIdentityScope();
        userAddressBookModelDaoConfig.clearIdentityScope();
        emailAccountBeanDaoConfig.clearIdentityScope();
        emailContactAccountBeanDaoConfig.clearIdentityScope();
        emailDetailBeanDaoConfig.clearIdentityScope();
        emailDetailTidyBeanDaoConfig.clearIdentityScope();
        emailFolderTypeBeanDaoConfig.clearIdentityScope();
        emailServiceBeanDaoConfig.clearIdentityScope();
        saveEmialCountDaoConfig.clearIdentityScope();
        searchItemDaoConfig.clearIdentityScope();
        consultantInfoModelDaoConfig.clearIdentityScope();
        loginCompanyDaoConfig.clearIdentityScope();
        loginUserInfoDaoConfig.clearIdentityScope();
        loginUserModelDaoConfig.clearIdentityScope();
        qzdDirectorLendInfoDaoConfig.clearIdentityScope();
        roleVoDaoConfig.clearIdentityScope();
        userPermissionBeanDaoConfig.clearIdentityScope();
        virtualUserInfoModelDaoConfig.clearIdentityScope();
        cartGoodsDetailBeanDaoConfig.clearIdentityScope();
        goodsDetailBeanDaoConfig.clearIdentityScope();
        resourceDataDaoConfig.clearIdentityScope();
        currentPlayVideoDaoConfig.clearIdentityScope();
        videoPlayerPositionDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same final DAO instance on every call. Every caller of this session
     * therefore shares that DAO and, under the Session type, its cached entities.
     */
    public ApplyStateDao getApplyStateDao() {
        return applyStateDao;
    }

    public CartGoodsDetailBeanDao getCartGoodsDetailBeanDao() {
        return cartGoodsDetailBeanDao;
    }

    public ConsultantInfoModelDao getConsultantInfoModelDao() {
        return consultantInfoModelDao;
    }

    public ContractApproveLocalBeanDao getContractApproveLocalBeanDao() {
        return contractApproveLocalBeanDao;
    }

    public CurrentPlayVideoDao getCurrentPlayVideoDao() {
        return currentPlayVideoDao;
    }

    public EmailAccountBeanDao getEmailAccountBeanDao() {
        return emailAccountBeanDao;
    }

    public EmailContactAccountBeanDao getEmailContactAccountBeanDao() {
        return emailContactAccountBeanDao;
    }

    public EmailDetailBeanDao getEmailDetailBeanDao() {
        return emailDetailBeanDao;
    }

    public EmailDetailTidyBeanDao getEmailDetailTidyBeanDao() {
        return emailDetailTidyBeanDao;
    }

    public EmailFolderTypeBeanDao getEmailFolderTypeBeanDao() {
        return emailFolderTypeBeanDao;
    }

    public EmailServiceBeanDao getEmailServiceBeanDao() {
        return emailServiceBeanDao;
    }

    public GoodsDetailBeanDao getGoodsDetailBeanDao() {
        return goodsDetailBeanDao;
    }

    public LoginCompanyDao getLoginCompanyDao() {
        return loginCompanyDao;
    }

    /**
     * Under the Session scope, an entity loaded once is kept by key. If its row is changed by
     * other means, such as raw SQL, loads through this DAO can keep returning the old in-memory
     * object until clear() is called.
     */
    public LoginUserInfoDao getLoginUserInfoDao() {
        return loginUserInfoDao;
    }

    public LoginUserModelDao getLoginUserModelDao() {
        return loginUserModelDao;
    }

    /**
     * The session offers no per-entity clear. Dropping the cached pond data, or any single
     * entity's cache, means clearing all 26 scopes through clear().
     */
    public PondDataDao getPondDataDao() {
        return pondDataDao;
    }

    public QzdDirectorLendInfoDao getQzdDirectorLendInfoDao() {
        return qzdDirectorLendInfoDao;
    }

    public ResourceDataDao getResourceDataDao() {
        return resourceDataDao;
    }

    public RoleVoDao getRoleVoDao() {
        return roleVoDao;
    }

    public SaveEmialCountDao getSaveEmialCountDao() {
        return saveEmialCountDao;
    }

    public SearchItemDao getSearchItemDao() {
        return searchItemDao;
    }

    public UserAddressBookModelDao getUserAddressBookModelDao() {
        return userAddressBookModelDao;
    }

    public UserAndCompanyBeanDao getUserAndCompanyBeanDao() {
        return userAndCompanyBeanDao;
    }

    public UserPermissionBeanDao getUserPermissionBeanDao() {
        return userPermissionBeanDao;
    }

    public VideoPlayerPositionDao getVideoPlayerPositionDao() {
        return videoPlayerPositionDao;
    }

    /**
     * Getters are sorted alphabetically by entity name, while fields, constructor steps and
     * clear() follow the module grouping. The order carries no meaning anywhere, so new entries
     * can go in any position as long as all six places get one.
     */
    public VirtualUserInfoModelDao getVirtualUserInfoModelDao() {
        return virtualUserInfoModelDao;
    }
}
