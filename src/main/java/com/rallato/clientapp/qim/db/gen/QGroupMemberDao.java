/*
 * Maps QGroupMember objects to rows of the QGROUP_MEMBER table and back for greenDAO's
 * AbstractDao. The table has no primary key and the key type is Void, so every key method returns
 * null or false, and rows carry no identity that this DAO can use. Nothing in the schema stops the
 * same group and user pair from being stored twice. As in the group table, Properties ordinal n is
 * bind slot n+1 and cursor column offset+n. The company field is stored as JSON of a QUserCompany,
 * and busiRoles as a JSON array of strings, both through one shared Gson instance.
 */
package com.rallato.clientapp.qim.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rallato.clientapp.qim.api.group.bean.QGroupMember;
import com.rallato.clientapp.qim.api.common.bean.QUserCompany;
import java.util.List;

import com.google.gson.reflect.TypeToken;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "QGROUP_MEMBER" (entity QGroupMember).
 */
public class QGroupMemberDao extends AbstractDao<QGroupMember, Void> {

    /**
     * Shared by all reads and writes here; Gson instances keep no per-call state, so one copy is
     * enough.
     */
    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();

    public static final String TABLENAME = "QGROUP_MEMBER";

    public static class Properties {
        /**
         * Every descriptor passes false for the primary-key flag, matching a table declared
         * without a primary key.
         */
        public final static Property GroupId = new Property(0, String.class, "groupId", false, "GROUP_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property CompanyId = new Property(3, String.class, "companyId", false, "COMPANY_ID");
        public final static Property JoinTime = new Property(4, long.class, "joinTime", false, "JOIN_TIME");
        public final static Property NickName = new Property(5, String.class, "nickName", false, "NICK_NAME");
        public final static Property HeadPortrait = new Property(6, String.class, "headPortrait", false, "HEAD_PORTRAIT");
        public final static Property UsernamePinyin = new Property(7, String.class, "usernamePinyin", false, "USERNAME_PINYIN");
        public final static Property Role = new Property(8, int.class, "role", false, "ROLE");
        public final static Property StatusInGroup = new Property(9, int.class, "statusInGroup", false, "STATUS_IN_GROUP");
        /**
         * Typed String because the column holds JSON text; on the entity the field is a
         * QUserCompany.
         */
        public final static Property Company = new Property(10, String.class, "company", false, "COMPANY");
        /**
         * Also JSON text in the column; on the entity the field is a List of String.
         */
        public final static Property BusiRoles = new Property(11, String.class, "busiRoles", false, "BUSI_ROLES");
    }

    public QGroupMemberDao(DaoConfig config) {
        super(config);
    }

    public QGroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Properties ordinals, because reads index the cursor by
        // position. No column is unique or a key, so the table itself does not prevent duplicate
        // rows. Without IF NOT EXISTS, SQLite raises an error if the table already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"QGROUP_MEMBER\" (" +
                "\"GROUP_ID\" TEXT," +
                "\"USER_ID\" TEXT," +
                "\"USERNAME\" TEXT," +
                "\"COMPANY_ID\" TEXT," +
                "\"JOIN_TIME\" INTEGER NOT NULL," +
                "\"NICK_NAME\" TEXT," +
                "\"HEAD_PORTRAIT\" TEXT," +
                "\"USERNAME_PINYIN\" TEXT," +
                "\"ROLE\" INTEGER NOT NULL," +
                "\"STATUS_IN_GROUP\" INTEGER NOT NULL," +
                "\"COMPANY\" TEXT," +
                "\"BUSI_ROLES\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite raises an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QGROUP_MEMBER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QGroupMember entity) {
        // Clears the previous entity's values first, because null string fields are stored by
        // leaving their slot unbound, which SQLite reads as NULL.
        stmt.clearBindings();
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(4, companyId);
        }
        // joinTime, role and statusInGroup are primitives bound without a null check, matching
        // their NOT NULL columns.
        stmt.bindLong(5, entity.getJoinTime());
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(6, nickName);
        }
        String headPortrait = entity.getHeadPortrait();
        if (headPortrait != null) {
            stmt.bindString(7, headPortrait);
        }
        String usernamePinyin = entity.getUsernamePinyin();
        if (usernamePinyin != null) {
            stmt.bindString(8, usernamePinyin);
        }
        stmt.bindLong(9, entity.getRole());
        stmt.bindLong(10, entity.getStatusInGroup());
        Object company = entity.getCompany();
        if (company != null) {
            // Written as Gson JSON of the object's runtime type and read back as QUserCompany, so
            // its shape must fit that class.
            stmt.bindString(11, GSON.toJson(company));
        }
        Object busiRoles = entity.getBusiRoles();
        if (busiRoles != null) {
            // Slot 12 is ordinal 11 plus one; roles "a" and "b" are stored as the text ["a","b"]
            // and parsed back into a two-element list.
            stmt.bindString(12, GSON.toJson(busiRoles));
        }
    }

    /**
     * Must bind exactly as the DatabaseStatement overload does; greenDAO calls whichever one
     * matches its statement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, QGroupMember entity) {
        stmt.clearBindings();
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(4, companyId);
        }
        stmt.bindLong(5, entity.getJoinTime());
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(6, nickName);
        }
        String headPortrait = entity.getHeadPortrait();
        if (headPortrait != null) {
            stmt.bindString(7, headPortrait);
        }
        String usernamePinyin = entity.getUsernamePinyin();
        if (usernamePinyin != null) {
            stmt.bindString(8, usernamePinyin);
        }
        stmt.bindLong(9, entity.getRole());
        stmt.bindLong(10, entity.getStatusInGroup());
        Object company = entity.getCompany();
        if (company != null) {
            stmt.bindString(11, GSON.toJson(company));
        }
        Object busiRoles = entity.getBusiRoles();
        if (busiRoles != null) {
            stmt.bindString(12, GSON.toJson(busiRoles));
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column there is nothing to read, so the key is always null whatever the row
        // holds.
        return null;
    }

    @Override
    public QGroupMember readEntity(Cursor cursor, int offset) {
        // Positional constructor call, so the argument order must follow the columns. The offset
        // is where this table's columns begin in the row: offset 3 reads groupId from column 3 and
        // busiRoles from column 14. NULL JSON columns give null fields without calling Gson.
        return new QGroupMember(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // groupId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // companyId
            cursor.getLong(offset + 4), // joinTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nickName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // headPortrait
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // usernamePinyin
            cursor.getInt(offset + 8), // role
            cursor.getInt(offset + 9), // statusInGroup
            cursor.isNull(offset + 10) ? null : GSON.<QUserCompany>fromJson(cursor.getString(offset + 10), new TypeToken<QUserCompany>() { }.getType()), // company
            cursor.isNull(offset + 11) ? null : GSON.<List<String>>fromJson(cursor.getString(offset + 11), new TypeToken<List<String>>() { }.getType()) // busiRoles
        );
    }

    @Override
    public void readEntity(Cursor cursor, QGroupMember entity, int offset) {
        // Refills an existing member in place, using the same mapping and null handling as the
        // constructor form.
        entity.setGroupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCompanyId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJoinTime(cursor.getLong(offset + 4));
        entity.setNickName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHeadPortrait(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUsernamePinyin(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRole(cursor.getInt(offset + 8));
        entity.setStatusInGroup(cursor.getInt(offset + 9));
        entity.setCompany(cursor.isNull(offset + 10) ? null : GSON.<QUserCompany>fromJson(cursor.getString(offset + 10), new TypeToken<QUserCompany>() { }.getType()));
        entity.setBusiRoles(cursor.isNull(offset + 11) ? null : GSON.<List<String>>fromJson(cursor.getString(offset + 11), new TypeToken<List<String>>() { }.getType()));
    }

    @Override
    protected final Void updateKeyAfterInsert(QGroupMember entity, long rowId) {
        // The rowid from the insert is dropped because the entity has no key field to hold it.
        return null;
    }

    @Override
    public Void getKey(QGroupMember entity) {
        // Always null, whatever the entity holds, so greenDAO has no key by which to track or
        // address a member.
        return null;
    }

    @Override
    public boolean hasKey(QGroupMember entity) {
        // Always false, so greenDAO's save treats every member as new and inserts it, adding
        // another row even when the same member is already stored.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Permits refilling an existing QGroupMember from a row through the three-argument
        // readEntity.
        return true;
    }
}
