/*
 * Persists login and guest users with greenDAO, and keeps global user, company and
 * database-identity settings in step. saveLoginUser replaces the role, permission and lend-info
 * tables and the login-user table with the new user's data, each stamped with the user's
 * identifier. It then switches the account database, switches identity only when the user id
 * changes, updates LoginManager and clears the "loginout" flag. Reads return the login-user row
 * with the newest login time, and the guest row matching the current device id.
 */
package com.rallato.newlogin.helper

import app.deviceid.DeviceIdHelper
import app.util4.LogUtils
import app.util4.PrefsHelper
import app.util4.getUserId
import app.util4.setUserAndCompany
import app.util4.setUserId
import com.rallato.greendao.curd.GreenDaoHelper
import com.rallato.greendao.greendao.LoginUserModelDao
import com.rallato.greendao.greendao.VirtualUserInfoModelDao
import com.rallato.greendao.login.LoginUserModel
import com.rallato.greendao.login.VirtualUserInfoModel
import com.rallato.library.BaseApplication

class LoginUserStore {

    companion object {
        /**
         * 加载最后一次登录用户信息
         */
        fun loadLatestLoginUser(): LoginUserModel? {
            // Rows are sorted by LoginTime descending, and the first is taken. saveLoginUser
            // leaves a single row, but saveUserModel can add more.
            val dao = GreenDaoHelper.getGlobalDaoSession().loginUserModelDao
            val loginUserModelList = dao.queryBuilder().apply {
                orderDesc(LoginUserModelDao.Properties.LoginTime)
            }.list()

            return if (loginUserModelList.isEmpty()) null else loginUserModelList[0]
        }

        /**
         * 加载游客信息
         */
        fun loadVirtualUser(): VirtualUserInfoModel? {
            val dao = GreenDaoHelper.getGlobalDaoSession().virtualUserInfoModelDao
            // Only guests stored under the current device id match. With several matches, the
            // first returned is used.
            val virtualUserList = dao.queryBuilder()
                .where(VirtualUserInfoModelDao.Properties.DeviceUUId.eq(DeviceIdHelper.instance.getDeviceId(BaseApplication.mContext)))
                .list()
            return virtualUserList.firstOrNull()
        }

        /**
         * 持久化保存
         */
        @Synchronized
        fun saveLoginUser(loginUserModel: LoginUserModel) {
            LogUtils.log("LoginSaveToDbHelper", "LoginUserModel:%s", loginUserModel.identifier)

            // Each table is emptied and refilled with its own insertOrReplaceInTx call, so the
            // result holds only this user's data.
            GreenDaoHelper.getGlobalDaoSession().also { daoSession ->
                /**保存用户角色信息*/
                daoSession.roleVoDao.also { roleDao ->
                    roleDao.deleteAll()
                    // A null role list leaves the role table empty after the deleteAll above. Null
                    // entries inside the list are skipped when tagging.
                    loginUserModel.roles?.let { roles ->
                        roles.forEach {
                            it?.setIdentifier(loginUserModel.identifier)
                        }
                        roleDao.insertOrReplaceInTx(roles)
                    }
                }

                /**保存用户的权限信息*/
                daoSession.userPermissionBeanDao.also { userPermissionBeanDao ->
                    userPermissionBeanDao.deleteAll()
                    loginUserModel.userPermissionModel?.let {
                        userPermissionBeanDao.insertOrReplaceInTx(it.apply {
                            it.setIdentifier(loginUserModel.identifier)
                        })
                    }
                }

                daoSession.qzdDirectorLendInfoDao.also { qzdDirectorLendInfoDao ->
                    qzdDirectorLendInfoDao.deleteAll()
                    loginUserModel.directorLendInfo?.let {
                        qzdDirectorLendInfoDao.insertOrReplaceInTx(it.apply {
                            it.identifier = loginUserModel.identifier
                        })
                    }
                }

                /**保存用户登录信息*/
                loginUserModel.setLoginTime(System.currentTimeMillis())
                // The login time was stamped just before, so this row sorts first in
                // loadLatestLoginUser.
                daoSession.loginUserModelDao.also { loginUserModelDao ->
                    loginUserModelDao.deleteAll()
                    loginUserModelDao.insertOrReplaceInTx(loginUserModel)
                }
            }

            // 设置用户和公司Id
            setUserAndCompany(loginUserModel.identifier, loginUserModel.companyId ?: "0")
            // 切换全局换库
            GreenDaoHelper.changeAccount()

            // The account database switch always runs, but the identity switch runs only when the
            // stored user id differs from this identifier.
            if (getUserId() != loginUserModel.identifier) {
                setUserId(loginUserModel.identifier)
                // 更新身份全局换库
                GreenDaoHelper.changeIdentity()
            }

            // 更新内存中的登录用户
            LoginManager.setLoginUser(loginUserModel)

            // The flag is cleared last, after the in-memory user is set, so isLoggedIn() turns
            // true only once everything above has been stored.
            PrefsHelper.putBoolean(LoginManager.getLoginPrefs(), "loginout", false)
        }

        /**
         * 保存游客信息
         */
        fun saveVirtualUser(virtualInfo: VirtualUserInfoModel) {
            val dao = GreenDaoHelper.getGlobalDaoSession().virtualUserInfoModelDao
            // The current device id is stamped here so that loadVirtualUser's device filter finds
            // this row.
            virtualInfo.setDeviceUUId(DeviceIdHelper.instance.getDeviceId(BaseApplication.mContext))
            dao.insertOrReplaceInTx(virtualInfo)
        }

        /**
         * 保存用户信息
         */
        fun saveUserModel(userModel: LoginUserModel) {
            GreenDaoHelper.getGlobalDaoSession().loginUserModelDao.also {
                // Unlike saveLoginUser, this neither deletes other rows nor stamps the login time.
                // LOGIN_OUT relies on that to keep the same row as the newest.
                it.insertOrReplaceInTx(userModel)
            }
        }
    }
}
