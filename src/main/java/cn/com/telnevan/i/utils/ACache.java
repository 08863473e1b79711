/*
 * A small key-value disk cache that stores each entry as one file in an ACache folder under the
 * app cache directory, named by the MD5 of its key. get returns one shared instance per directory
 * path from a synchronized map, so every caller in the process uses the same lock for write, read
 * and remove. Strings are stored as UTF-8 bytes and Serializable values as Java-serialized bytes,
 * both through the same write and read pair. Putting null removes the entry. I/O errors are
 * printed and end in a null read or a skipped write rather than an exception.
 */
package cn.com.telnevan.i.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的文件缓存：每个key一个文件，保存在应用缓存目录的ACache文件夹下
 */
public class ACache {

    private static final String CACHE_DIR_NAME = "ACache";
    /**
     * Keyed by absolute directory path. Lookup and creation happen under this map's lock, so two
     * threads cannot build two instances with separate locks.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        synchronized (INSTANCES) {
            ACache cache = INSTANCES.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                INSTANCES.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    private File keyFile(String key) {
        // Checked again on every access because files under the cache directory can be removed
        // after the instance was built.
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
        // key可能含有“/”等字符，用MD5做文件名
        return new File(mCacheDir, MD5Utils.encodeMD5String(key));
    }

    private synchronized void write(String key, byte[] data) {
        FileOutputStream out = null;
        try {
            // Opened without append, so the file is truncated and a put replaces the whole
            // previous value.
            out = new FileOutputStream(keyFile(key));
            out.write(data);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    private synchronized byte[] read(String key) {
        File file = keyFile(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until read returns -1 at end of file.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public void put(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
        // Both put overloads write to the same file for a key. getAsString on an object entry
        // returns the serialized bytes decoded as text, and getAsObject on a string entry fails to
        // deserialize and returns null.
        write(key, value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 没有缓存时返回null
     */
    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public void put(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return;
        }
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            oos.flush();
            // Bytes are taken after flush so the buffered object data is fully in bos.
            write(key, bos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(oos);
        }
    }

    /**
     * 没有缓存或读取失败时返回null
     */
    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(data));
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(ois);
        }
    }

    public synchronized boolean remove(String key) {
        // Returns false when no file existed for the key.
        return keyFile(key).delete();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
