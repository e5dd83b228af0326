package com.engine;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Calendar;
import java.util.Locale;

//游戏提醒: 闹钟到时发出通知, 点击打开游戏. 每次启动先清除再重新设置
public class TimeAlarm extends BroadcastReceiver {
    static final int NOTIFY_ID = 1;
    static final int DAILY_HOUR = 20;   // 每日提醒时间
    static final String PREFS = "time_alarm";

    public static void ClearTimeAlarm(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int id = prefs.getInt("count", 0); id >= 0; id--) {
            am.cancel(alarmIntent(context, id));
        }
        prefs.edit().putInt("count", 0).commit();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
    }

    //每日固定时间的提醒
    public static void SetTimeAlarm(Context context) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, DAILY_HOUR);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        if (time.getTimeInMillis() <= System.currentTimeMillis()) {
            time.add(Calendar.DAY_OF_YEAR, 1);
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent(context, 0));
    }

    //nSinceTime 为起算时间(秒, 0为现在), nLen 秒后提醒
    public static void SetAlarm(Context context, int nSinceTime, int nLen) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int id = prefs.getInt("count", 0) + 1;
        prefs.edit().putInt("count", id).commit();
        long since = nSinceTime > 0 ? nSinceTime * 1000L : System.currentTimeMillis();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC, since + nLen * 1000L, alarmIntent(context, id));
    }

    private static PendingIntent alarmIntent(Context context, int id) {
        return PendingIntent.getBroadcast(context, id, new Intent(context, TimeAlarm.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent open = PendingIntent.getActivity(context, 0, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(PREFS, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, PREFS);
        } else {
            builder = new Notification.Builder(context);
        }
        boolean isZh = Locale.getDefault().getLanguage().equals("zh");
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(isZh ? "快回来继续游戏吧!" : "Come back and play!")
                .setContentIntent(open)
                .setAutoCancel(true);
        nm.notify(NOTIFY_ID, builder.build());
    }
}
