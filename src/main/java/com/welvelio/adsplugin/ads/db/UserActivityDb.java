/*
 * Keeps a SQLite record of cache size and alive time per package per day. Dates are reduced to
 * yyyy-MM-dd text, so any two timestamps on the same calendar day address the same row.
 * saveActivity looks that row up and updates it or inserts a new one, while findActivity and
 * listActivities read rows back by package and day or by day alone. Each method opens the
 * database, closes cursor and database itself, and turns exceptions into a false, null or empty
 * result.
 */
package com.welvelio.adsplugin.ads.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvelio.adsplugin.ads.model.ActivityRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 用户活跃记录数据库帮助类
 */
public class UserActivityDb extends SQLiteOpenHelper {
    private Context context;
    /**
     * Created lazily without locking; the Context of the first call is kept in the static instance
     * and later contexts are ignored.
     */
    private static UserActivityDb instance;

    private UserActivityDb(Context context) {
        // Database version 1; onUpgrade does nothing, so raising this number would leave the
        // existing table unchanged.
        super(context, "user_activity.db", null, 1);
        this.context = context;
    }

    public static UserActivityDb getInstance(Context context) {
        if(instance == null) {
            instance = new UserActivityDb(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // No unique constraint covers package_name and date; one row per package per day holds
        // only because saveActivity looks before inserting.
        sqLiteDatabase.execSQL("create table if not exists user_activity(" +
                "_id INTEGER primary key autoincrement," +
                "package_name text not null," +
                "date text not null," +
                "cache_size INTEGER not null default 0," +
                "alive_time INTEGER not null default 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Returns true only when exactly one row was updated or an insert succeeded; a null activity
     * or any exception gives false. Example: saving a package twice on one day inserts on the
     * first call and updates that row on the second, which also writes the row's _id back into the
     * passed record.
     */
    public boolean saveActivity(ActivityRecord activity) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean result= false;
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            if(activity != null) {
                // Formatted in the default time zone, so the day boundary follows the device
                // setting.
                String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(activity.getDate());
                cursor = db.rawQuery("select _id from user_activity where package_name = ? and date = ?", new String[] {activity.getPackageName(), date});
                boolean recordExists = false;
                if(cursor != null && cursor.getCount() > 0) {
                    recordExists = true;
                    // If duplicate rows exist for the day, only the first returned is updated.
                    if(cursor.moveToNext()) {
                        activity.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                    }
                }

                values.put("package_name", activity.getPackageName());
                values.put("date", date);
                values.put("cache_size", activity.getCacheSize());
                values.put("alive_time", activity.getAliveTime());
                long ret = 0;
                if(recordExists) {
                    ret = db.update("user_activity", values, "_id=?", new String[] {activity.getId() + ""});
                } else {
                    // insert 返回新行的 id，失败时为 -1
                    ret = db.insert("user_activity", null, values) != -1 ? 1 : 0;
                }
                cursor.close();
                db.close();
                if(ret == 1) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if(db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Returns the first row for the package on that day, or null when none matches or reading
     * fails.
     */
    public ActivityRecord findActivity(String packageName, Date date) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ActivityRecord activity = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String dateStr = format.format(date);
            db = getReadableDatabase();
            cursor = db.rawQuery("select _id, package_name, date, cache_size, alive_time from user_activity where package_name = ? and date = ?", new String[] {packageName, dateStr});
            if(cursor != null) {
                if(cursor.getCount() > 0) {
                    if(cursor.moveToNext()) {
                        activity = new ActivityRecord();
                        activity.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                        // The date is rebuilt by parsing the day string, so the returned date is
                        // the start of that day, not the exact time that was passed in.
                        activity.setDate(format.parse(dateStr));
                        activity.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow("package_name")));
                        activity.setCacheSize(cursor.getInt(cursor.getColumnIndexOrThrow("cache_size")));
                        activity.setAliveTime(cursor.getInt(cursor.getColumnIndexOrThrow("alive_time")));
                    }
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if(db != null) {
                db.close();
            }
        }
        return activity;
    }

    /**
     * Returns each package's row for the given day; the list exists before the try, so a failure
     * or no match gives an empty list, never null.
     */
    public List<ActivityRecord> listActivities(Date date) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<ActivityRecord> activities = new ArrayList<>();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String dateStr = format.format(date);
            db = getReadableDatabase();
            cursor = db.rawQuery("select _id, package_name, date, cache_size, alive_time from user_activity where date = ?", new String[] {dateStr});
            if(cursor != null) {
                if(cursor.getCount() > 0) {
                    while(cursor.moveToNext()) {
                        ActivityRecord activity = new ActivityRecord();
                        activity.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                        activity.setDate(format.parse(dateStr));
                        activity.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow("package_name")));
                        activity.setCacheSize(cursor.getInt(cursor.getColumnIndexOrThrow("cache_size")));
                        activity.setAliveTime(cursor.getInt(cursor.getColumnIndexOrThrow("alive_time")));

                        activities.add(activity);
                    }
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if(db != null) {
                db.close();
            }
        }
        return activities;
    }
}
