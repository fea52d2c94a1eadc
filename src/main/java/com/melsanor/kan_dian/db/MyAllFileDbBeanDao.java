/*
 * Maps MyAllFileDbBean objects to rows of the MY_ALL_FILE_DB_BEAN SQLite table for greenDAO's
 * AbstractDao, which handles the insert, update, query and delete calls. Properties gives each of
 * the 30 columns an ordinal, a Java type, a property name and a column name. createTable and
 * dropTable manage the table, both bindValues overloads write an entity into statement parameters,
 * and the readEntity overloads rebuild entities from cursor rows. The primary key is keyId in the
 * "_id" column at ordinal 10, not the "ID" column at ordinal 0. Column order must stay the same in
 * Properties, the CREATE statement, the bind indexes and the cursor offsets, or values land in the
 * wrong fields.
 */
package com.melsanor.kan_dian.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melsanor.kan_dian.ui.download.bean.MyAllFileDbBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Schema manager 表管理类 增删改查初始化等，记数据库表的具体细节
 */
public class MyAllFileDbBeanDao extends AbstractDao<MyAllFileDbBean, Long> {

    /**
     * Table name used by the base class. createTable and dropTable spell the same name as quoted
     * literals, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "MY_ALL_FILE_DB_BEAN";

    /**
     * Properties of entity MyAllFileDbBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The "ID" column at ordinal 0 is an ordinary nullable column; its primary-key flag is
         * false. Entity identity comes from KeyId below.
         */
        public final static Property Id = new Property(0, Long.class, "id", false, "ID");
        public final static Property SubjectId = new Property(1, String.class, "subjectId", false, "SUBJECT_ID");
        public final static Property SubjectName = new Property(2, String.class, "subjectName", false, "SUBJECT_NAME");
        public final static Property CourseId = new Property(3, Long.class, "courseId", false, "COURSE_ID");
        public final static Property CourseName = new Property(4, String.class, "courseName", false, "COURSE_NAME");
        public final static Property Date = new Property(5, String.class, "date", false, "DATE");
        public final static Property FilePath = new Property(6, String.class, "filePath", false, "FILE_PATH");
        public final static Property DepositId = new Property(7, int.class, "depositId", false, "DEPOSIT_ID");
        public final static Property CourseType = new Property(8, int.class, "courseType", false, "COURSE_TYPE");
        public final static Property ShuidiId = new Property(9, int.class, "shuidiId", false, "SHUIDI_ID");
        /**
         * The only property flagged as primary key. It maps to "_id", which SQLite treats as the
         * rowid alias because of INTEGER PRIMARY KEY. Its ordinal 10 is why readKey reads offset +
         * 10 and bindValues binds keyId at parameter 11.
         */
        public final static Property KeyId = new Property(10, Long.class, "keyId", true, "_id");
        public final static Property LoginUserId = new Property(11, String.class, "loginUserId", false, "LOGIN_USER_ID");
        /**
         * DownloadPosition, FinishData, PlayPosition and TotalSize are primitive longs, so their
         * columns are NOT NULL and always written; a missing value is stored as 0, not NULL.
         */
        public final static Property DownloadPosition = new Property(12, long.class, "downloadPosition", false, "DOWNLOAD_POSITION");
        public final static Property FinishData = new Property(13, long.class, "finishData", false, "FINISH_DATA");
        public final static Property PlayPosition = new Property(14, long.class, "playPosition", false, "PLAY_POSITION");
        public final static Property FileName = new Property(15, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileUrl = new Property(16, String.class, "fileUrl", false, "FILE_URL");
        public final static Property Sid = new Property(17, int.class, "sid", false, "SID");
        public final static Property UserId = new Property(18, String.class, "userId", false, "USER_ID");
        public final static Property RoundId = new Property(19, int.class, "roundId", false, "ROUND_ID");
        public final static Property PartnerId = new Property(20, int.class, "partnerId", false, "PARTNER_ID");
        public final static Property UserRole = new Property(21, int.class, "userRole", false, "USER_ROLE");
        public final static Property DownloadState = new Property(22, int.class, "downloadState", false, "DOWNLOAD_STATE");
        public final static Property TotalSize = new Property(23, long.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property UserAvatar = new Property(24, String.class, "userAvatar", false, "USER_AVATAR");
        public final static Property Ts = new Property(25, int.class, "ts", false, "TS");
        public final static Property VideoSource = new Property(26, String.class, "videoSource", false, "VIDEO_SOURCE");
        public final static Property Sign = new Property(27, String.class, "sign", false, "SIGN");
        public final static Property ModuleName = new Property(28, String.class, "moduleName", false, "MODULE_NAME");
        public final static Property ActivityId = new Property(29, int.class, "activityId", false, "ACTIVITY_ID");
    }


    /**
     * Takes table metadata from the config without a session.
     */
    public MyAllFileDbBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the other constructor, but also passes the session to the base class.
     */
    public MyAllFileDbBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does not fail. With false, an existing
        // table makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns appear in ordinal order, 0 to 29. NOT NULL is set exactly for the
        // primitive-typed properties plus SUBJECT_ID. AUTOINCREMENT on "_id" makes SQLite hand out
        // keys that are never reused, even after rows are deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_ALL_FILE_DB_BEAN\" (" + //
                "\"ID\" INTEGER," + // 0: id
                "\"SUBJECT_ID\" TEXT NOT NULL ," + // 1: subjectId
                "\"SUBJECT_NAME\" TEXT," + // 2: subjectName
                "\"COURSE_ID\" INTEGER," + // 3: courseId
                "\"COURSE_NAME\" TEXT," + // 4: courseName
                "\"DATE\" TEXT," + // 5: date
                "\"FILE_PATH\" TEXT," + // 6: filePath
                "\"DEPOSIT_ID\" INTEGER NOT NULL ," + // 7: depositId
                "\"COURSE_TYPE\" INTEGER NOT NULL ," + // 8: courseType
                "\"SHUIDI_ID\" INTEGER NOT NULL ," + // 9: shuidiId
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 10: keyId
                "\"LOGIN_USER_ID\" TEXT," + // 11: loginUserId
                "\"DOWNLOAD_POSITION\" INTEGER NOT NULL ," + // 12: downloadPosition
                "\"FINISH_DATA\" INTEGER NOT NULL ," + // 13: finishData
                "\"PLAY_POSITION\" INTEGER NOT NULL ," + // 14: playPosition
                "\"FILE_NAME\" TEXT," + // 15: fileName
                "\"FILE_URL\" TEXT," + // 16: fileUrl
                "\"SID\" INTEGER NOT NULL ," + // 17: sid
                "\"USER_ID\" TEXT," + // 18: userId
                "\"ROUND_ID\" INTEGER NOT NULL ," + // 19: roundId
                "\"PARTNER_ID\" INTEGER NOT NULL ," + // 20: partnerId
                "\"USER_ROLE\" INTEGER NOT NULL ," + // 21: userRole
                "\"DOWNLOAD_STATE\" INTEGER NOT NULL ," + // 22: downloadState
                "\"TOTAL_SIZE\" INTEGER NOT NULL ," + // 23: totalSize
                "\"USER_AVATAR\" TEXT," + // 24: userAvatar
                "\"TS\" INTEGER NOT NULL ," + // 25: ts
                "\"VIDEO_SOURCE\" TEXT," + // 26: videoSource
                "\"SIGN\" TEXT," + // 27: sign
                "\"MODULE_NAME\" TEXT," + // 28: moduleName
                "\"ACTIVITY_ID\" INTEGER NOT NULL );"); // 29: activityId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error. With false, dropping an absent table
        // makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_ALL_FILE_DB_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Writes the entity into an insert or update statement through greenDAO's DatabaseStatement.
     * Parameter indexes are 1-based, so a property with ordinal n binds at n + 1; for example,
     * sign at ordinal 27 binds at 28. Nullable object fields are bound only when non-null, and
     * primitive fields are always bound.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MyAllFileDbBean entity) {
        // Clearing first matters when a statement is reused. A parameter skipped below because its
        // field is null then goes in as NULL, not as the value from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // subjectId has no null check, unlike the other String fields, and its column is NOT NULL.
        // An entity must have a subjectId before it is written.
        stmt.bindString(2, entity.getSubjectId());

        String subjectName = entity.getSubjectName();
        if (subjectName != null) {
            stmt.bindString(3, subjectName);
        }

        Long courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindLong(4, courseId);
        }

        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(5, courseName);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(6, date);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(7, filePath);
        }
        // depositId, courseType and shuidiId are ints widened to long by bindLong. Every int
        // property in this table is stored this way in an INTEGER column.
        stmt.bindLong(8, entity.getDepositId());
        stmt.bindLong(9, entity.getCourseType());
        stmt.bindLong(10, entity.getShuidiId());

        // With keyId null, "_id" stays NULL, so on insert SQLite assigns the next AUTOINCREMENT
        // key. updateKeyAfterInsert then copies that key back. A non-null keyId is written as
        // given.
        Long keyId = entity.getKeyId();
        if (keyId != null) {
            stmt.bindLong(11, keyId);
        }

        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(12, loginUserId);
        }
        // The three long positions/timestamps are always bound, since the entity holds them as
        // primitives and the columns are NOT NULL.
        stmt.bindLong(13, entity.getDownloadPosition());
        stmt.bindLong(14, entity.getFinishData());
        stmt.bindLong(15, entity.getPlayPosition());

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(16, fileName);
        }

        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(17, fileUrl);
        }
        // sid sits between two nullable strings. Its parameter is 18 because its ordinal is 17,
        // not because of its place among the other numeric fields.
        stmt.bindLong(18, entity.getSid());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(19, userId);
        }
        stmt.bindLong(20, entity.getRoundId());
        stmt.bindLong(21, entity.getPartnerId());
        stmt.bindLong(22, entity.getUserRole());
        stmt.bindLong(23, entity.getDownloadState());
        // totalSize is a long, so no narrowing happens here, unlike the int fields around it.
        stmt.bindLong(24, entity.getTotalSize());

        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(25, userAvatar);
        }
        stmt.bindLong(26, entity.getTs());

        String videoSource = entity.getVideoSource();
        if (videoSource != null) {
            stmt.bindString(27, videoSource);
        }

        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(28, sign);
        }

        String moduleName = entity.getModuleName();
        if (moduleName != null) {
            stmt.bindString(29, moduleName);
        }
        // The last parameter is 30, matching ordinal 29. Adding a column means adding a parameter
        // here, in the overload below, in createTable and in both readEntity methods.
        stmt.bindLong(30, entity.getActivityId());
    }

    /**
     * Same mapping as the DatabaseStatement overload, but for Android's SQLiteStatement. Both
     * overloads must be kept line-for-line in step, because the base class may use either one
     * depending on the database wrapper.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MyAllFileDbBean entity) {
        // Cleared for the same reason as the other overload: skipped null fields must not keep
        // stale bindings.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The precondition is the same as in the other overload: subjectId is bound with no null
        // check.
        stmt.bindString(2, entity.getSubjectId());

        String subjectName = entity.getSubjectName();
        if (subjectName != null) {
            stmt.bindString(3, subjectName);
        }

        Long courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindLong(4, courseId);
        }

        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(5, courseName);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(6, date);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(7, filePath);
        }
        stmt.bindLong(8, entity.getDepositId());
        stmt.bindLong(9, entity.getCourseType());
        stmt.bindLong(10, entity.getShuidiId());

        // keyId null is left unbound so SQLite generates the "_id" value.
        Long keyId = entity.getKeyId();
        if (keyId != null) {
            stmt.bindLong(11, keyId);
        }

        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(12, loginUserId);
        }
        stmt.bindLong(13, entity.getDownloadPosition());
        stmt.bindLong(14, entity.getFinishData());
        stmt.bindLong(15, entity.getPlayPosition());

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(16, fileName);
        }

        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(17, fileUrl);
        }
        stmt.bindLong(18, entity.getSid());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(19, userId);
        }
        stmt.bindLong(20, entity.getRoundId());
        stmt.bindLong(21, entity.getPartnerId());
        stmt.bindLong(22, entity.getUserRole());
        stmt.bindLong(23, entity.getDownloadState());
        stmt.bindLong(24, entity.getTotalSize());

        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(25, userAvatar);
        }
        stmt.bindLong(26, entity.getTs());

        String videoSource = entity.getVideoSource();
        if (videoSource != null) {
            stmt.bindString(27, videoSource);
        }

        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(28, sign);
        }

        String moduleName = entity.getModuleName();
        if (moduleName != null) {
            stmt.bindString(29, moduleName);
        }
        // Parameter 30 again corresponds to activityId at ordinal 29.
        stmt.bindLong(30, entity.getActivityId());
    }

    /**
     * Reads just the primary key from a row whose columns start at offset. For example, with
     * offset 0 it reads column 10, and with offset 30 (this entity's columns after another table's
     * 30) it reads column 40. A NULL there returns null instead of 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10);
    }

    /**
     * @inheritdoc
     */
    @Override
    public MyAllFileDbBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row, with constructor arguments in ordinal order 0 to 29.
        // offset is where this entity's columns begin in the cursor, so the same code works for
        // plain and joined queries. Nullable columns are checked with isNull so they become null
        // rather than 0 or an empty value. Primitive columns are read directly because the schema
        // makes them NOT NULL.
        MyAllFileDbBean entity = new MyAllFileDbBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // subjectId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subjectName
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // courseId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // courseName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // date
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // filePath
                cursor.getInt(offset + 7), // depositId
                cursor.getInt(offset + 8), // courseType
                cursor.getInt(offset + 9), // shuidiId
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // keyId
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // loginUserId
                cursor.getLong(offset + 12), // downloadPosition
                cursor.getLong(offset + 13), // finishData
                cursor.getLong(offset + 14), // playPosition
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // fileName
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // fileUrl
                cursor.getInt(offset + 17), // sid
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // userId
                cursor.getInt(offset + 19), // roundId
                cursor.getInt(offset + 20), // partnerId
                cursor.getInt(offset + 21), // userRole
                cursor.getInt(offset + 22), // downloadState
                cursor.getLong(offset + 23), // totalSize
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // userAvatar
                cursor.getInt(offset + 25), // ts
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // videoSource
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // sign
                cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // moduleName
                cursor.getInt(offset + 29) // activityId
        );
        // The entity is fully populated, including keyId, so the base class can use it as it is.
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, MyAllFileDbBean entity, int offset) {
        // Refills an existing entity in place from the row at offset, using the same column
        // mapping as the constructor version. Use it when the caller already holds the object to
        // update. Every field is overwritten, including keyId at offset + 10.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // subjectId has no isNull check, which matches its NOT NULL column.
        entity.setSubjectId(cursor.getString(offset + 1));
        entity.setSubjectName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCourseId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCourseName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFilePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Primitive fields are set from getInt/getLong directly; the NOT NULL constraint keeps
        // NULL out of these columns for rows written by bindValues.
        entity.setDepositId(cursor.getInt(offset + 7));
        entity.setCourseType(cursor.getInt(offset + 8));
        entity.setShuidiId(cursor.getInt(offset + 9));
        // keyId comes from "_id" at offset + 10, the same column readKey uses.
        entity.setKeyId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setLoginUserId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDownloadPosition(cursor.getLong(offset + 12));
        entity.setFinishData(cursor.getLong(offset + 13));
        entity.setPlayPosition(cursor.getLong(offset + 14));
        entity.setFileName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFileUrl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSid(cursor.getInt(offset + 17));
        entity.setUserId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setRoundId(cursor.getInt(offset + 19));
        entity.setPartnerId(cursor.getInt(offset + 20));
        entity.setUserRole(cursor.getInt(offset + 21));
        entity.setDownloadState(cursor.getInt(offset + 22));
        // totalSize is read with getLong, matching its long property type. Reading it with getInt
        // would cut off sizes over the int range.
        entity.setTotalSize(cursor.getLong(offset + 23));
        entity.setUserAvatar(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setTs(cursor.getInt(offset + 25));
        entity.setVideoSource(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setSign(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setModuleName(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        // activityId at offset + 29 is the last column of this entity. A following entity in a
        // joined row would start at offset + 30.
        entity.setActivityId(cursor.getInt(offset + 29));
    }

    /**
     * After an insert, stores the new row id in keyId. Because "_id" is INTEGER PRIMARY KEY, the
     * row id and the key are the same value: an insert that gets row id 7 leaves the entity with
     * keyId 7. This makes hasKey true from then on.
     */
    @Override
    protected final Long updateKeyAfterInsert(MyAllFileDbBean entity, long rowId) {
        entity.setKeyId(rowId);
        return rowId;
    }

    /**
     * Returns the key used for identity lookups, or null for a null entity or one not yet
     * inserted.
     */
    @Override
    public Long getKey(MyAllFileDbBean entity) {
        if (entity != null) {
            return entity.getKeyId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this has no null guard, so the entity must be non-null. It is true exactly
     * when keyId is set, whether by updateKeyAfterInsert, by readEntity or by the caller.
     */
    @Override
    public boolean hasKey(MyAllFileDbBean entity) {
        return entity.getKeyId() != null;
    }

    /**
     * Returning true tells the base class that rows of this table may be updated in place, not
     * only inserted and deleted.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
