/*
 * Read operation that loads the table_classify_file rows for one classify_type, sorted by the
 * caller's ORDER BY text, and packs each row into an AccountInfo placed in result as an ArrayList.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.app.base.AccountInfo;

import java.util.ArrayList;

/** 获取分类的文件 */
final class ClassifyFileQuery extends ReadOperation {
    final ClassifyCacheManager owner;
    private final String classifyType;
    private final String orderBy;

    ClassifyFileQuery(ClassifyCacheManager owner, String classifyType, String orderBy) {
        this.owner = owner;
        this.classifyType = classifyType;
        this.orderBy = orderBy;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        ArrayList<AccountInfo> results = new ArrayList<AccountInfo>();
        // orderBy is joined into the SQL text as given, while the type is bound as a parameter; no
        // matching rows leaves result as an empty list.
        cursor = db.rawQuery("select * from table_classify_file where " +
                "classify_type = ? ORDER BY " + orderBy, new String[] { String.valueOf(classifyType) });
        while (null != cursor && cursor.moveToNext()) {
            AccountInfo ci = new AccountInfo();
            // Each column is copied into an AccountInfo field: name, server_path, size, modifytime
            // and ext go through setters, and classify_type is written straight to avatarUrl.
            ci.setEmail(cursor.getString(cursor.getColumnIndex("name")));
            ci.setNickname(cursor.getString(cursor.getColumnIndex("server_path")));
            ci.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("size")));
            ci.setExpireTime(cursor.getLong(cursor.getColumnIndex("modifytime")));
            ci.setAvatarPath(cursor.getString(cursor.getColumnIndex("ext")));
            ci.avatarUrl = cursor.getString(cursor.getColumnIndex("classify_type"));
            results.add(ci);
        }
        result = results;
        if (null != cursor) {
            cursor.close();
        }
    }
}
