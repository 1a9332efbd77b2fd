/*
 * Keeps process-wide lists of live activities and fragments and acts on them by class or by
 * interface. ArrowIMBaseActivity adds itself in onCreate and leaves through finishActivity in
 * onDestroy. ArrowIMBaseFragment adds itself in onCreate and removes itself in onDestroy. The
 * refresh methods walk both lists and call a named public method, by reflection, on entries that
 * implement a given interface, so other code can push updates to open screens without holding
 * them. The other helpers query the system ActivityManager, send the app to the home screen, and
 * run a double-press exit that finishes every tracked activity before ending the process.
 */
package com.belritia.im.kit.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public class ArrowIMActManager {

    /**
     * Static, so entries stay referenced until removed; order is add order, and close() finishes
     * from the head, oldest first.
     */
    private static LinkedList<Activity> acys = new LinkedList<Activity>();
    /**
     * Fragments leave this list only through remove; nothing in this class finishes them.
     */
    private static LinkedList<Fragment> fragList = new LinkedList<>();

    /**
     * 把activity加入栈中
     *
     * @param ay
     */
    public static void add(Activity ay) {
        acys.add(ay);
    }

    /**
     * 从栈中移除activity
     *
     * @param ay
     */
    public static void remove(Activity ay) {
        acys.remove(ay);
    }

    /**
     * 把fragment加入栈中
     *
     * @param frag
     */
    public static void add(Fragment frag) {
        fragList.add(frag);
    }

    /**
     * 从栈中移除fragment
     *
     * @param frag
     */
    public static void remove(Fragment frag) {
        fragList.remove(frag);
    }

    /**
     * 获取栈中指定类型的activity和fragment, 实现了interfaceCls接口就调用不带参数的methodName方法,
     * activity和fragment各自找到第一个后退出遍历
     *
     * @param clazz
     */
    public static void refreshSpecifiedActOrFrag(Class<?> clazz, Class<?> interfaceCls, String methodName) {
        refreshSpecifiedActOrFrag(clazz, interfaceCls, methodName, new Object[]{});
    }

    /**
     * 在栈中每一个activity和fragment都找一遍是否实现interfaceCls接口,实现了就执行实现类的不带参数的methodName方法
     */

    public static void refreshActOrFrag(Class<?> interfaceCls, String methodName) {

        refreshActOrFrag(interfaceCls, methodName, new Object[]{});
    }


    /**
     * 获取栈中指定类型的activity和fragment, 实现了interfaceCls接口就调用methodName方法,
     * activity和fragment各自找到第一个后退出遍历
     *
     * @param clazz
     */
    public static void refreshSpecifiedActOrFrag(Class<?> clazz, Class<?> interfaceCls, String methodName, Object... pars) {
        // interfaceCls has no null check, so it must be non-null whenever clazz matches a tracked
        // entry.
        if (clazz == null)
            return;
        for (Activity acy : acys) {
            if (acy.isFinishing()) {
                continue;
            }
            // Matching is by exact class, so a subclass of clazz is not selected. The first match
            // ends the loop even when it lacks the interface, so a later instance of the same
            // class is never tried.
            if (acy.getClass().equals(clazz)) {
                if (isInterface(acy.getClass(), interfaceCls.getName())) {
                    methodInvoke(acy, methodName, pars);
                }
                break;
            }
        }
        for (Fragment frag : fragList) {
            // Here detached fragments are skipped, while refreshActOrFrag skips removing ones. The
            // two lists are searched separately, so one activity and one fragment can both be
            // called.
            if (frag.isDetached()) {
                continue;
            }
            if (frag.getClass().equals(clazz)) {
                if (isInterface(frag.getClass(), interfaceCls.getName())) {
                    methodInvoke(frag, methodName, pars);
                }
                break;
            }
        }
    }


    /**
     * 在栈中每一个activity和fragment都找一遍是否实现interfaceCls接口,实现了就执行实现类的methodName方法
     */

    public static void refreshActOrFrag(Class<?> interfaceCls, String methodName, Object... pars) {
        // Every matching entry is called, not just the first; for example, three open activities
        // implementing the interface all receive the call.
        if (interfaceCls == null)
            return;
        for (Activity acy : acys) {
            if (acy.isFinishing()) {
                continue;
            }
            if (isInterface(acy.getClass(), interfaceCls.getName())) {
                methodInvoke(acy, methodName, pars);
            }
        }
        for (Fragment frag : fragList) {
            if (frag.isRemoving()) {
                continue;
            }
            if (isInterface(frag.getClass(), interfaceCls.getName())) {
                methodInvoke(frag, methodName, pars);
            }
        }
    }

    /**
     * 判断是否是接口的子类
     *
     * @param cls
     * @param interfaceName
     * @return
     */
    public static boolean isInterface(Class<?> cls, String interfaceName) {
        // getInterfaces lists only interfaces declared directly on cls, so superclasses are
        // searched as well. Interfaces extended by those are searched
        // recursively. Matching is by name, not by Class identity.
        Class<?>[] interfaces = cls.getInterfaces();
        for (Class<?> c : interfaces) {
            if (c.getName().equals(interfaceName)) {
                return true;
            }
            Class<?>[] interfaces2 = c.getInterfaces();
            for (Class<?> c1 : interfaces2) {
                if (c1.getName().equals(interfaceName)) {
                    return true;
                } else if (isInterface(c1, interfaceName)) {
                    return true;
                }
            }
        }
        Class<?> sup = cls.getSuperclass();
        return sup != null && isInterface(sup, interfaceName);
    }

    /**
     * 反射调用fo的name方法, 方法必须为public,
     * pars不为空时以整个参数数组作为唯一参数调用, 否则调用不带参数的方法
     *
     * @param fo
     * @param name
     * @param pars
     */
    private static void methodInvoke(Object fo, String name, Object... pars) {
        try {
            // With arguments, the lookup wants a public method whose single parameter type is the
            // array's runtime class, usually Object[], and passes the whole array as that one
            // argument; pars {"id", 5} needs name(Object[]) or name(Object...). A null or empty
            // array selects the no-argument method.
            if (pars != null && pars.length != 0) {
                Method me = fo.getClass().getMethod(name, pars.getClass());
                me.invoke(fo, new Object[]{pars});
            } else {
                Method me = fo.getClass().getMethod(name);
                me.invoke(fo);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static boolean isEmpty(Object[] objs) {
        return objs == null || objs.length == 0;
    }

    /**
     * 结束栈中第一个指定类名的 Activity
     */
    public static void finishActivity(Class<?> cls) {
        if (cls == null)
            return;
        for (Activity acy : acys) {
            // Only the first activity of exactly this class is considered. Breaking right after
            // remove keeps the for-each iterator from advancing over the changed list. A match
            // that is already finishing stays in the list.
            if (acy.getClass().equals(cls)) {
                if (!acy.isFinishing()) {
                    acy.finish();
                    acys.remove(acy);
                }
                break;
            }
        }
    }

    /**
     * 判断指定Activity是否在栈中
     */
    public static boolean isRunning(Class<?> cls) {
        boolean is = false;
        if (cls == null)
            return false;
        for (Activity acy : acys) {
            if (acy.getClass().equals(cls)) {
                is = true;
            }
        }
        return is;
    }

    /**
     * 结束指定的Activity
     */
    public static void finishActivity(Activity avt) {
        // An activity that is already finishing is still removed from the list.
        if (avt != null && acys.contains(avt)) {
            if (!avt.isFinishing()) {
                avt.finish();
            }
            acys.remove(avt);
        }
    }

    /**
     * 结束栈中所有Activity 关闭软件时调用
     */
    public static void close() {
        // poll takes from the head until the list is empty; entries already finishing are dropped
        // without another finish call.
        while (acys.size() != 0) {
            Activity a = acys.poll();
            if (!a.isFinishing()) {
                a.finish();
            }
        }
    }

    public static boolean isTopActivity(Context context, String packageName) {
        boolean isTopActivity = false;
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Up to 100 tasks are examined. The test is a substring match on the ComponentName string,
        // so it holds when packageName appears anywhere in the top activity's package or class
        // name, in any returned task.
        List<ActivityManager.RunningTaskInfo> recentTaskInfos = manager.getRunningTasks(100);

        for (ActivityManager.RunningTaskInfo info : recentTaskInfos) {
            String topActiviy = info.topActivity.toString();
            isTopActivity = topActiviy.contains(packageName);
            if (isTopActivity) {
                return isTopActivity;
            }
        }
        return false;
    }

    public static void setAppToBackground(Context activity) {
        // Resolves the default home-screen activity and starts it explicitly. NEW_TASK is needed
        // because the given context need not be an activity. An ActivityNotFoundException is
        // ignored and leaves the app where it is.
        ResolveInfo defaultHomeResolveInfo = activity.getPackageManager().resolveActivity(
                new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME"), 0);
        ActivityInfo activityInfo = defaultHomeResolveInfo.activityInfo;
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(i);
        } catch (ActivityNotFoundException ignored) {
        } catch (SecurityException e) {
            Log.e("",
                    "Launcher does not have the permission to launch " + i
                            + ". Make sure to create a MAIN intent-filter for the corresponding activity "
                            + "or use the exported attribute for this activity.",
                    e);
        }
    }

    /**
     * 判断软件是否在后台运行
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            String processInfo = appProcess.processName;
            // Only the process named exactly as the package is checked. Importance BACKGROUND or
            // SERVICE gives true, any other importance such as FOREGROUND gives false, and no
            // matching process also gives false.
            if (processInfo.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                        || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                    Log.i("BeingChatService", "后台 " + processInfo);
                    return true;
                } else {
                    Log.i("BeingChatService", "前台" + appProcess.processName + " "
                            + appProcess.importance);
                    return false;
                }

            }
        }
        return false;
    }

    /**
     * 上次按下退出的时间
     */
    static private long lastExitPressTime = 0;

    /**
     * 退出程序, 3秒内按两次才退出
     */
    public static void exitApp(Context context) {
        long now = System.currentTimeMillis();
        // For example, a press at 10000 ms stores the time and shows the toast. A second press at
        // 12500 ms exits. A press at 13500 ms would show the toast again and restart the window.
        // Because lastExitPressTime starts at 0, the first press always shows the toast.
        if (now - lastExitPressTime > 3000) {
            lastExitPressTime = now;
            Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            // Every tracked activity is finished first, then killProcess on the app's own pid ends
            // the process.
            close();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
