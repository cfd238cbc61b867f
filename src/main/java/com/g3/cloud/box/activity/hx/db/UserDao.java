/*
 * Keeps the local contact list in one SQLite table whose columns are built from COLUMNS, with id
 * as the text primary key. Every public method locks UserDao.class, opens the database through the
 * instance's helper and closes it again in finally. Calls from any instance on any thread
 * therefore run one after another, and no connection stays open between calls. Writes use REPLACE
 * on id, so writing an existing contact overwrites its whole row. toValues and fromCursor convert
 * between UserInfo and rows using the column order in COLUMNS.
 */
package com.g3.cloud.box.activity.hx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.g3.cloud.box.been.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地联系人（客户）表，带客户(ispt)、求购商(isqgs)、供应商(isgys)标记，"Y"为是
 */
public class UserDao {
    public static final String TABLE_NAME = "contacts";

    private static final String DB_NAME = "g3_contacts.db";
    private static final int DB_VERSION = 1;
    /**
     * Order matters: index 0 becomes the primary key in onCreate, the query returns columns in
     * this order and fromCursor reads them by position. A new column therefore needs a matching
     * put in toValues and a read at the same index in fromCursor.
     */
    private static final String[] COLUMNS = {"id", "username", "usergroup", "userauth", "parentid", "isadmin",
            "usercode", "companyname", "userjob", "createtime", "usertel", "userphone", "province", "city", "area",
            "address", "userqq", "useremail", "headsculpture", "ispt", "isqgs", "isgys"};

    /**
     * Each instance has its own helper, but all of them open the same database file, which is why
     * the lock is the class rather than the instance.
     */
    private final DbOpenHelper helper;

    /**
     * 每次操作后关闭数据库，所有实例的操作依次进行
     */
    public UserDao(Context context) {
        helper = new DbOpenHelper(context.getApplicationContext());
    }

    /**
     * 用服务器返回的联系人替换本地全部联系人
     */
    public void saveContactListInfo(List<UserInfo> contactList) {
        synchronized (UserDao.class) {
            SQLiteDatabase db = helper.getWritableDatabase();
            try {
                // If anything inside the block throws, setTransactionSuccessful is skipped and
                // endTransaction rolls back. The delete is undone and the old contacts remain.
                db.beginTransaction();
                try {
                    // An empty list leaves the table empty.
                    db.delete(TABLE_NAME, null, null);
                    for (UserInfo user : contactList) {
                        // Duplicate ids in the list collapse to one row: with two users of id "7",
                        // the second one's fields are kept.
                        db.insertWithOnConflict(TABLE_NAME, null, toValues(user), SQLiteDatabase.CONFLICT_REPLACE);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } finally {
                helper.close();
            }
        }
    }

    /**
     * 加入客户：保存（或更新）联系人并标记为客户
     */
    public void insertUserinfo(UserInfo userinfo) {
        ContentValues values = toValues(userinfo);
        // This overrides any ispt on the object. Because REPLACE rewrites the whole row, isqgs and
        // isgys of an existing contact become whatever the object carries, possibly null.
        values.put("ispt", "Y");
        synchronized (UserDao.class) {
            try {
                helper.getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            } finally {
                helper.close();
            }
        }
    }

    /**
     * 删除联系人
     */
    public void deleteContact(String id) {
        synchronized (UserDao.class) {
            try {
                // An id with no matching row deletes nothing and raises no error.
                helper.getWritableDatabase().delete(TABLE_NAME, "id = ?", new String[]{id});
            } finally {
                helper.close();
            }
        }
    }

    /**
     * 删除用户（子账户）
     */
    public void delUserinfo(String id) {
        deleteContact(id);
    }

    /**
     * 设置联系人的类型标记
     *
     * @param type QGS求购商，GYS供应商，PT客户
     * @param yn   Y加入，N移除
     */
    public void saveUserInfoType(String id, String type, String yn) {
        String column;
        if ("QGS".equals(type)) {
            column = "isqgs";
        } else if ("GYS".equals(type)) {
            column = "isgys";
        } else if ("PT".equals(type)) {
            column = "ispt";
        } else {
            // An unknown type, or null, returns without opening the database.
            return;
        }
        ContentValues values = new ContentValues();
        // Any string, including null, is written unchanged.
        values.put(column, yn);
        synchronized (UserDao.class) {
            try {
                // An unknown id updates zero rows without error.
                helper.getWritableDatabase().update(TABLE_NAME, values, "id = ?", new String[]{id});
            } finally {
                helper.close();
            }
        }
    }

    /**
     * 全部本地联系人，按保存顺序
     */
    public List<UserInfo> getContactList() {
        List<UserInfo> list = new ArrayList<UserInfo>();
        synchronized (UserDao.class) {
            try {
                // Ordering by rowid gives insertion order; a contact rewritten by REPLACE gets a
                // new row and so moves to the end.
                Cursor cursor = helper.getReadableDatabase().query(TABLE_NAME, COLUMNS, null, null, null, null, "rowid");
                try {
                    while (cursor.moveToNext()) {
                        // An empty table yields an empty list, never null.
                        list.add(fromCursor(cursor));
                    }
                } finally {
                    cursor.close();
                }
            } finally {
                helper.close();
            }
        }
        return list;
    }

    /**
     * Every column in COLUMNS gets a value, null fields included, so a REPLACE never keeps an old
     * value. Password is not a column and is never stored.
     */
    private static ContentValues toValues(UserInfo u) {
        ContentValues v = new ContentValues();
        v.put("id", u.getId());
        v.put("username", u.getUsername());
        v.put("usergroup", u.getUsergroup());
        v.put("userauth", u.getUserauth());
        v.put("parentid", u.getParentid());
        v.put("isadmin", u.getIsadmin());
        v.put("usercode", u.getUsercode());
        v.put("companyname", u.getCompanyname());
        v.put("userjob", u.getUserjob());
        v.put("createtime", u.getCreatetime());
        v.put("usertel", u.getUsertel());
        v.put("userphone", u.getUserphone());
        v.put("province", u.getProvince());
        v.put("city", u.getCity());
        v.put("area", u.getArea());
        v.put("address", u.getAddress());
        v.put("userqq", u.getUserqq());
        v.put("useremail", u.getUseremail());
        v.put("headsculpture", u.getHeadsculpture());
        v.put("ispt", u.getIspt());
        v.put("isqgs", u.getIsqgs());
        v.put("isgys", u.getIsgys());
        return v;
    }

    private static UserInfo fromCursor(Cursor c) {
        // Each index is the field's position in COLUMNS, e.g. 0 is id and 21 is isgys.
        UserInfo u = new UserInfo(c.getString(0));
        u.setUsername(c.getString(1));
        u.setUsergroup(c.getString(2));
        u.setUserauth(c.getString(3));
        u.setParentid(c.getString(4));
        u.setIsadmin(c.getString(5));
        u.setUsercode(c.getString(6));
        u.setCompanyname(c.getString(7));
        u.setUserjob(c.getString(8));
        u.setCreatetime(c.getString(9));
        u.setUsertel(c.getString(10));
        u.setUserphone(c.getString(11));
        u.setProvince(c.getString(12));
        u.setCity(c.getString(13));
        u.setArea(c.getString(14));
        u.setAddress(c.getString(15));
        u.setUserqq(c.getString(16));
        u.setUseremail(c.getString(17));
        u.setHeadsculpture(c.getString(18));
        u.setIspt(c.getString(19));
        u.setIsqgs(c.getString(20));
        u.setIsgys(c.getString(21));
        return u;
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {
        DbOpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE_NAME + " (id TEXT PRIMARY KEY");
            // Starts at 1 because column 0, id, is already declared. The result is "CREATE TABLE
            // contacts (id TEXT PRIMARY KEY, username TEXT, ..., isgys TEXT)".
            for (int i = 1; i < COLUMNS.length; i++) {
                sql.append(", ").append(COLUMNS[i]).append(" TEXT");
            }
            db.execSQL(sql.append(")").toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
