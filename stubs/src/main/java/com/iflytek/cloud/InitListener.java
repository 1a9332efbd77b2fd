// Stand-in for the iFlytek MSC SDK (closed): engine initialisation callback.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
