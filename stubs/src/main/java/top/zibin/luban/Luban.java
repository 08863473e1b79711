/* Stand-in for Luban 1.0.x (not served): really compresses one image file. The image is decoded
 * with a BitmapFactory inSampleSize (a power of two) so its longer side is at most the gear's
 * limit (gear 3: 1280px, quality 60; any other gear: 1920px, quality 80), then written with
 * Bitmap.compress (PNG/WEBP by the output name's extension, else JPEG) to the setFilename path
 * (a relative name is put in the cache dir; without one, "<time>.jpg" in the cache dir).
 * onStart is called at once on the caller's thread; the work runs on a background thread and
 * onSuccess/onError are posted to the main looper. */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {

    private final Context mContext;
    private File mFile;
    private int mGear = 3;
    private String mFilename;
    private OnCompressListener mListener;

    private Luban(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban get(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        mFile = file;
        return this;
    }

    public Luban putGear(int gear) {
        mGear = gear;
        return this;
    }

    public Luban setFilename(String filename) {
        mFilename = filename;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    public void launch() {
        final File source = mFile;
        final File target = targetFile();
        final int maxSide = mGear == 3 ? 1280 : 1920;
        final int quality = mGear == 3 ? 60 : 80;
        final OnCompressListener listener = mListener;
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        if (listener != null) listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File result = null;
                Throwable error = null;
                try {
                    result = compress(source, target, maxSide, quality);
                } catch (Throwable t) {
                    error = t;
                }
                if (listener == null) return;
                final File done = result;
                final Throwable failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.onError(failure);
                        } else {
                            listener.onSuccess(done);
                        }
                    }
                });
            }
        }, "Luban").start();
    }

    private File targetFile() {
        if (mFilename == null || mFilename.length() == 0) {
            return new File(mContext.getCacheDir(), System.currentTimeMillis() + ".jpg");
        }
        File file = new File(mFilename);
        return file.isAbsolute() ? file : new File(mContext.getCacheDir(), mFilename);
    }

    private static File compress(File source, File target, int maxSide, int quality) throws IOException {
        if (source == null || !source.isFile()) {
            throw new FileNotFoundException("no image file: " + source);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a readable image: " + source);
        }

        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        int sampleSize = 1;
        while (longSide / sampleSize > maxSide) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("image could not be decoded: " + source);
        }

        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs() && !dir.exists()) {
            bitmap.recycle();
            throw new IOException("cannot create " + dir);
        }
        String name = target.getName().toLowerCase();
        Bitmap.CompressFormat format = name.endsWith(".png") ? Bitmap.CompressFormat.PNG
                : name.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        OutputStream out = new FileOutputStream(target);
        try {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("image could not be written: " + target);
            }
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }
}
