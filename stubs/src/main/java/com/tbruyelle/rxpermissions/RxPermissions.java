// Stand-in for RxPermissions (com.tbruyelle.rxpermissions, RxJava 1 flavour; the 0.8 getInstance and
// the 0.9 constructor forms). Permissions already held are emitted at once; the others are asked for through a headless
// fragment of the activity and emitted with the user's answer.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class RxPermissions {
    static final String TAG = "RxPermissions";
    private final Context mContext;

    public RxPermissions(Activity activity) {
        mContext = activity;
    }

    private RxPermissions(Context context) {
        mContext = context;
    }

    /** The 0.8 form: with an activity the missing permissions are requested, otherwise only checked. */
    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new Observable.OnSubscribe<Permission>() {
            @Override
            public void call(Subscriber<? super Permission> subscriber) {
                List<String> missing = new ArrayList<String>();
                for (String p : permissions) {
                    if (mContext.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) {
                        subscriber.onNext(new Permission(p, true, false));
                    } else {
                        missing.add(p);
                    }
                }
                if (missing.isEmpty()) {
                    subscriber.onCompleted();
                } else if (mContext instanceof Activity) {
                    fragment((Activity) mContext).request(missing.toArray(new String[0]), subscriber);
                } else {
                    for (String p : missing) {
                        subscriber.onNext(new Permission(p, false, false));
                    }
                    subscriber.onCompleted();
                }
            }
        });
    }

    private static RxPermissionsFragment fragment(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
