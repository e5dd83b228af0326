package com.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

//分享: 格式串中 %1$s 为应用名, %2$s 为链接, %3$s 为分数
public class ShareUtil {

    private static String appName(Activity activity) {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    private static String appLink(Activity activity) {
        return "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
    }

    public static void shareDirect(Activity activity, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static void share(Activity activity, String format, String score, String imageFile) {
        send(activity, null, String.format(format, appName(activity), appLink(activity), score), null, imageFile);
    }

    public static void fixtoolshare(String pkgName, Activity activity, String format, String imageFile) {
        send(activity, pkgName, String.format(format, appName(activity), appLink(activity)), null, imageFile);
    }

    public static void fixtoolshareurl(String pkgName, String url, Activity activity, String format, String title, String imageFile) {
        send(activity, pkgName, String.format(format, appName(activity), url), title, imageFile);
    }

    private static void send(Activity activity, String pkgName, String text, String title, String imageFile) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        if (imageFile != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageFile)));
        } else {
            intent.setType("text/plain");
        }
        if (pkgName != null) {
            intent.setPackage(pkgName);
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, appName(activity)));
        }
    }

    public static boolean hasApp(Context context, String pkgName) {
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
