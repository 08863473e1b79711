/*
 * Stand-in for OkGo 2.x (not served): model.HttpParams, a request's parameters: text values (query string on GET,
 * form fields on POST) and files (multipart on POST). Keys keep their order.
 */
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HttpParams {

    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    /** Adds value under key; with isReplace (the default) it replaces the values kept under key. */
    public void put(String key, String value, boolean isReplace) {
        if (key == null) return;
        List<String> values = urlParamsMap.get(key);
        if (values == null || isReplace) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        values.add(value == null ? "" : value);
    }

    /** Adds every value under key, one entry each. */
    public void putUrlParams(String key, List<String> values) {
        if (key == null || values == null) return;
        List<String> kept = urlParamsMap.get(key);
        if (kept == null) {
            kept = new ArrayList<>();
            urlParamsMap.put(key, kept);
        }
        for (String v : values) kept.add(v == null ? "" : v);
    }

    /** Adds a file under key; with isReplace it replaces the files kept under key. */
    public void put(String key, File file, boolean isReplace) {
        if (key == null || file == null) return;
        List<File> files = fileParamsMap.get(key);
        if (files == null || isReplace) {
            files = new ArrayList<>();
            fileParamsMap.put(key, files);
        }
        files.add(file);
    }

    /** Adds every file under key, one multipart part each. */
    public void putFileParams(String key, List<File> files) {
        if (key == null || files == null) return;
        List<File> kept = fileParamsMap.get(key);
        if (kept == null) {
            kept = new ArrayList<>();
            fileParamsMap.put(key, kept);
        }
        for (File f : files) if (f != null) kept.add(f);
    }
}
