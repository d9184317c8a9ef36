/*
 * Write operation that removes every table_classify_file row whose classify_type equals the given
 * type, binding the type as a parameter; the stored owner is not read by execute.
 */
package com.pelrelin.app.database;

import android.database.sqlite.SQLiteDatabase;

/** 清除分类数据 */
final class ClassifyFileDelete implements WriteOperation {
    final ClassifyCacheManager owner;
    private final String classifyType;

    ClassifyFileDelete(ClassifyCacheManager owner, String classifyType) {
        this.owner = owner;
        this.classifyType = classifyType;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        final String sql = "delete from table_classify_file where classify_type = ?";
        db.execSQL(sql, new Object[] { classifyType });
    }
}
