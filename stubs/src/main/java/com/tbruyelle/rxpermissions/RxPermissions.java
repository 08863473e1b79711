/* Stand-in for RxPermissions 0.7 (RxJava 1, not served): permission answers as Observables; the answer is what the system says now (ContextCompat.checkSelfPermission), no prompt is shown. */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class RxPermissions {

    private final Context mContext;

    private RxPermissions(Context context) {
        mContext = context;
    }

    /** Answers for {@code ctx} (an Activity also gives the rationale flag). */
    public static RxPermissions getInstance(Context ctx) {
        return new RxPermissions(ctx);
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One value: true when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        boolean all = true;
        for (String permission : permissions) {
            all &= isGranted(permission);
        }
        return Observable.just(all);
    }

    /** One Permission per name, in order. */
    public Observable<Permission> requestEach(final String... permissions) {
        List<Permission> list = new ArrayList<>();
        for (String permission : permissions) {
            boolean granted = isGranted(permission);
            boolean rationale = !granted && mContext instanceof Activity
                    && ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, permission);
            list.add(new Permission(permission, granted, rationale));
        }
        return Observable.from(list);
    }
}
