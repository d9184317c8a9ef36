/*
 * Fixed lookup from month numbers 1 to 12 to the string resource ID of each month's name. It is
 * filled once in the constructor, and JsonParser reads it to label library groups.
 */
package com.pelrelin.app.connection;

import com.pelrelin.app.R;

import java.util.HashMap;

final class MonthNames extends HashMap {
    MonthNames() {
        put(1, R.string.pictures_january);
        put(2, R.string.pictures_february);
        put(3, R.string.pictures_march);
        put(4, R.string.pictures_april);
        put(5, R.string.pictures_may);
        put(6, R.string.pictures_june);
        put(7, R.string.pictures_july);
        put(8, R.string.pictures_august);
        put(9, R.string.pictures_september);
        put(10, R.string.pictures_october);
        put(11, R.string.pictures_november);
        put(12, R.string.pictures_december);
    }
}
