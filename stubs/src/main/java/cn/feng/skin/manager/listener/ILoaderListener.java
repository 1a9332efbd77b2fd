// Stand-in for Android-Skin-Loader (cn.feng.skin.manager, not served by any registry): skin load callbacks.
package cn.feng.skin.manager.listener;

public interface ILoaderListener {
    void onStart();

    void onSuccess();

    void onFailed();
}
