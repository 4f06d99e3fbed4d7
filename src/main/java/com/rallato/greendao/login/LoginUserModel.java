package com.rallato.greendao.login;

import com.rallato.greendao.greendao.ConsultantInfoModelDao;
import com.rallato.greendao.greendao.DaoSession;
import com.rallato.greendao.greendao.LoginUserModelDao;
import com.rallato.greendao.greendao.QzdDirectorLendInfoDao;
import com.rallato.greendao.greendao.RoleVoDao;
import com.rallato.greendao.greendao.UserPermissionBeanDao;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.ToOne;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 登陆用户信息
 */
@Entity
public class LoginUserModel implements Serializable {

    private static final long serialVersionUID = -4490630649940338207L;

    public String accessToken;
    @Transient
    public List<String> setCookies;
    public String account;
    /**
     * App 端登录态 token 的过期时间
     */
    public Integer appTokenExpm;
    public String companyAuthName;
    public String companyAbbreviation;
    public String bindCompanyId;
    public String bindCompanyName;
    public String bindCreditCode;
    public String companyId;
    public String companyName;
    public String companyLogo;
    public String companySimpleName;
    public String createCompanyTime;
    public Integer hasAuthentication;
    public String publicKey;
    public String qzdAccount;
    public Boolean hasCompany;
    @Id
    public String identifier;
    public Integer gender;
    public String headPortrait;
    public String nickname;
    public String unifiedCreditCode;// 企业信用代码
    public Integer firstLogin;
    public String phone;
    public String positionId;
    public String positionName;
    /**
     * 用户登录凭证
     */
    public String userSig;
    public String paramSig;
    public String username;
    public Long loginTime;//登陆时间
    /**
     * 是否是Vip
     */
    public Boolean vipLevel = false;
    /**
     * 用户身份标识
     */
    public String ssoIdentifier;
    /**
     * IM 用户唯一标识
     */
    public String imUserId;

    /**
     * 企业名
     */
    public String tenantName;

    /**
     * 企业id
     */
    public Long tenantId;

    @ToOne(joinProperty = "identifier")
    public ConsultantInfoModel consultantInfoModel;// 顾问信息

    @ToMany(referencedJoinProperty = "identifier")
    public List<RoleVo> roles;

    @ToOne(joinProperty = "identifier")
    public QzdDirectorLendInfo directorLendInfo;// 董监高信息

    @ToOne(joinProperty = "identifier")
    public UserPermissionBean userPermissionModel;// 用户权限信息

    public LoginUserModel(String accessToken, List<String> setCookies, String account, Integer appTokenExpm, String companyAuthName, String companyAbbreviation, String bindCompanyId, String bindCompanyName, String bindCreditCode, String companyId, String companyName, String companyLogo, String companySimpleName, String createCompanyTime, Integer hasAuthentication, String publicKey, String qzdAccount, Boolean hasCompany, String identifier, Integer gender, String headPortrait, String nickname, String unifiedCreditCode, Integer firstLogin, String phone, String positionId, String positionName, String userSig, String paramSig, String username, Long loginTime, Boolean vipLevel, String ssoIdentifier, String imUserId, String tenantName, Long tenantId) {
        this.accessToken = accessToken;
        this.setCookies = setCookies;
        this.account = account;
        this.appTokenExpm = appTokenExpm;
        this.companyAuthName = companyAuthName;
        this.companyAbbreviation = companyAbbreviation;
        this.bindCompanyId = bindCompanyId;
        this.bindCompanyName = bindCompanyName;
        this.bindCreditCode = bindCreditCode;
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
        this.unifiedCreditCode = unifiedCreditCode;
        this.firstLogin = firstLogin;
        this.phone = phone;
        this.positionId = positionId;
        this.positionName = positionName;
        this.userSig = userSig;
        this.paramSig = paramSig;
        this.username = username;
        this.loginTime = loginTime;
        this.vipLevel = vipLevel;
        this.ssoIdentifier = ssoIdentifier;
        this.imUserId = imUserId;
        this.tenantName = tenantName;
        this.tenantId = tenantId;
    }

    /**
     * Used to resolve relations
     */
    @Generated(hash = 2040040024)
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    @Generated(hash = 1179995380)
    private transient LoginUserModelDao myDao;

    @Generated(hash = 2125643078)
    private transient String consultantInfoModel__resolvedKey;

    @Generated(hash = 1520129555)
    private transient String directorLendInfo__resolvedKey;

    @Generated(hash = 694662586)
    private transient String userPermissionModel__resolvedKey;

    public LoginUserModel() {
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public List<String> getSetCookies() {
        return this.setCookies;
    }

    public String getAccount() {
        return this.account;
    }

    public Integer getAppTokenExpm() {
        return this.appTokenExpm;
    }

    public String getCompanyAuthName() {
        return this.companyAuthName;
    }

    public String getCompanyAbbreviation() {
        return this.companyAbbreviation;
    }

    public String getBindCompanyId() {
        return this.bindCompanyId;
    }

    public String getBindCompanyName() {
        return this.bindCompanyName;
    }

    public String getBindCreditCode() {
        return this.bindCreditCode;
    }

    public String getCompanyId() {
        return this.companyId;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public String getCompanyLogo() {
        return this.companyLogo;
    }

    public String getCompanySimpleName() {
        return this.companySimpleName;
    }

    public String getCreateCompanyTime() {
        return this.createCompanyTime;
    }

    public Integer getHasAuthentication() {
        return this.hasAuthentication;
    }

    public String getPublicKey() {
        return this.publicKey;
    }

    public String getQzdAccount() {
        return this.qzdAccount;
    }

    public boolean getHasCompany() {
        if (hasCompany == null) {
            return false;
        }

        return hasCompany;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public Integer getGender() {
        return this.gender;
    }

    public String getHeadPortrait() {
        return this.headPortrait;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getUnifiedCreditCode() {
        return this.unifiedCreditCode;
    }

    public Integer getFirstLogin() {
        return this.firstLogin;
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

    public String getUserSig() {
        return this.userSig;
    }

    public String getParamSig() {
        return this.paramSig;
    }

    public String getUsername() {
        return this.username;
    }

    public Long getLoginTime() {
        return this.loginTime;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setSetCookies(List<String> setCookies) {
        this.setCookies = setCookies;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAppTokenExpm(Integer appTokenExpm) {
        this.appTokenExpm = appTokenExpm;
    }

    public void setCompanyAuthName(String companyAuthName) {
        this.companyAuthName = companyAuthName;
    }

    public void setCompanyAbbreviation(String companyAbbreviation) {
        this.companyAbbreviation = companyAbbreviation;
    }

    public void setBindCompanyId(String bindCompanyId) {
        this.bindCompanyId = bindCompanyId;
    }

    public void setBindCompanyName(String bindCompanyName) {
        this.bindCompanyName = bindCompanyName;
    }

    public void setBindCreditCode(String bindCreditCode) {
        this.bindCreditCode = bindCreditCode;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public void setCompanySimpleName(String companySimpleName) {
        this.companySimpleName = companySimpleName;
    }

    public void setCreateCompanyTime(String createCompanyTime) {
        this.createCompanyTime = createCompanyTime;
    }

    public void setHasAuthentication(Integer hasAuthentication) {
        this.hasAuthentication = hasAuthentication;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setQzdAccount(String qzdAccount) {
        this.qzdAccount = qzdAccount;
    }

    public void setHasCompany(boolean hasCompany) {
        this.hasCompany = hasCompany;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUnifiedCreditCode(String unifiedCreditCode) {
        this.unifiedCreditCode = unifiedCreditCode;
    }

    public void setFirstLogin(Integer firstLogin) {
        this.firstLogin = firstLogin;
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

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public void setParamSig(String paramSig) {
        this.paramSig = paramSig;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setLoginTime(Long loginTime) {
        this.loginTime = loginTime;
    }

    public Boolean getVipLevel() {
        return null == vipLevel ? false : vipLevel;
    }

    public Boolean isVipLevel() {
        return null == vipLevel ? false : vipLevel;
    }

    public void setVipLevel(Boolean vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getSsoIdentifier() {
        return this.ssoIdentifier;
    }

    public void setSsoIdentifier(String ssoIdentifier) {
        this.ssoIdentifier = ssoIdentifier;
    }

    public void setHasCompany(Boolean hasCompany) {
        this.hasCompany = hasCompany;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Generated(hash = 968671317)
    public ConsultantInfoModel getConsultantInfoModel() {
        String __key = this.identifier;
        if (consultantInfoModel__resolvedKey == null
                || consultantInfoModel__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ConsultantInfoModelDao targetDao = daoSession
                    .getConsultantInfoModelDao();
            ConsultantInfoModel consultantInfoModelNew = targetDao.load(__key);
            synchronized (this) {
                consultantInfoModel = consultantInfoModelNew;
                consultantInfoModel__resolvedKey = __key;
            }
        }
        return consultantInfoModel;
    }

    /**
     * Sets the to-one relationship and takes its identifier as join key.
     */
    public void setConsultantInfoModel(ConsultantInfoModel consultantInfoModel) {
        synchronized (this) {
            this.consultantInfoModel = consultantInfoModel;
            identifier = consultantInfoModel == null ? null : consultantInfoModel.getIdentifier();
            consultantInfoModel__resolvedKey = identifier;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes
     * to to-many relations are not persisted, make changes to the target
     * entity.
     */
    @Generated(hash = 2123361923)
    public List<RoleVo> getRoles() {
        if (roles == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RoleVoDao targetDao = daoSession.getRoleVoDao();
            List<RoleVo> rolesNew = targetDao
                    ._queryLoginUserModel_Roles(identifier);
            synchronized (this) {
                if (roles == null) {
                    roles = rolesNew;
                }
            }
        }
        return roles;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a
     * fresh result.
     */
    @Generated(hash = 613863271)
    public synchronized void resetRoles() {
        roles = null;
    }

    public String getTenantName() {
        return this.tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public Long getTenantId() {
        return this.tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public String getImUserId() {
        return this.imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Generated(hash = 1107226203)
    public QzdDirectorLendInfo getDirectorLendInfo() {
        String __key = this.identifier;
        if (directorLendInfo__resolvedKey == null
                || directorLendInfo__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            QzdDirectorLendInfoDao targetDao = daoSession
                    .getQzdDirectorLendInfoDao();
            QzdDirectorLendInfo directorLendInfoNew = targetDao.load(__key);
            synchronized (this) {
                directorLendInfo = directorLendInfoNew;
                directorLendInfo__resolvedKey = __key;
            }
        }
        return directorLendInfo;
    }

    /**
     * Sets the to-one relationship and takes its identifier as join key.
     */
    public void setDirectorLendInfo(QzdDirectorLendInfo directorLendInfo) {
        synchronized (this) {
            this.directorLendInfo = directorLendInfo;
            identifier = directorLendInfo == null ? null : directorLendInfo.getIdentifier();
            directorLendInfo__resolvedKey = identifier;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Generated(hash = 350165355)
    public UserPermissionBean getUserPermissionModel() {
        String __key = this.identifier;
        if (userPermissionModel__resolvedKey == null
                || userPermissionModel__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserPermissionBeanDao targetDao = daoSession
                    .getUserPermissionBeanDao();
            UserPermissionBean userPermissionModelNew = targetDao.load(__key);
            synchronized (this) {
                userPermissionModel = userPermissionModelNew;
                userPermissionModel__resolvedKey = __key;
            }
        }
        return userPermissionModel;
    }

    /**
     * Sets the to-one relationship and takes its identifier as join key.
     */
    public void setUserPermissionModel(UserPermissionBean userPermissionModel) {
        synchronized (this) {
            this.userPermissionModel = userPermissionModel;
            identifier = userPermissionModel == null ? null : userPermissionModel.getIdentifier();
            userPermissionModel__resolvedKey = identifier;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 128553479)
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 1942392019)
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    @Generated(hash = 221587873)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLoginUserModelDao() : null;
    }

    @Override
    public String toString() {
        return "LoginUserModel{" + "accessToken='" + accessToken + '\'' +
                ", setCookies=" + setCookies +
                ", account='" + account + '\'' +
                ", appTokenExpm=" + appTokenExpm +
                ", companyAuthName='" + companyAuthName + '\'' +
                ", companyAbbreviation='" + companyAbbreviation + '\'' +
                ", companyId='" + companyId + '\'' +
                ", companyName='" + companyName + '\'' +
                ", companyLogo='" + companyLogo + '\'' +
                ", companySimpleName='" + companySimpleName + '\'' +
                ", createCompanyTime='" + createCompanyTime + '\'' +
                ", hasAuthentication=" + hasAuthentication +
                ", publicKey='" + publicKey + '\'' +
                ", qzdAccount='" + qzdAccount + '\'' +
                ", hasCompany=" + hasCompany +
                ", identifier='" + identifier + '\'' +
                ", gender=" + gender +
                ", headPortrait='" + headPortrait + '\'' +
                ", nickname='" + nickname + '\'' +
                ", unifiedCreditCode='" + unifiedCreditCode + '\'' +
                ", firstLogin=" + firstLogin +
                ", phone='" + phone + '\'' +
                ", positionId='" + positionId + '\'' +
                ", positionName='" + positionName + '\'' +
                ", userSig='" + userSig + '\'' +
                ", paramSig='" + paramSig + '\'' +
                ", username='" + username + '\'' +
                ", loginTime=" + loginTime +
                ", vipLevel=" + vipLevel +
                ", ssoIdentifier='" + ssoIdentifier + '\'' +
                '}';
    }
}
