/*
 * Receives a broadcast carrying a "message" extra and shows that text as a status-bar
 * notification, which opens MusouBlastActivity when tapped; it then briefly wakes the screen.
 * DispNotification is static and public, so the same notification can also be posted without a
 * broadcast.
 */
package jp.co.obnonix.musoublastcnTCI;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;

public class NotifyFREEGACHA extends BroadcastReceiver {

    public static void DispNotification( Context context, String msg )
    {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 通知がタップされた時に起動されるアクティビティ
        Intent i = new Intent(context, MusouBlastActivity.class);

        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and
        // update it rather than add another.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context);

        // アイコン
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);

        // データ名
        builder.setContentIntent(contentIntent);
        builder.setContentTitle(context.getString(R.string.app_name));

        // 通知内容
        builder.setTicker( msg );
        // The same text serves as both the ticker and the body.
        builder.setContentText( msg );

        builder.setSmallIcon(R.drawable.notify_icon);
        builder.setLargeIcon(largeIcon);

        // タックルするとNotificationが自動的に消去する様にする。
        builder.setAutoCancel(true);

        // Only the default light is applied, with no sound or vibration. The notification is then
        // posted under the R.string.app_name id, so each new posting replaces the last one with
        // that id.
        builder.setDefaults(Notification.DEFAULT_LIGHTS);

        // 設定されたタイトル等を合成してNotification生成。
        Notification n = builder.getNotification();

        // 通知を出す。
        nm.notify(R.string.app_name, n);

        // 画面点灯チェック
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MusouBlast");
        // Acquiring and releasing at once just wakes the display: ACQUIRE_CAUSES_WAKEUP turns the
        // screen on, and ON_AFTER_RELEASE keeps it on for a short while after release.
        wl.acquire();
        wl.release();
    }


    @Override
    public void onReceive(Context context, Intent intent)
    {
    	KTLog.d("NotifyFREEGACHA", "onReceive BroadcastReceiver Notification");

        Bundle b = intent.getExtras();
        // Expects a "message" string in the extras; if the intent has no extras, b is null and
        // this line throws.
        String msg = b.getString("message");

        DispNotification( context, msg );
    }
}
