/*
 * Declares the native calls the Java side makes into the engine: lifecycle steps, EGL setup and
 * per-frame drawing, touch input, the reminder data the activity reads on pause, and a few
 * setters.
 */
package jp.co.obnonix.musoublastcnTCI;

import android.app.Activity;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * The game engine's entry points, implemented by libMusouBlast.
 */
class MusouBlastJni {
	native void onStart();
	native void onResume();
	native void onPause();
	native void onStop();
	native void onRestart();
	native void onDestroy();
	native void setActivity(Activity activity);

	native void setEglConfig(EGLConfig config);
	native void setEglContext(EGLContext context, EGLDisplay display);
	native void setEglSurface(EGLSurface surface);
	native void onSurfaceCreated();
	native void onSurfaceChanged(int width, int height);
	native void onDrawFrame() throws IOException;

	native void onDrag(int offset_x, int offset_y);
	native void onTouch(int offset_x, int offset_y, int id);
	native void onMove(int offset_x, int offset_y, int id);
	native void onUntouch(int offset_x, int offset_y, int id);
	native void onCancel(int id);
	native int getDebugMenuValue(int id);

	native boolean isNowLoading();
	native boolean isNotify();
	/**
	 * The activity passes these times to LocalNotification.SetTime unchanged.
	 */
	native int getRecoveryTime();
	/**
	 * The activity passes week_id as 0 to 6 with Sunday as 0, and peak_time_id as 0 to 4.
	 */
	native int getPeakTime(int week_id, int peak_time_id);
	native int getNextFreeGachaTime();
	/**
	 * Message text comes back as bytes; the activity turns each into a String with
	 * LocalNotification.convertByteToString.
	 */
	native byte[] getNoticeMessage();
	native byte[] getNoticeMessagePeakTime(int week_id, int peak_time_id);
	native byte[] getNoticeMessageFreeGacha();
	native boolean isValidPeakTimeData(int week_id, int peak_time_id);

	native void setEnableAddTimeToPlay();
	native void setMusouBlastUserID(String imei, String imsi, String mac);
	native void setAddOnBitSystemData(int id, boolean flag);
}
