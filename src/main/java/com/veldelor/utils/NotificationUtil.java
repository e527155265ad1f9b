/*
 * Wraps Android notification channel and group handling. The static isNotificationEnabled combines
 * the app-wide permission with the importance of one channel, creating that channel if it is
 * absent. The instance methods register the group "groupId2" and the channel "chatChannelId" and
 * post a sample notification that opens MainActivity. Other instance methods delete channels or
 * groups, or open a channel's system settings page. The channel and group calls in the guarded
 * methods are wrapped in an API 26 (Android 8.0) check, since those APIs do not exist earlier.
 */
package com.veldelor.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.veldelor.MainActivity;
import com.veldelor.R;

public class NotificationUtil {

    /**
     * Notification渠道
     */
    public static final String XQW_CHANNEL_ID = "yiqu";

    /**
     * 通知是否可用（渠道不存在时先创建）
     */
    public static boolean isNotificationEnabled(Context context, String channel) {
        NotificationManagerCompat from = NotificationManagerCompat.from(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean isEnabled = from.areNotificationsEnabled();
        // Below API 26 there are no channels, so the app-wide switch is the whole answer. A null
        // manager falls back the same way.
        if (manager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return isEnabled;
        }
        NotificationChannel notificationChannel = manager.getNotificationChannel(channel);
        // A missing channel is created with high importance and then read back from the manager,
        // so the importance checked below is the one the system actually stored.
        if (notificationChannel == null) {
            notificationChannel = new NotificationChannel(channel, "我的推送类别", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(notificationChannel);
            notificationChannel = manager.getNotificationChannel(channel);
        }
        // A channel the user set to IMPORTANCE_NONE counts as disabled even when app notifications
        // are on.
        return isEnabled && notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    /**
     * 获取通知ID
     */
    public static int nextNotifyId() {
        return 1;
    }

    // 发送通知，8.0以下返回null
    @Nullable
    public Notification.Builder notification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        //Android 8.0 或更高
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //注册通道
            createGroup(nm);
            createNotificationChannel("chatChannelId", "chatChannelName", NotificationManager.IMPORTANCE_MAX, "示例应用", "groupId2", nm);
            int messageNum = 1;
            Notification.Builder builder = new Notification.Builder(context, "chatChannelId")
                    .setSmallIcon(R.mipmap.ic_launcher1)
                    .setContentTitle("我是标题")
                    .setContentText("内容：")
                    .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                    .setNumber(messageNum)
                    .setAutoCancel(true);
            //点击放回主页
            Intent resultIntent = new Intent(context, MainActivity.class);
            // addParentStack builds the back stack from MainActivity's declared parent, so
            // pressing Back from the opened screen follows that chain. FLAG_UPDATE_CURRENT reuses
            // request code 0 and replaces the extras of any pending intent already issued with it.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                    0,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
            builder.setContentIntent(resultPendingIntent);
            // Casting the millisecond clock to int keeps its low 32 bits. Calls made at different
            // milliseconds normally get different ids, so each call adds a new notification
            // instead of replacing the last one.
            nm.notify((int) System.currentTimeMillis(), builder.build());
            return builder;
        }
        return null;
    }

    public void createGroup(NotificationManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannelGroup(new NotificationChannelGroup("groupId2", "示例应用"));
        }
    }

    /**
     * 创建Notification渠道
     */
    public void createNotificationChannel(String CHANNEL_ID, String channelName, int importance, String desc, String groupId, NotificationManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
//        渠道已存在则不再创建
            if (manager.getNotificationChannel(CHANNEL_ID) != null) return;
            // The settings below apply only at creation, because the system keeps a channel's
            // importance and behavior fixed afterwards except through the user.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, importance);
//            开启指示灯
            channel.enableLights(true);
//            开启震动
            channel.enableVibration(true);
//            设置接收通知时指示灯应该显示为什么颜色（设置NOTIFICATION的属性）
            channel.setLightColor(Color.RED);
//            设置此渠道中的通知在锁定屏幕上的可见性
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
//            设置此渠道的通知圆点
            channel.setShowBadge(true);
            //设置通过请勿打扰系统绕过。。
            channel.setBypassDnd(true);
            //设置震动模式。。。。。
            channel.setVibrationPattern(new long[]{100, 200, 300, 400});
            // 设置大概做什么
            channel.setDescription(desc);
            //系统分组
            channel.setGroup(groupId);
            //利用通知管理器注册渠道
            manager.createNotificationChannel(channel);
        }
    }

    public void notification2() {
    }

    private void tt(Context context) {
    }

    public void delNotification(View v, NotificationManager manager, String id){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Deleting a channel removes its notifications. Recreating a channel with the same id
            // later restores its old settings rather than applying new ones.
            manager.deleteNotificationChannel(id);
        }
    }
    public void delNotification2(View v, NotificationManager manager, String id){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.deleteNotificationChannel(id);
        }
    }
    // 设置
    public void setting(View view, Context context, String id ){
        // Callers must be on API 26 or later, since this action and these extras come from that
        // level. The context must be able to start an activity without FLAG_ACTIVITY_NEW_TASK,
        // such as an Activity.
        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, id);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        context.startActivity(intent);
    }

    // 删除
    public void delNotificationGroup(View v, NotificationManager manager, String id){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Deleting a group also deletes every channel in it.
            manager.deleteNotificationChannelGroup(id);
        }
    }
}
