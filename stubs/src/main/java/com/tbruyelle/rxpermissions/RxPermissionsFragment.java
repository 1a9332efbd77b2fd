// Stand-in for RxPermissions (com.tbruyelle.rxpermissions, RxJava 1 flavour; the 0.8 getInstance and
// the 0.9 constructor forms): the headless fragment that asks the platform for the missing permissions and emits the answers.
package com.tbruyelle.rxpermissions;

import android.app.Fragment;
import android.content.pm.PackageManager;

import rx.Subscriber;

public class RxPermissionsFragment extends Fragment {
    private static final int REQUEST_CODE = 42;
    private Subscriber<? super Permission> mSubscriber;

    void request(String[] permissions, Subscriber<? super Permission> subscriber) {
        mSubscriber = subscriber;
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mSubscriber == null) {
            return;
        }
        Subscriber<? super Permission> subscriber = mSubscriber;
        mSubscriber = null;
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            subscriber.onNext(new Permission(permissions[i], granted,
                    !granted && shouldShowRequestPermissionRationale(permissions[i])));
        }
        subscriber.onCompleted();
    }
}
