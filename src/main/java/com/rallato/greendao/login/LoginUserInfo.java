/*
 * Holds the logged-in user's session data, such as tokens, account, company fields, profile and
 * signatures, as a greenDAO entity that loads related rows on demand. After __setDaoSession
 * attaches a session, getRoles and getOtherCompanys query their lists by identifier and cache them
 * until the matching reset call, and getUserPermissionModel loads the permission row keyed by the
 * same identifier. delete, refresh and update go through the entity's own DAO and throw
 * DaoException while detached, so a session must be attached before any of these or the relation
 * getters are used.
 */
package com.rallato.greendao.login;

import com.rallato.greendao.greendao.DaoSession;
import com.rallato.greendao.greendao.LoginCompanyDao;
import com.rallato.greendao.greendao.LoginUserInfoDao;
import com.rallato.greendao.greendao.RoleVoDao;
import com.rallato.greendao.greendao.UserPermissionBeanDao;
import com.rallato.library.bean.BaseBean;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Fields are public, so writing them directly skips the relation bookkeeping: assigning identifier
 * directly leaves the cached roles and other companies from the old identifier in place until
 * resetRoles or resetOtherCompanys is called.
 */
public class LoginUserInfo extends BaseBean {
    public String accessToken;
    public String account;
    public Long appTokenExpm;
    /**
     * A null value means not loaded yet; getRoles fills it on first call.
     */
    public List<RoleVo> roles;
    /*用户企业认证名称*/
    public String companyAuthName;
    /**公司简称*/
    public String companyAbbreviation;
    /**公司id*/
    public String companyId;
    /*公司名称*/
    public String companyName;
    /*公司logo*/
    public String companyLogo;
    /*公司简称*/
    public String companySimpleName;
    /*公司创建时间*/
    public String createCompanyTime;
    public Integer hasAuthentication;
    /**
     * Same lazy rule as roles: null until getOtherCompanys runs the query.
     */
    public List<LoginCompany> otherCompanys;
    public String publicKey;
    public String qzdAccount;
    /**
     * 是否有公司
     */
    public boolean hasCompany;
    /**用户标识*/
    public String identifier;

    public Integer gender;

    /*头像*/
    public String headPortrait;

    /*昵称*/
    public String nickname;

    /*用户手机号*/
    public String phone;

    /*身份id*/
    public String positionId;

    /*用户身份*/
    public String positionName;

    public Long loginTime;

    /**UserSig*/
    public String userSig;

    /**paramSig*/
    public String paramSig;

    /**用户名*/
    public String username;

    /**
     * Cache for the to-one relation; it is valid only while userPermissionModel__resolvedKey still
     * refers to the current identifier.
     */
    public UserPermissionBean userPermissionModel;

    /**
     * Sets the scalar fields only; roles, otherCompanys and userPermissionModel stay null and no
     * session is attached, so the relation getters throw until __setDaoSession is called.
     */
    public LoginUserInfo(String accessToken, String account, Long appTokenExpm, String companyAuthName, String companyAbbreviation, String companyId, String companyName, String companyLogo, String companySimpleName, String createCompanyTime, Integer hasAuthentication, String publicKey, String qzdAccount, boolean hasCompany, String identifier, Integer gender, String headPortrait, String nickname, String phone, String positionId, String positionName, String userSig, String paramSig, String username, Long loginTime) {
        this.accessToken = accessToken;
        this.account = account;
        this.appTokenExpm = appTokenExpm;
        this.companyAuthName = companyAuthName;
        this.companyAbbreviation = companyAbbreviation;
        this.companyId = companyId;
        this.companyName = companyName;
        this.companyLogo = companyLogo;
        this.companySimpleName = companySimpleName;
        this.createCompanyTime = createCompanyTime;
        this.hasAuthentication = hasAuthentication;
        this.publicKey = publicKey;
        this.qzdAccount = qzdAccount;
        this.hasCompany = hasCompany;
        this.identifier = identifier;
        this.gender = gender;
        this.headPortrait = headPortrait;
        this.nickname = nickname;
        this.phone = phone;
        this.positionId = positionId;
        this.positionName = positionName;
        this.userSig = userSig;
        this.paramSig = paramSig;
        this.username = username;
        this.loginTime = loginTime;
    }

    public LoginUserInfo() {
    }

    /** Attaches this entity to the given DAO session. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null too, so delete, refresh and update
        // throw afterwards.
        myDao = daoSession != null ? daoSession.getLoginUserInfoDao() : null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Fails with a clear DaoException instead of a NullPointerException when the entity was
        // never attached or has been detached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public String getAccount() {
        return this.account;
    }

    public Long getAppTokenExpm() {
        return this.appTokenExpm;
    }

    public String getCompanyAbbreviation() {
        return this.companyAbbreviation;
    }

    public String getCompanyAuthName() {
        return this.companyAuthName;
    }

    public String getCompanyId() {
        return this.companyId;
    }

    public String getCompanyLogo() {
        return this.companyLogo;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public String getCompanySimpleName() {
        return this.companySimpleName;
    }

    public String getCreateCompanyTime() {
        return this.createCompanyTime;
    }

    public Integer getGender() {
        return this.gender;
    }

    public Integer getHasAuthentication() {
        return this.hasAuthentication;
    }

    /**
     * Same value as isHasCompany; both getter forms read the one boolean field.
     */
    public boolean getHasCompany() {
        return this.hasCompany;
    }

    public String getHeadPortrait() {
        return this.headPortrait;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public Long getLoginTime() {
        return this.loginTime;
    }

    public String getNickname() {
        return this.nickname;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted,
     * make changes to the target entity.
     */
    public List<LoginCompany> getOtherCompanys() {
        // Loads only when nothing is cached; an empty list from the query is non-null and is
        // cached as well, so it is not queried again.
        if (otherCompanys == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LoginCompanyDao targetDao = daoSession.getLoginCompanyDao();
            // The query runs outside the lock, so two threads may both fetch; the second check
            // inside synchronized keeps whichever result was stored first and drops the other.
            List<LoginCompany> otherCompanysNew = targetDao._queryLoginUserInfo_OtherCompanys(identifier);
            synchronized (this) {
                if (otherCompanys == null) {
                    otherCompanys = otherCompanysNew;
                }
            }
        }
        return otherCompanys;
    }

    public String getParamSig() {
        return this.paramSig;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getPositionId() {
        return this.positionId;
    }

    public String getPositionName() {
        return this.positionName;
    }

    public String getPublicKey() {
        return this.publicKey;
    }

    public String getQzdAccount() {
        return this.qzdAccount;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted,
     * make changes to the target entity.
     */
    public List<RoleVo> getRoles() {
        if (roles == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RoleVoDao targetDao = daoSession.getRoleVoDao();
            // Keyed by identifier like the companies query; if identifier changes later, the
            // cached list still belongs to the old identifier until resetRoles.
            List<RoleVo> rolesNew = targetDao._queryLoginUserInfo_Roles(identifier);
            synchronized (this) {
                if (roles == null) {
                    roles = rolesNew;
                }
            }
        }
        return roles;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public UserPermissionBean getUserPermissionModel() {
        String __key = this.identifier;
        // Compares keys by reference with !=, so a fresh load happens whenever identifier points
        // to a different String object, even one with equal text; a null resolved key always
        // forces a load.
        if (userPermissionModel__resolvedKey == null || userPermissionModel__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserPermissionBeanDao targetDao = daoSession.getUserPermissionBeanDao();
            // greenDAO's load looks the row up by primary key and gives null when none exists;
            // that null is then cached and returned until the key changes.
            UserPermissionBean userPermissionModelNew = targetDao.load(__key);
            synchronized (this) {
                // Unlike the list getters, this overwrites unconditionally, so the last finished
                // load wins; model and key are written in one synchronized block so they stay
                // paired.
                userPermissionModel = userPermissionModelNew;
                userPermissionModel__resolvedKey = __key;
            }
        }
        return userPermissionModel;
    }

    public String getUserSig() {
        return this.userSig;
    }

    public String getUsername() {
        return this.username;
    }

    /**
     * Boolean-style alias of getHasCompany.
     */
    public boolean isHasCompany() {
        return this.hasCompany;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads this object's fields from its stored row, replacing changes made only in memory.
        myDao.refresh(this);
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetOtherCompanys() {
        // synchronized so the clear cannot interleave with the locked assignment inside
        // getOtherCompanys.
        otherCompanys = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetRoles() {
        // Call after identifier changes or roles are edited in their own table, so the next
        // getRoles reflects them.
        roles = null;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAppTokenExpm(Long appTokenExpm) {
        this.appTokenExpm = appTokenExpm;
    }

    public void setCompanyAbbreviation(String companyAbbreviation) {
        this.companyAbbreviation = companyAbbreviation;
    }

    public void setCompanyAuthName(String companyAuthName) {
        this.companyAuthName = companyAuthName;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanySimpleName(String companySimpleName) {
        this.companySimpleName = companySimpleName;
    }

    public void setCreateCompanyTime(String createCompanyTime) {
        this.createCompanyTime = createCompanyTime;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setHasAuthentication(Integer hasAuthentication) {
        this.hasAuthentication = hasAuthentication;
    }

    public void setHasCompany(boolean hasCompany) {
        this.hasCompany = hasCompany;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLoginTime(Long loginTime) {
        this.loginTime = loginTime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setParamSig(String paramSig) {
        this.paramSig = paramSig;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setQzdAccount(String qzdAccount) {
        this.qzdAccount = qzdAccount;
    }

    /** Sets the to-one relation and its join key. */
    public void setUserPermissionModel(UserPermissionBean userPermissionModel) {
        // Setting the model also rewrites identifier, the key both list queries use; the cached
        // roles and companies are not reset, so call the reset methods if the user changed.
        synchronized (this) {
            this.userPermissionModel = userPermissionModel;
            // A null model clears identifier, after which the relation getters query with a null
            // key.
            identifier = userPermissionModel == null ? null : userPermissionModel.getIdentifier();
            // Marking the key as resolved stops getUserPermissionModel from reloading and
            // overwriting the model just set.
            userPermissionModel__resolvedKey = identifier;
        }
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes the current scalar field values back to the stored row through myDao.
        myDao.update(this);
    }

    /**
     * Marked transient so a serialized copy does not carry the session; such a copy arrives
     * detached and must be attached again.
     */
    private transient DaoSession daoSession;

    /**
     * Set only by __setDaoSession; used by delete, refresh and update.
     */
    private transient LoginUserInfoDao myDao;

    /**
     * Identifier value that userPermissionModel was loaded or set for; null means no model has
     * been resolved yet.
     */
    private transient String userPermissionModel__resolvedKey;

}
