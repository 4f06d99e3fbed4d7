// Stand-in for OkGo (com.lzy.net:okgo), which is not served on Maven Central. It is a small HTTP
// layer written on the OkHttp client that the app configures: requests really go out through OkHttp.
// ProgressStore keeps task records in memory, keyed by tag; records last as long as the process.
package com.lzy.okgo.db;

import android.content.ContentValues;

import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ProgressStore {
    private final Map<String, Progress> records = new ConcurrentHashMap<>();

    public Progress get(String tag) {
        return tag == null ? null : records.get(tag);
    }

    public List<Progress> getAll() {
        return new ArrayList<>(records.values());
    }

    public boolean insert(Progress progress) {
        if (progress == null || progress.tag == null) return false;
        records.put(progress.tag, progress);
        return true;
    }

    public boolean replace(Progress progress) {
        return insert(progress);
    }

    public boolean update(Progress progress) {
        return insert(progress);
    }

    /** Stores the record again only if one with its tag is already kept. */
    public void updateIfPresent(Progress progress) {
        if (progress != null && progress.tag != null && records.containsKey(progress.tag)) {
            records.put(progress.tag, progress);
        }
    }

    public boolean update(ContentValues values, String tag) {
        Progress p = get(tag);
        if (p == null) return false;
        p.apply(values);
        return true;
    }

    public void delete(String tag) {
        if (tag != null) records.remove(tag);
    }

    public boolean clear() {
        records.clear();
        return true;
    }
}
