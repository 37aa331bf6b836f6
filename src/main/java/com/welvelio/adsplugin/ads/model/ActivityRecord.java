/*
 * Holds one app's activity for one day as a mutable record: every field has a plain getter and
 * setter with no checks, so nulls and any int are kept as given. The Date is stored by reference,
 * so changing that object later also changes the record.
 */
package com.welvelio.adsplugin.ads.model;

import java.util.Date;

/**
 * 一个应用在一天里的活跃记录
 */
public class ActivityRecord {
    private int id;
    private Date date;
    private String packageName;
    private int cacheSize;
    private int aliveTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public int getAliveTime() {
        return aliveTime;
    }

    public void setAliveTime(int aliveTime) {
        this.aliveTime = aliveTime;
    }
}
