/*
 * Builds and posts status-bar notifications and clears them. The main overload turns a
 * NotificationBean into a notification. Its type picks the large icon, and setInent picks where a
 * tap leads. A tap fires a broadcast to NoticeReceiver carrying a Gson-serialized NotifyBean and
 * an "act" extra naming the activity to open. The second overload opens an activity from a
 * caller-supplied map directly, without the receiver. Both map soundSetting to vibration, sound
 * and lights the same way. Both also catch and log every exception raised inside their try block.
 */
package com.belritia.im.kit.common.other;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.belritia.arrow.core.service.NoticeActivityManager;
import com.belritia.arrow.core.service.notifybean.NotificationBean;
import com.belritia.arrow.core.service.notifybean.NotificationType;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.belritia.arrow.utils.StringUtil;
import com.belritia.im.kit.R;
import com.belritia.im.kit.model.chat.ArrowChatBean;
import com.belritia.im.kit.model.chat.NotifyBean;
import com.belritia.im.kit.utils.ShowTextViewTextColor;
import com.google.gson.Gson;

import java.util.Map;

@SuppressLint("NewApi")
public class NoticeManager {

	/**
	 * A counter for PendingIntent request codes that starts at 100 and grows with each
	 * notification. Intents that differ only in extras count as the same PendingIntent, so a fresh
	 * code keeps FLAG_UPDATE_CURRENT from overwriting the "param" of notifications still on
	 * screen.
	 */
	private static int pendId = 100;

	/**
	 * 显示一条通知栏消息
	 * 
	 * @param context
	 * @param bean
	 *            消息具体内容，详见com.belritia.arrow.core.service.notifybean.NotificationBean
	 * @param soundSetting
	 *            声音控制： 0 震动; 1 自定义提示音; 2 指示灯; 其他 全部默认效果;
	 */
	@SuppressLint("NewApi")
	public static void showNotification(Context context, NotificationBean bean,
			int soundSetting) {
		// A null bean or empty content posts nothing.
		if (bean == null)
			return;
		try {
			if (TextUtils.isEmpty(bean.getContent())) {
				return;
			}
			NotificationType notificationType = bean.getNotificationType();
			String showWhere = bean.getSourceName();
			String showText = bean.getContent();
			String showicon = bean.getSourceIcon();
			int targetId = bean.getSourceId();
			// 获取系统的NotificationManager服务
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(android.app.Service.NOTIFICATION_SERVICE);

			// 构造Notification.Builder对象
			Notification.Builder notificationBuilder = new Notification.Builder(
					context);
			// 标题
			if (StringUtil.isEmpty(showWhere) && showWhere == null)
				notificationBuilder.setContentTitle("");
			else
				notificationBuilder.setContentTitle(showWhere);

			// 内容
			if (StringUtil.isEmpty(showText) && showWhere == null)
				notificationBuilder.setContentText("");
			else {
				// For @ mentions, the text up to and including the first "]" is shown in red and
				// the rest is appended unchanged. If there is no "]", indexOf gives -1, the red
				// part is empty, and the whole text follows uncoloured.
				if (bean.isAt()) {
					
					notificationBuilder.setContentText(ShowTextViewTextColor
							.showTextColor(
									showText.substring(0,
											showText.indexOf("]") + 1),
									Color.RED).append(
									showText.substring(
											showText.indexOf("]") + 1,
											showText.length())));
				} else {
					notificationBuilder.setContentText(showText);
				}
			}
			// tab自带的icon
			notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
			// 展开后的图片
			notificationBuilder
					.setLargeIcon(setIcon(notificationType, showicon, context));
			// 顶部显示一条新消息
			notificationBuilder.setTicker(context.getResources().getString(
					R.string.news_unread));
			// 设置推送时间
			notificationBuilder.setWhen(System.currentTimeMillis());
			// 点击通知栏自动取消
			Notification notification = notificationBuilder.build();
			// These flags are added after build(), so they act on the built Notification itself
			// and not through the builder.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			// 设置声音
			if (soundSetting == 0) {
				notification.defaults = Notification.DEFAULT_VIBRATE;
			} else if (soundSetting == 1) {
				notification.sound = Uri.parse("android.resource://"
						+ context.getPackageName() + "/"
						+ R.raw.background_notify_sound);
			} else if (soundSetting == 2) {
				// Settings 2 and the default both ask for a blue LED that stays on for 5000 ms.
				// Setting 2 uses only the default lights, while any other value uses every default
				// effect.
				notification.defaults = Notification.DEFAULT_LIGHTS;
				notification.ledARGB = Color.BLUE;
				notification.ledOnMS = 5000; // 闪光时间，毫秒
			} else {
				notification.defaults = Notification.DEFAULT_ALL;
				notification.ledARGB = Color.BLUE;
				notification.ledOnMS = 5000; // 闪光时间，毫秒
			}
			// Where a tap leads depends on notificationType. See setInent.
			notification.contentIntent = setInent(context, notificationType,
					targetId);
			// Uses the source id as the notification id. A new notification from the same source
			// replaces the one already shown, and clearNotifycation can later remove it by that
			// id.
			notificationManager.notify(targetId, notification); // 通知一下才会生效哦！
		} catch (Exception e) {
			e.printStackTrace();
			ArrowImLog.e("ArrowIM", "Notification error" + e.getMessage());
		}
	}

	/**
	 * A variant for a message shown while the app is in the background. A tap opens the activity
	 * stored under "mianAct" in actMap. That activity gets the flag isBackgroundNoftiy and the
	 * text backgroundShow.
	 */
	@SuppressWarnings("deprecation")
	public static void showNotification(Context context, String noticeInfo,
			String showText, String backgroundShow, int soundSetting,
			Map<String, Class<?>> actMap) {
		try {
			// 获取系统的NotificationManager服务
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(android.app.Service.NOTIFICATION_SERVICE);

			// 构造Notification.Builder对象
			Notification.Builder notificationBuilder = new Notification.Builder(
					context);

			// The ticker and title are set only when noticeInfo is non-empty, and the content text
			// only when showText is non-empty.
			if (!StringUtil.isEmpty(noticeInfo)) {
				// 给状态栏显示标题
				notificationBuilder.setTicker(noticeInfo);
				// 下拉显示标题
				notificationBuilder.setContentTitle(noticeInfo);
			}
			if (!StringUtil.isEmpty(showText)) {
				// 下拉显示内容
				notificationBuilder.setContentText(showText);
			}
			// 图标
			notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
			// 设置推送时间
			notificationBuilder.setWhen(System.currentTimeMillis());
			// 点击通知栏自动取消
			Notification notification = notificationBuilder.build();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			// 设置声音
			if (soundSetting == 0) {
				notification.defaults = Notification.DEFAULT_VIBRATE;
			} else if (soundSetting == 1) {
				notification.sound = Uri.parse("android.resource://"
						+ context.getPackageName() + "/"
						+ R.raw.background_notify_sound);
			} else if (soundSetting == 2) {
				notification.defaults = Notification.DEFAULT_LIGHTS;
				notification.ledARGB = Color.BLUE;
				notification.ledOnMS = 5000; // 闪光时间，毫秒
			} else {
				notification.defaults = Notification.DEFAULT_ALL;
				notification.ledARGB = Color.BLUE;
				notification.ledOnMS = 5000; // 闪光时间，毫秒
			}

			Intent in = new Intent();
			// "mianAct" is the same value as NoticeReceiver.MAIN_ACT. A map with no such key gives
			// a null class, and the exception that follows is caught and logged below.
			in.setClass(context, actMap.get("mianAct"));
			in.putExtra("isBackgroundNoftiy", true);
			in.putExtra("backgroundContent", backgroundShow);
			Intent receiverIntent = new Intent(context, NoticeReceiver.class);
			receiverIntent.putExtra("realIntent", in);
			// Every call uses request code 0. FLAG_CANCEL_CURRENT cancels the earlier
			// PendingIntent, so a tap on an older notification no longer fires, and the new extras
			// are used.
			notification.contentIntent = PendingIntent.getActivity(context, 0,
					in, PendingIntent.FLAG_CANCEL_CURRENT);

			// A fixed id of 1 means each call replaces the previous background notification.
			notificationManager.notify(1, notification); // 通知一下才会生效哦！
		} catch (Exception e) {
			e.printStackTrace();
			ArrowImLog.e("ArrowIM", "Notification error" + e.getMessage());
		}
	}

	/**
	 * Picks a bundled large icon by type. Unknown and single-chat types share default_icon. Any
	 * type not listed gives null, which leaves no large icon. The showicon argument does not
	 * affect the result.
	 */
	private static Bitmap setIcon(NotificationType notificationType,
			String showicon, Context context) {
		if (notificationType == NotificationType.UNKNOW_NOTIFY
				|| notificationType == NotificationType.SINGLE_MESSAGE)
			return BitmapFactory.decodeResource(context.getResources(),
					R.drawable.default_icon);
		else if (notificationType == NotificationType.GROUP_MESSAGE)
			return BitmapFactory.decodeResource(context.getResources(),
					R.drawable.default_group_icon);
		else if (notificationType == NotificationType.FRIEND_NOTIFY)
			return BitmapFactory.decodeResource(context.getResources(),
					R.drawable.session_new_friend);
		else if (notificationType == NotificationType.GROUP_NOTIFY)
			return BitmapFactory.decodeResource(context.getResources(),
					R.drawable.session_group_notify);
		else
			return null;
	}

	/**
	 * Builds the broadcast to NoticeReceiver. The "act" extra holds the class registered in
	 * NoticeActivityManager for the type's key, and "param" holds the NotifyBean as JSON. The
	 * receiver reads "act" back as a string class name.
	 */
	private static PendingIntent setInent(Context context,
			NotificationType type, int targetId) {
		
		NoticeActivityManager nam=NoticeActivityManager.getInstance();
		
		Intent intent = new Intent(context,NoticeReceiver.class);
		NotifyBean notifyBean=new NotifyBean();
		ArrowChatBean arrowChatBean;
		// Only the two chat types attach an ArrowChatBean with the target id and a session id of
		// 1. The group bean also sets isSingle to false. Friend, group and unknown notifications
		// carry a type but no chat bean.
		if(type==NotificationType.SINGLE_MESSAGE){
			arrowChatBean=new ArrowChatBean(true);
			arrowChatBean.setSessionId(1L);
			arrowChatBean.setTargetId(targetId);
			notifyBean.setBean(arrowChatBean);
			intent.putExtra("act", nam.getActClass(NoticeReceiver.CHAT_SINGLE_ACT));
		}else if(type==NotificationType.GROUP_MESSAGE){
			arrowChatBean=new ArrowChatBean(false);
			arrowChatBean.setSessionId(1L);
			arrowChatBean.setTargetId(targetId);
			arrowChatBean.setIsSingle(false);
			notifyBean.setBean(arrowChatBean);
			intent.putExtra("act", nam.getActClass(NoticeReceiver.CHAT_GROUP_ACT));
		}else if(type==NotificationType.FRIEND_NOTIFY){
			intent.putExtra("act", nam.getActClass(NoticeReceiver.NOTIFY_MAIN_ACT));
		}else if(type==NotificationType.GROUP_NOTIFY){
			intent.putExtra("act", nam.getActClass(NoticeReceiver.GROUP_MAIN_ACT));
		}else if(type==NotificationType.UNKNOW_NOTIFY){
			intent.putExtra("act", nam.getActClass(NoticeReceiver.MAIN_ACT));
		}
		// The type is set for every branch, including a type not listed, which gets no "act"
		// extra.
		notifyBean.setType(type);
		String jsonString=new Gson().toJson(notifyBean);
		intent.putExtra("param", jsonString);
		PendingIntent pending = PendingIntent.getBroadcast(context, pendId++,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pending;
	}

    /**
     * 清除某个具体通知, id为通知的id,由showNotification()传入
     * @param id
     * @param context
     */
    public static void clearNotifycation(int id, Context context) {
        // Pass the same id used when posting: the source id for bean notifications, or 1 for the
        // background variant.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
    }

    /**
     * 清除app所有通知
     * @param context
     */
    public static void clearAllNotifycation(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }
}
