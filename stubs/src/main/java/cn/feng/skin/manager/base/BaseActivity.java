// Stand-in for Android-Skin-Loader (cn.feng.skin.manager, not served by any registry): the skinnable activity base. Skin colours and
// drawables are looked up through SkinManager; this base only makes sure the manager has a context.
package cn.feng.skin.manager.base;

import android.app.Activity;
import android.os.Bundle;

import cn.feng.skin.manager.loader.SkinManager;

public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().init(getApplicationContext());
    }
}
