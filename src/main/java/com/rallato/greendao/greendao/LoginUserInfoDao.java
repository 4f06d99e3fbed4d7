/*
 * Maps LoginUserInfo objects to rows of the LOGIN_USER_INFO SQLite table and back for greenDAO's
 * AbstractDao. The key is the String identifier, stored at position 14 of 25 in a TEXT PRIMARY KEY
 * NOT NULL column. SQLite never assigns this key, so the caller must set it before insert, and
 * updateKeyAfterInsert ignores the rowid. When built with a DaoSession, the DAO keeps it and hands
 * it to every entity it attaches. This lets an entity reach other DAOs, such as the
 * LoginCompanyDao query behind its otherCompanys relation. Properties, createTable, both
 * bindValues overloads and both readEntity methods share one column order that must stay in step.
 */
package com.rallato.greendao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.rallato.greendao.login.LoginUserInfo;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO for LoginUserInfo, keyed by the String identifier.
 */
public class LoginUserInfoDao extends AbstractDao<LoginUserInfo, String> {

    /**
     * Kept equal to the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "LOGIN_USER_INFO";

    /**
     * Properties of entity LoginUserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are cursor positions relative to offset and one less than the bind slots. The
         * key column is not first: Identifier is ordinal 14, which is why readKey reads offset +
         * 14.
         */
        public final static Property AccessToken = new Property(0, String.class, "accessToken", false, "ACCESS_TOKEN");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property AppTokenExpm = new Property(2, Long.class, "appTokenExpm", false, "APP_TOKEN_EXPM");
        public final static Property CompanyAuthName = new Property(3, String.class, "companyAuthName", false, "COMPANY_AUTH_NAME");
        public final static Property CompanyAbbreviation = new Property(4, String.class, "companyAbbreviation", false, "COMPANY_ABBREVIATION");
        public final static Property CompanyId = new Property(5, String.class, "companyId", false, "COMPANY_ID");
        public final static Property CompanyName = new Property(6, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property CompanyLogo = new Property(7, String.class, "companyLogo", false, "COMPANY_LOGO");
        public final static Property CompanySimpleName = new Property(8, String.class, "companySimpleName", false, "COMPANY_SIMPLE_NAME");
        public final static Property CreateCompanyTime = new Property(9, String.class, "createCompanyTime", false, "CREATE_COMPANY_TIME");
        public final static Property HasAuthentication = new Property(10, Integer.class, "hasAuthentication", false, "HAS_AUTHENTICATION");
        public final static Property PublicKey = new Property(11, String.class, "publicKey", false, "PUBLIC_KEY");
        public final static Property QzdAccount = new Property(12, String.class, "qzdAccount", false, "QZD_ACCOUNT");
        public final static Property HasCompany = new Property(13, boolean.class, "hasCompany", false, "HAS_COMPANY");
        /**
         * The true flag makes this the primary key, declared TEXT PRIMARY KEY NOT NULL in
         * createTable.
         */
        public final static Property Identifier = new Property(14, String.class, "identifier", true, "IDENTIFIER");
        public final static Property Gender = new Property(15, Integer.class, "gender", false, "GENDER");
        public final static Property HeadPortrait = new Property(16, String.class, "headPortrait", false, "HEAD_PORTRAIT");
        public final static Property Nickname = new Property(17, String.class, "nickname", false, "NICKNAME");
        public final static Property Phone = new Property(18, String.class, "phone", false, "PHONE");
        public final static Property PositionId = new Property(19, String.class, "positionId", false, "POSITION_ID");
        public final static Property PositionName = new Property(20, String.class, "positionName", false, "POSITION_NAME");
        public final static Property UserSig = new Property(21, String.class, "userSig", false, "USER_SIG");
        public final static Property ParamSig = new Property(22, String.class, "paramSig", false, "PARAM_SIG");
        public final static Property Username = new Property(23, String.class, "username", false, "USERNAME");
        public final static Property LoginTime = new Property(24, Long.class, "loginTime", false, "LOGIN_TIME");
    }

    /**
     * Set only by the two-argument constructor and passed to each entity in attachEntity. With the
     * one-argument constructor it stays null.
     */
    private DaoSession daoSession;


    /**
     * daoSession is left null here, so entities attached through a DAO built this way receive a
     * null session.
     */
    public LoginUserInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Stores the session in this class as well, because attachEntity needs it.
     */
    public LoginUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns creating over an existing table into a no-op instead of an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because the key column is TEXT rather than INTEGER, SQLite does not fill it from the
        // rowid. HAS_COMPANY is NOT NULL because its entity field is a primitive boolean that is
        // always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"LOGIN_USER_INFO\" (" +
                "\"ACCESS_TOKEN\" TEXT ," + // 0: accessToken
                "\"ACCOUNT\" TEXT ," + // 1: account
                "\"APP_TOKEN_EXPM\" INTEGER ," + // 2: appTokenExpm
                "\"COMPANY_AUTH_NAME\" TEXT ," + // 3: companyAuthName
                "\"COMPANY_ABBREVIATION\" TEXT ," + // 4: companyAbbreviation
                "\"COMPANY_ID\" TEXT ," + // 5: companyId
                "\"COMPANY_NAME\" TEXT ," + // 6: companyName
                "\"COMPANY_LOGO\" TEXT ," + // 7: companyLogo
                "\"COMPANY_SIMPLE_NAME\" TEXT ," + // 8: companySimpleName
                "\"CREATE_COMPANY_TIME\" TEXT ," + // 9: createCompanyTime
                "\"HAS_AUTHENTICATION\" INTEGER ," + // 10: hasAuthentication
                "\"PUBLIC_KEY\" TEXT ," + // 11: publicKey
                "\"QZD_ACCOUNT\" TEXT ," + // 12: qzdAccount
                "\"HAS_COMPANY\" INTEGER NOT NULL ," + // 13: hasCompany
                "\"IDENTIFIER\" TEXT PRIMARY KEY NOT NULL ," + // 14: identifier
                "\"GENDER\" INTEGER ," + // 15: gender
                "\"HEAD_PORTRAIT\" TEXT ," + // 16: headPortrait
                "\"NICKNAME\" TEXT ," + // 17: nickname
                "\"PHONE\" TEXT ," + // 18: phone
                "\"POSITION_ID\" TEXT ," + // 19: positionId
                "\"POSITION_NAME\" TEXT ," + // 20: positionName
                "\"USER_SIG\" TEXT ," + // 21: userSig
                "\"PARAM_SIG\" TEXT ," + // 22: paramSig
                "\"USERNAME\" TEXT ," + // 23: username
                "\"LOGIN_TIME\" INTEGER );"); // 24: loginTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOGIN_USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LoginUserInfo entity) {
        // All nullable fields below, including the key, are skipped when null. Clearing first
        // makes them NULL rather than keeping, say, the previous user's accessToken in slot 1.
        stmt.clearBindings();
 
        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(1, accessToken);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        // appTokenExpm is bound as a long when present. A null leaves APP_TOKEN_EXPM NULL, and it
        // reads back as null.
        Long appTokenExpm = entity.getAppTokenExpm();
        if (appTokenExpm != null) {
            stmt.bindLong(3, appTokenExpm);
        }
 
        String companyAuthName = entity.getCompanyAuthName();
        if (companyAuthName != null) {
            stmt.bindString(4, companyAuthName);
        }
 
        String companyAbbreviation = entity.getCompanyAbbreviation();
        if (companyAbbreviation != null) {
            stmt.bindString(5, companyAbbreviation);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(6, companyId);
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(7, companyName);
        }
 
        String companyLogo = entity.getCompanyLogo();
        if (companyLogo != null) {
            stmt.bindString(8, companyLogo);
        }
 
        String companySimpleName = entity.getCompanySimpleName();
        if (companySimpleName != null) {
            stmt.bindString(9, companySimpleName);
        }
 
        String createCompanyTime = entity.getCreateCompanyTime();
        if (createCompanyTime != null) {
            stmt.bindString(10, createCompanyTime);
        }
 
        // The Integer is widened for bindLong and read back with getInt. Unlike hasCompany it may
        // be null, which is stored and read back as NULL.
        Integer hasAuthentication = entity.getHasAuthentication();
        if (hasAuthentication != null) {
            stmt.bindLong(11, hasAuthentication);
        }
 
        String publicKey = entity.getPublicKey();
        if (publicKey != null) {
            stmt.bindString(12, publicKey);
        }
 
        String qzdAccount = entity.getQzdAccount();
        if (qzdAccount != null) {
            stmt.bindString(13, qzdAccount);
        }
        // hasCompany is a primitive boolean, always stored as 1 or 0 to satisfy the NOT NULL
        // column.
        stmt.bindLong(14, entity.getHasCompany() ? 1L: 0L);
 
        // A null identifier leaves slot 15 NULL, which the NOT NULL primary key rejects, so the
        // insert fails. Inserting a second row with an identifier that already exists violates the
        // primary key as well.
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(15, identifier);
        }
 
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(16, gender);
        }
 
        String headPortrait = entity.getHeadPortrait();
        if (headPortrait != null) {
            stmt.bindString(17, headPortrait);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(18, nickname);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(19, phone);
        }
 
        String positionId = entity.getPositionId();
        if (positionId != null) {
            stmt.bindString(20, positionId);
        }
 
        String positionName = entity.getPositionName();
        if (positionName != null) {
            stmt.bindString(21, positionName);
        }
 
        String userSig = entity.getUserSig();
        if (userSig != null) {
            stmt.bindString(22, userSig);
        }
 
        String paramSig = entity.getParamSig();
        if (paramSig != null) {
            stmt.bindString(23, paramSig);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(24, username);
        }
 
        // loginTime is bound as a long when present, and stays NULL otherwise.
        Long loginTime = entity.getLoginTime();
        if (loginTime != null) {
            stmt.bindLong(25, loginTime);
        }
    }

    /**
     * Binds the same 25 slots as the DatabaseStatement overload, for Android's SQLiteStatement; a
     * change to one must be mirrored in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LoginUserInfo entity) {
        stmt.clearBindings();
 
        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(1, accessToken);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        Long appTokenExpm = entity.getAppTokenExpm();
        if (appTokenExpm != null) {
            stmt.bindLong(3, appTokenExpm);
        }
 
        String companyAuthName = entity.getCompanyAuthName();
        if (companyAuthName != null) {
            stmt.bindString(4, companyAuthName);
        }
 
        String companyAbbreviation = entity.getCompanyAbbreviation();
        if (companyAbbreviation != null) {
            stmt.bindString(5, companyAbbreviation);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(6, companyId);
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(7, companyName);
        }
 
        String companyLogo = entity.getCompanyLogo();
        if (companyLogo != null) {
            stmt.bindString(8, companyLogo);
        }
 
        String companySimpleName = entity.getCompanySimpleName();
        if (companySimpleName != null) {
            stmt.bindString(9, companySimpleName);
        }
 
        String createCompanyTime = entity.getCreateCompanyTime();
        if (createCompanyTime != null) {
            stmt.bindString(10, createCompanyTime);
        }
 
        Integer hasAuthentication = entity.getHasAuthentication();
        if (hasAuthentication != null) {
            stmt.bindLong(11, hasAuthentication);
        }
 
        String publicKey = entity.getPublicKey();
        if (publicKey != null) {
            stmt.bindString(12, publicKey);
        }
 
        String qzdAccount = entity.getQzdAccount();
        if (qzdAccount != null) {
            stmt.bindString(13, qzdAccount);
        }
        stmt.bindLong(14, entity.getHasCompany() ? 1L: 0L);
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(15, identifier);
        }
 
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(16, gender);
        }
 
        String headPortrait = entity.getHeadPortrait();
        if (headPortrait != null) {
            stmt.bindString(17, headPortrait);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(18, nickname);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(19, phone);
        }
 
        String positionId = entity.getPositionId();
        if (positionId != null) {
            stmt.bindString(20, positionId);
        }
 
        String positionName = entity.getPositionName();
        if (positionName != null) {
            stmt.bindString(21, positionName);
        }
 
        String userSig = entity.getUserSig();
        if (userSig != null) {
            stmt.bindString(22, userSig);
        }
 
        String paramSig = entity.getParamSig();
        if (paramSig != null) {
            stmt.bindString(23, paramSig);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(24, username);
        }
 
        Long loginTime = entity.getLoginTime();
        if (loginTime != null) {
            stmt.bindLong(25, loginTime);
        }
    }

    /**
     * Runs when the base DAO attaches an entity, and gives the entity this DAO's session. That
     * session is null if the one-argument constructor was used.
     */
    @Override
    protected final void attachEntity(LoginUserInfo entity) {
        // The base attach runs first; the session is set on the entity afterwards.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the fifteenth of this entity's columns, so it is read at offset + 14 rather
        // than offset + 0. A NULL there yields null.
        return cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
    }

    @Override
    public LoginUserInfo readEntity(Cursor cursor, int offset) {
        // Arguments must match the constructor's parameter order and the cursor positions 0 to 24.
        // Many neighbouring parameters are Strings, so a swap here would compile and silently fill
        // the wrong fields. hasCompany skips isNull because its column is NOT NULL, and any
        // nonzero value reads as true.
        LoginUserInfo entity = new LoginUserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // accessToken
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // appTokenExpm
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // companyAuthName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // companyAbbreviation
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // companyId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // companyName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // companyLogo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // companySimpleName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // createCompanyTime
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // hasAuthentication
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // publicKey
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // qzdAccount
            cursor.getShort(offset + 13) != 0, // hasCompany
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // identifier
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // gender
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // headPortrait
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // nickname
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // phone
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // positionId
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // positionName
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // userSig
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // paramSig
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // username
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24) // loginTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LoginUserInfo entity, int offset) {
        // Reloads every field of an existing object in place, using the same mapping as the
        // constructor path. This includes identifier, the key itself, which is overwritten with
        // the stored value.
        entity.setAccessToken(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppTokenExpm(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCompanyAuthName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCompanyAbbreviation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCompanyId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCompanyName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCompanyLogo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCompanySimpleName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreateCompanyTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setHasAuthentication(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setPublicKey(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setQzdAccount(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // Any nonzero stored value becomes true; for example, 1 gives true and 0 gives false.
        entity.setHasCompany(cursor.getShort(offset + 13) != 0);
        entity.setIdentifier(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setGender(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setHeadPortrait(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setNickname(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPhone(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPositionId(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPositionName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setUserSig(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setParamSig(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setUsername(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setLoginTime(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
     }

    @Override
    protected final String updateKeyAfterInsert(LoginUserInfo entity, long rowId) {
        // rowId is not used because the key is the caller-supplied identifier, not SQLite's rowid.
        // Example: an entity with identifier "u1" gets rowid 3 on insert, and the returned key is
        // still "u1".
        return entity.getIdentifier();
    }

    @Override
    public String getKey(LoginUserInfo entity) {
        if(entity != null) {
            // Returns null for a null entity instead of throwing.
            return entity.getIdentifier();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LoginUserInfo entity) {
        // Needs a non-null entity. It is true once the identifier is set, which an insert requires
        // anyway because of the NOT NULL primary key.
        return entity.getIdentifier() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // LoginUserInfo has setters, and the base DAO writes into existing objects through the
        // in-place readEntity and the session set in attachEntity.
        return true;
    }

}
