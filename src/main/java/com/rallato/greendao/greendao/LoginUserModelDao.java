/*
 * Persists LoginUserModel objects in the LOGIN_USER_MODEL table through greenDAO's AbstractDao,
 * keyed by the text column IDENTIFIER. On writes, bindValues copies the 36 fields into statement
 * parameters 1 to 36 in column order, and setCookiesConverter turns the setCookies list into one
 * TEXT value. On reads, readEntity takes columns offset+0 to offset+35 and rebuilds the fields,
 * parsing setCookies back into a list. Deep loading uses getSelectDeep, a cached SELECT that joins
 * three more tables on IDENTIFIER, and loadCurrentDeep, which splits each wide row by each DAO's
 * column count; both reach those DAOs through the shared daoSession. Column order in createTable,
 * both bindValues methods, both readEntity methods and Properties must stay the same.
 */
package com.rallato.greendao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rallato.greendao.StringJsonConverter;
import com.rallato.greendao.login.LoginUserModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.identityscope.IdentityScope;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * Keys entities by the String identifier, so the base class's key lookups, identity scope and
 * deletes all work with that text value.
 */
@SuppressWarnings("unchecked")
public class LoginUserModelDao extends AbstractDao<LoginUserModel, String> {

    /**
     * createTable, dropTable and getSelectDeep write the table name as their own literals, so
     * renaming this constant alone does not rename the table in SQL.
     */
    public static final String TABLENAME = "LOGIN_USER_MODEL";

    /**
     * Shared by both bindValues methods and both readEntity methods, so the stored text format of
     * setCookies is whatever this one converter writes and reads.
     */
    @SuppressWarnings("unchecked")
    private final StringJsonConverter setCookiesConverter = new StringJsonConverter();
    /**
     * Stays null when the one-argument constructor is used; attachEntity then passes null to each
     * entity, and getSelectDeep and loadCurrentDeep dereference it to reach the joined DAOs, so
     * deep queries need the two-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * Builds a DAO with no session, so only the plain single-table reads and writes are usable.
     */
    public LoginUserModelDao(DaoConfig config) {
        super(config);
    }

    /**
     * Keeps the session so that attached entities and the deep-join queries can reach the related
     * DAOs.
     */
    public LoginUserModelDao(DaoConfig config, DaoSession daoSession) {
        super(config,daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, ifNotExists=true gives "CREATE TABLE IF NOT EXISTS "LOGIN_USER_MODEL"
        // (...)", which does nothing when the table already exists, while false makes a second
        // call fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Each column's position in this list is the index used by readEntity and Properties, and
        // that index plus one is its bind parameter. IDENTIFIER is the only NOT NULL column and
        // the primary key. The INTEGER columns also hold the booleans as 0 and 1.
        db.execSQL("CREATE TABLE " + constraint + "\"LOGIN_USER_MODEL\" (" +
                "\"ACCESS_TOKEN\" TEXT," + // 0: accessToken
                "\"SET_COOKIES\" TEXT," + // 1: setCookies
                "\"ACCOUNT\" TEXT," + // 2: account
                "\"APP_TOKEN_EXPM\" INTEGER," + // 3: appTokenExpm
                "\"COMPANY_AUTH_NAME\" TEXT," + // 4: companyAuthName
                "\"COMPANY_ABBREVIATION\" TEXT," + // 5: companyAbbreviation
                "\"BIND_COMPANY_ID\" TEXT," + // 6: bindCompanyId
                "\"BIND_COMPANY_NAME\" TEXT," + // 7: bindCompanyName
                "\"BIND_CREDIT_CODE\" TEXT," + // 8: bindCreditCode
                "\"COMPANY_ID\" TEXT," + // 9: companyId
                "\"COMPANY_NAME\" TEXT," + // 10: companyName
                "\"COMPANY_LOGO\" TEXT," + // 11: companyLogo
                "\"COMPANY_SIMPLE_NAME\" TEXT," + // 12: companySimpleName
                "\"CREATE_COMPANY_TIME\" TEXT," + // 13: createCompanyTime
                "\"HAS_AUTHENTICATION\" INTEGER," + // 14: hasAuthentication
                "\"PUBLIC_KEY\" TEXT," + // 15: publicKey
                "\"QZD_ACCOUNT\" TEXT," + // 16: qzdAccount
                "\"HAS_COMPANY\" INTEGER," + // 17: hasCompany
                "\"IDENTIFIER\" TEXT PRIMARY KEY NOT NULL ," + // 18: identifier
                "\"GENDER\" INTEGER," + // 19: gender
                "\"HEAD_PORTRAIT\" TEXT," + // 20: headPortrait
                "\"NICKNAME\" TEXT," + // 21: nickname
                "\"UNIFIED_CREDIT_CODE\" TEXT," + // 22: unifiedCreditCode
                "\"FIRST_LOGIN\" INTEGER," + // 23: firstLogin
                "\"PHONE\" TEXT," + // 24: phone
                "\"POSITION_ID\" TEXT," + // 25: positionId
                "\"POSITION_NAME\" TEXT," + // 26: positionName
                "\"USER_SIG\" TEXT," + // 27: userSig
                "\"PARAM_SIG\" TEXT," + // 28: paramSig
                "\"USERNAME\" TEXT," + // 29: username
                "\"LOGIN_TIME\" INTEGER," + // 30: loginTime
                "\"VIP_LEVEL\" INTEGER," + // 31: vipLevel
                "\"SSO_IDENTIFIER\" TEXT," + // 32: ssoIdentifier
                "\"IM_USER_ID\" TEXT," + // 33: imUserId
                "\"TENANT_NAME\" TEXT," + // 34: tenantName
                "\"TENANT_ID\" INTEGER);"); // 35: tenantId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists=false gives "DROP TABLE "LOGIN_USER_MODEL"", which fails when the
        // table is absent; true adds "IF EXISTS " and succeeds either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOGIN_USER_MODEL\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement whose parameter list matches the column order of
     * createTable, through greenDAO's DatabaseStatement wrapper.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LoginUserModel entity) {
        // Null fields are skipped below rather than bound, so clearing first makes every skipped
        // parameter NULL instead of a value left over from the previous entity bound to this
        // reused statement.
        stmt.clearBindings();
 
        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            // Parameter indexes are 1-based: column 0 (accessToken) binds at 1, and column n
            // always binds at n+1.
            stmt.bindString(1, accessToken);
        }
 
        List setCookies = entity.getSetCookies();
        if (setCookies != null) {
            // The whole list becomes one TEXT value through the converter; a null list is skipped
            // and the column stays NULL, which differs from storing an empty list.
            stmt.bindString(2, setCookiesConverter.convertToDatabaseValue(setCookies));
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(3, account);
        }
 
        Integer appTokenExpm = entity.getAppTokenExpm();
        if (appTokenExpm != null) {
            // The Integer unboxes into the long binding; readEntity later reads it back with
            // getInt, so the value must fit an int.
            stmt.bindLong(4, appTokenExpm);
        }
 
        String companyAuthName = entity.getCompanyAuthName();
        if (companyAuthName != null) {
            stmt.bindString(5, companyAuthName);
        }
 
        String companyAbbreviation = entity.getCompanyAbbreviation();
        if (companyAbbreviation != null) {
            stmt.bindString(6, companyAbbreviation);
        }
 
        String bindCompanyId = entity.getBindCompanyId();
        if (bindCompanyId != null) {
            stmt.bindString(7, bindCompanyId);
        }
 
        String bindCompanyName = entity.getBindCompanyName();
        if (bindCompanyName != null) {
            stmt.bindString(8, bindCompanyName);
        }
 
        String bindCreditCode = entity.getBindCreditCode();
        if (bindCreditCode != null) {
            stmt.bindString(9, bindCreditCode);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(10, companyId);
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(11, companyName);
        }
 
        String companyLogo = entity.getCompanyLogo();
        if (companyLogo != null) {
            stmt.bindString(12, companyLogo);
        }
 
        String companySimpleName = entity.getCompanySimpleName();
        if (companySimpleName != null) {
            stmt.bindString(13, companySimpleName);
        }
 
        String createCompanyTime = entity.getCreateCompanyTime();
        if (createCompanyTime != null) {
            stmt.bindString(14, createCompanyTime);
        }
 
        Integer hasAuthentication = entity.getHasAuthentication();
        if (hasAuthentication != null) {
            stmt.bindLong(15, hasAuthentication);
        }
 
        String publicKey = entity.getPublicKey();
        if (publicKey != null) {
            stmt.bindString(16, publicKey);
        }
 
        String qzdAccount = entity.getQzdAccount();
        if (qzdAccount != null) {
            stmt.bindString(17, qzdAccount);
        }
 
        // hasCompany is a primitive boolean here, so unlike the other fields it has no null check
        // and is always bound.
        boolean hasCompany = entity.getHasCompany();
        // Stored as 1 for true and 0 for false; readEntity turns any nonzero value back into true.
        stmt.bindLong(18, hasCompany ? 1L: 0L);
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            // This is the primary key; when it is null the parameter stays NULL and the NOT NULL
            // constraint on IDENTIFIER rejects the insert.
            stmt.bindString(19, identifier);
        }
 
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(20, gender);
        }
 
        String headPortrait = entity.getHeadPortrait();
        if (headPortrait != null) {
            stmt.bindString(21, headPortrait);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(22, nickname);
        }
 
        String unifiedCreditCode = entity.getUnifiedCreditCode();
        if (unifiedCreditCode != null) {
            stmt.bindString(23, unifiedCreditCode);
        }
 
        Integer firstLogin = entity.getFirstLogin();
        if (firstLogin != null) {
            stmt.bindLong(24, firstLogin);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(25, phone);
        }
 
        String positionId = entity.getPositionId();
        if (positionId != null) {
            stmt.bindString(26, positionId);
        }
 
        String positionName = entity.getPositionName();
        if (positionName != null) {
            stmt.bindString(27, positionName);
        }
 
        String userSig = entity.getUserSig();
        if (userSig != null) {
            stmt.bindString(28, userSig);
        }
 
        String paramSig = entity.getParamSig();
        if (paramSig != null) {
            stmt.bindString(29, paramSig);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(30, username);
        }

        Long loginTime = entity.getLoginTime();
        if (loginTime != null) {
            stmt.bindLong(31, loginTime);
        }
 
        // A Boolean becomes 1 or 0, while null leaves the column NULL, so the stored column has
        // three states: true, false and absent.
        Boolean vipLevel = entity.getVipLevel();
        if (vipLevel != null) {
            stmt.bindLong(32, vipLevel ? 1L: 0L);
        }
 
        String ssoIdentifier = entity.getSsoIdentifier();
        if (ssoIdentifier != null) {
            stmt.bindString(33, ssoIdentifier);
        }
 
        String imUserId = entity.getImUserId();
        if (imUserId != null) {
            stmt.bindString(34, imUserId);
        }
 
        String tenantName = entity.getTenantName();
        if (tenantName != null) {
            stmt.bindString(35, tenantName);
        }
 
        // The last field binds at 36, matching column 35; adding a column means adding a parameter
        // 37 here and in the other bindValues.
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(36, tenantId);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, for Android's SQLiteStatement; any change to
     * one method's indexes or conversions must be copied to the other, or the two write paths
     * would store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LoginUserModel entity) {
        // Same reason as the other overload: skipped nulls must not inherit bindings from an
        // earlier call.
        stmt.clearBindings();
 
        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(1, accessToken);
        }
 
        List setCookies = entity.getSetCookies();
        if (setCookies != null) {
            // Serialized by the same converter instance as the other overload, so both write paths
            // store the same text.
            stmt.bindString(2, setCookiesConverter.convertToDatabaseValue(setCookies));
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(3, account);
        }
 
        Integer appTokenExpm = entity.getAppTokenExpm();
        if (appTokenExpm != null) {
            stmt.bindLong(4, appTokenExpm);
        }
 
        String companyAuthName = entity.getCompanyAuthName();
        if (companyAuthName != null) {
            stmt.bindString(5, companyAuthName);
        }
 
        String companyAbbreviation = entity.getCompanyAbbreviation();
        if (companyAbbreviation != null) {
            stmt.bindString(6, companyAbbreviation);
        }
 
        String bindCompanyId = entity.getBindCompanyId();
        if (bindCompanyId != null) {
            stmt.bindString(7, bindCompanyId);
        }
 
        String bindCompanyName = entity.getBindCompanyName();
        if (bindCompanyName != null) {
            stmt.bindString(8, bindCompanyName);
        }
 
        String bindCreditCode = entity.getBindCreditCode();
        if (bindCreditCode != null) {
            stmt.bindString(9, bindCreditCode);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(10, companyId);
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(11, companyName);
        }
 
        String companyLogo = entity.getCompanyLogo();
        if (companyLogo != null) {
            stmt.bindString(12, companyLogo);
        }
 
        String companySimpleName = entity.getCompanySimpleName();
        if (companySimpleName != null) {
            stmt.bindString(13, companySimpleName);
        }
 
        String createCompanyTime = entity.getCreateCompanyTime();
        if (createCompanyTime != null) {
            stmt.bindString(14, createCompanyTime);
        }
 
        Integer hasAuthentication = entity.getHasAuthentication();
        if (hasAuthentication != null) {
            stmt.bindLong(15, hasAuthentication);
        }
 
        String publicKey = entity.getPublicKey();
        if (publicKey != null) {
            stmt.bindString(16, publicKey);
        }
 
        String qzdAccount = entity.getQzdAccount();
        if (qzdAccount != null) {
            stmt.bindString(17, qzdAccount);
        }
 
        boolean hasCompany = entity.getHasCompany();
        // Always bound as 1 or 0, as in the other overload.
        stmt.bindLong(18, hasCompany ? 1L: 0L);
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(19, identifier);
        }
 
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(20, gender);
        }
 
        String headPortrait = entity.getHeadPortrait();
        if (headPortrait != null) {
            stmt.bindString(21, headPortrait);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(22, nickname);
        }
 
        String unifiedCreditCode = entity.getUnifiedCreditCode();
        if (unifiedCreditCode != null) {
            stmt.bindString(23, unifiedCreditCode);
        }
 
        Integer firstLogin = entity.getFirstLogin();
        if (firstLogin != null) {
            stmt.bindLong(24, firstLogin);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(25, phone);
        }
 
        String positionId = entity.getPositionId();
        if (positionId != null) {
            stmt.bindString(26, positionId);
        }
 
        String positionName = entity.getPositionName();
        if (positionName != null) {
            stmt.bindString(27, positionName);
        }
 
        String userSig = entity.getUserSig();
        if (userSig != null) {
            stmt.bindString(28, userSig);
        }
 
        String paramSig = entity.getParamSig();
        if (paramSig != null) {
            stmt.bindString(29, paramSig);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(30, username);
        }

        Long loginTime = entity.getLoginTime();
        if (loginTime != null) {
            stmt.bindLong(31, loginTime);
        }
 
        Boolean vipLevel = entity.getVipLevel();
        if (vipLevel != null) {
            // Null stays unbound, so the column becomes NULL after clearBindings.
            stmt.bindLong(32, vipLevel ? 1L: 0L);
        }
 
        String ssoIdentifier = entity.getSsoIdentifier();
        if (ssoIdentifier != null) {
            stmt.bindString(33, ssoIdentifier);
        }
 
        String imUserId = entity.getImUserId();
        if (imUserId != null) {
            stmt.bindString(34, imUserId);
        }
 
        String tenantName = entity.getTenantName();
        if (tenantName != null) {
            stmt.bindString(35, tenantName);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(36, tenantId);
        }
    }

    /**
     * Runs when the base class registers an entity it has loaded or stored.
     */
    @Override
    protected final void attachEntity(LoginUserModel entity) {
        super.attachEntity(entity);
        // Hands the session to the entity after the base registration, so that each entity the DAO
        // manages holds the same session the DAO was built with.
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads the primary key from a row without building the entity; the base class can use it to
     * look up an entity it already holds.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // IDENTIFIER is column 18, so with offset 0 this reads index 18; in a joined row the
        // offset moves the read to the right place.
        return cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
    }    

    /** @inheritdoc */
    @Override
    public LoginUserModel readEntity(Cursor cursor, int offset) {
        // Argument order must match the LoginUserModel constructor and the column order; offset is
        // 0 for a plain query and is the start of this table's columns in a wider row. Each column
        // goes through isNull first, so a NULL becomes a Java null rather than 0 or an empty
        // string. Booleans are read as getShort(...) != 0: a stored 1 gives true, 0 gives false.
        // setCookies text is parsed back into a List by the same converter used for writing.
        LoginUserModel entity = new LoginUserModel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // accessToken
            cursor.isNull(offset + 1) ? null : (List)setCookiesConverter.convertToEntityProperty(cursor.getString(offset + 1)), // setCookies
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // account
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // appTokenExpm
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // companyAuthName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // companyAbbreviation
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bindCompanyId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bindCompanyName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // bindCreditCode
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // companyId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // companyName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // companyLogo
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // companySimpleName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // createCompanyTime
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // hasAuthentication
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // publicKey
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // qzdAccount
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // hasCompany
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // identifier
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // gender
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // headPortrait
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // nickname
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // unifiedCreditCode
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // firstLogin
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // phone
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // positionId
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // positionName
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // userSig
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // paramSig
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // username
            cursor.isNull(offset + 30) ? null : cursor.getLong(offset + 30), // loginTime
            cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0, // vipLevel
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // ssoIdentifier
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // imUserId
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // tenantName
            cursor.isNull(offset + 35) ? null : cursor.getLong(offset + 35) // tenantId
        );
        // A fresh object each call; attaching it to the identity scope is left to the base class's
        // caller.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LoginUserModel entity, int offset) {
        // Refreshes an existing object with the same column mapping as the constructor version,
        // overwriting every field, the identifier included.
        entity.setAccessToken(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // NULL gives a null list; any stored text is parsed by the converter and cast to the raw
        // List type.
        entity.setSetCookies(cursor.isNull(offset + 1) ? null : (List)setCookiesConverter.convertToEntityProperty(cursor.getString(offset + 1)));
        entity.setAccount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppTokenExpm(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCompanyAuthName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCompanyAbbreviation(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBindCompanyId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBindCompanyName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBindCreditCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCompanyId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCompanyName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCompanyLogo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCompanySimpleName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCreateCompanyTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setHasAuthentication(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setPublicKey(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setQzdAccount(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // A stored 0 or 1 is converted to false or true.
        entity.setHasCompany(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setIdentifier(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setGender(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setHeadPortrait(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setNickname(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setUnifiedCreditCode(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setFirstLogin(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setPhone(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setPositionId(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setPositionName(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setUserSig(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setParamSig(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setUsername(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        // Read as a long, matching the bindLong used on the write side.
        entity.setLoginTime(cursor.isNull(offset + 30) ? null : cursor.getLong(offset + 30));
        entity.setVipLevel(cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0);
        entity.setSsoIdentifier(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setImUserId(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setTenantName(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setTenantId(cursor.isNull(offset + 35) ? null : cursor.getLong(offset + 35));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(LoginUserModel entity, long rowId) {
        // The key is the text IDENTIFIER rather than SQLite's rowid, so rowId is ignored and the
        // key the entity already had is returned.
        return entity.getIdentifier();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(LoginUserModel entity) {
        // Returns null for a null entity instead of throwing, so callers can pass null freely.
        if(entity != null) {
            return entity.getIdentifier();
        } else {
            return null;
        }
    }

    /** @return true if key is not null, false otherwise */
    @Override
    public boolean hasKey(LoginUserModel entity) {
        // Unlike getKey, this dereferences entity directly, so the argument must not be null.
        return entity.getIdentifier() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that entities of this type can be updated in place, so update calls
        // use the updateable path.
        return true;
    }
    
    /**
     * Holds the deep-select prefix once built; null means not built yet.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        // Built on the first call and reused after that; the joined DAOs' column lists are read
        // only this once.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Main columns come first under alias T, then T0, T1 and T2; loadCurrentDeep walks the
            // row in this same order, so reordering the appends here without reordering it there
            // would read the wrong columns.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getUserPermissionBeanDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getQzdDirectorLendInfoDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConsultantInfoModelDao().getAllColumns());
            // LEFT JOINs keep a user row even when a joined table has no row with the same
            // IDENTIFIER; that table's columns then come back NULL.
            builder.append(" FROM LOGIN_USER_MODEL T");
            builder.append(" LEFT JOIN USER_PERMISSION_BEAN T0 ON T.\"IDENTIFIER\"=T0.\"IDENTIFIER\"");
            builder.append(" LEFT JOIN QZD_DIRECTOR_LEND_INFO T1 ON T.\"IDENTIFIER\"=T1.\"IDENTIFIER\"");
            builder.append(" LEFT JOIN CONSULTANT_INFO_MODEL T2 ON T.\"IDENTIFIER\"=T2.\"IDENTIFIER\"");
            // The trailing space lets callers append a clause such as "WHERE ..." directly, which
            // loadDeep and queryDeep both do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Rebuilds a user and its three joined objects from one wide row; lock is passed to
     * loadCurrent for the main entity only.
     */
    protected LoginUserModel loadCurrentDeep(Cursor cursor, boolean lock) {
        LoginUserModel entity = loadCurrent(cursor, 0, lock);
        // The joined columns start right after the main table's 36, so T0 begins at index 36 and
        // T1 at 36 plus T0's column count.
        int offset = getAllColumns().length;

        // Reads the T0 entity starting at the current offset, using that DAO's own mapping.
        entity.setUserPermissionModel(loadCurrentOther(daoSession.getUserPermissionBeanDao(), cursor, offset));
        // Advances past T0's columns so that the next read starts at T1.
        offset += daoSession.getUserPermissionBeanDao().getAllColumns().length;

        entity.setDirectorLendInfo(loadCurrentOther(daoSession.getQzdDirectorLendInfoDao(), cursor, offset));
        offset += daoSession.getQzdDirectorLendInfoDao().getAllColumns().length;

        // The last joined table needs no offset step, because nothing is read after it.
        entity.setConsultantInfoModel(loadCurrentOther(daoSession.getConsultantInfoModelDao(), cursor, offset));

        return entity;    
    }

    /**
     * Loads one user with its joined objects by primary key, or returns null when key is null or
     * no row matches.
     */
    public LoginUserModel loadDeep(Long key) {
        // Throws unless the entity has exactly one primary-key column, because the WHERE clause
        // below binds a single argument.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."IDENTIFIER"=? for the key column, giving "SELECT ... FROM LOGIN_USER_MODEL T
        // LEFT JOIN ... WHERE T."IDENTIFIER"=?".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is bound as its string form, for example 42L becomes "42".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null. More than one row, for example when a joined table holds two rows
            // with the same IDENTIFIER, raises IllegalStateException with the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // true asks loadCurrent to take the identity-scope lock itself, since no lock is held
            // around this single read.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path: a match, no match, or an exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new LoginUserModel objects. */
    public List<LoginUserModel> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count up front, so no resizing happens while filling it.
        int count = cursor.getCount();
        List<LoginUserModel> list = new ArrayList<LoginUserModel>(count);
        
        if (cursor.moveToFirst()) {
            // The identity-scope lock is held across the whole loop, and room for count entries is
            // reserved first; for that reason the loop passes lock=false to loadCurrentDeep.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Releasing in finally means a failing row does not leave the identity scope
                // locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // An empty cursor skips the lock and returns an empty list, never null.
        return list;
    }
    
    /**
     * Closes the cursor after reading even if reading throws; callers must not use the cursor
     * afterward.
     */
    protected List<LoginUserModel> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<LoginUserModel> queryDeep(String where, String... selectionArg) {
        // where is added as-is after the deep-select prefix and selectionArg fills its ?
        // placeholders in order, for example queryDeep("WHERE T.\"PHONE\"=?", phone). Columns need
        // their alias (T, T0, T1 or T2) because the joined tables share names such as IDENTIFIER.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    /**
     * Each Property's first number is its column index, matching createTable and readEntity; query
     * builders use these to name columns and map them to fields.
     */
    public static class Properties {
         
        public final static Property AccessToken = new Property(0, String.class, "accessToken", false, "ACCESS_TOKEN");
         
        public final static Property SetCookies = new Property(1, String.class, "setCookies", false, "SET_COOKIES");
         
        public final static Property Account = new Property(2, String.class, "account", false, "ACCOUNT");
         
        public final static Property AppTokenExpm = new Property(3, Integer.class, "appTokenExpm", false, "APP_TOKEN_EXPM");
         
        public final static Property CompanyAuthName = new Property(4, String.class, "companyAuthName", false, "COMPANY_AUTH_NAME");
         
        public final static Property CompanyAbbreviation = new Property(5, String.class, "companyAbbreviation", false, "COMPANY_ABBREVIATION");
         
        public final static Property BindCompanyId = new Property(6, String.class, "bindCompanyId", false, "BIND_COMPANY_ID");
         
        public final static Property BindCompanyName = new Property(7, String.class, "bindCompanyName", false, "BIND_COMPANY_NAME");
         
        public final static Property BindCreditCode = new Property(8, String.class, "bindCreditCode", false, "BIND_CREDIT_CODE");
         
        public final static Property CompanyId = new Property(9, String.class, "companyId", false, "COMPANY_ID");
         
        public final static Property CompanyName = new Property(10, String.class, "companyName", false, "COMPANY_NAME");
         
        public final static Property CompanyLogo = new Property(11, String.class, "companyLogo", false, "COMPANY_LOGO");
         
        public final static Property CompanySimpleName = new Property(12, String.class, "companySimpleName", false, "COMPANY_SIMPLE_NAME");
         
        public final static Property CreateCompanyTime = new Property(13, String.class, "createCompanyTime", false, "CREATE_COMPANY_TIME");
         
        public final static Property HasAuthentication = new Property(14, Integer.class, "hasAuthentication", false, "HAS_AUTHENTICATION");
         
        public final static Property PublicKey = new Property(15, String.class, "publicKey", false, "PUBLIC_KEY");
         
        public final static Property QzdAccount = new Property(16, String.class, "qzdAccount", false, "QZD_ACCOUNT");
         
        public final static Property HasCompany = new Property(17, Boolean.class, "hasCompany", false, "HAS_COMPANY");
         
        /**
         * The only Property marked as primary key, matching the PRIMARY KEY NOT NULL column and
         * the key read by readKey.
         */
        public final static Property Identifier = new Property(18, String.class, "identifier", true, "IDENTIFIER");
         
        public final static Property Gender = new Property(19, Integer.class, "gender", false, "GENDER");
         
        public final static Property HeadPortrait = new Property(20, String.class, "headPortrait", false, "HEAD_PORTRAIT");
         
        public final static Property Nickname = new Property(21, String.class, "nickname", false, "NICKNAME");
         
        public final static Property UnifiedCreditCode = new Property(22, String.class, "unifiedCreditCode", false, "UNIFIED_CREDIT_CODE");
         
        public final static Property FirstLogin = new Property(23, Integer.class, "firstLogin", false, "FIRST_LOGIN");
         
        public final static Property Phone = new Property(24, String.class, "phone", false, "PHONE");
         
        public final static Property PositionId = new Property(25, String.class, "positionId", false, "POSITION_ID");
         
        public final static Property PositionName = new Property(26, String.class, "positionName", false, "POSITION_NAME");
         
        public final static Property UserSig = new Property(27, String.class, "userSig", false, "USER_SIG");
         
        public final static Property ParamSig = new Property(28, String.class, "paramSig", false, "PARAM_SIG");
         
        public final static Property Username = new Property(29, String.class, "username", false, "USERNAME");
         
        public final static Property LoginTime = new Property(30, Long.class, "loginTime", false, "LOGIN_TIME");
         
        public final static Property VipLevel = new Property(31, Boolean.class, "vipLevel", false, "VIP_LEVEL");
         
        public final static Property SsoIdentifier = new Property(32, String.class, "ssoIdentifier", false, "SSO_IDENTIFIER");
         
        public final static Property ImUserId = new Property(33, String.class, "imUserId", false, "IM_USER_ID");
         
        public final static Property TenantName = new Property(34, String.class, "tenantName", false, "TENANT_NAME");
         
        public final static Property TenantId = new Property(35, Long.class, "tenantId", false, "TENANT_ID");
    }

}
