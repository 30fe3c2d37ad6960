/*
 * Robolectric tests drive MusouBlastActivity and its GL view and check what reaches the engine by
 * reading the messages logged under the tag MusouBlastEngine, one message per call. Engine answers
 * are set through system properties named musoublast.<call>, with arguments appended as .<arg>,
 * which tearDown clears after each test. setUp clears the account-dialog singleton and starts the
 * platform server before any activity exists. Tests that use the lifecycle call start() first,
 * which fills the game controller. Other tests exercise LocalNotification, the nested
 * ConfigChooser (reached by reflection), the system-font bitmap, the Log helper, and SDK sign-in
 * and payment directly.
 */
package jp.co.obnonix.musoublastcnTCI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.click;
import static testing.Ui.fill;
import static testing.Ui.root;
import static testing.Ui.waitFor;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.a.b.a.f.ApiClient;
import com.app.sdk.core.util.RequestUtils;
import com.jalrebex.sdk.PayActivity;
import com.sdklib.core.base.config.AppConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Set only by start(); a test that pauses, resumes or reads the activity without calling
     * start() first gets a NullPointerException.
     */
    private ActivityController<MusouBlastActivity> game;

    @Before
    public void setUp() throws Exception {
        Ui.newDialogs();
        Ui.server();
    }

    @After
    public void tearDown() {
        // removeIf on the key-set view removes the entries from the system properties themselves,
        // so one test's engine answers never reach the next test.
        System.getProperties().keySet().removeIf(key -> key.toString().startsWith("musoublast."));
    }

    private MusouBlastView start() {
        // setup() runs create, start, postCreate, resume and visible, so the engine has already
        // logged onStart and onResume before the test acts.
        game = Robolectric.buildActivity(MusouBlastActivity.class).setup();
        // The game view is taken as the first child of the content frame; the cast throws if that
        // child is some other view.
        return (MusouBlastView) ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** What the engine stand-in was called with, in order. */
    private static List<String> engine() {
        List<String> calls = new ArrayList<>();
        // ShadowLog keeps every log call of the test, so the list holds each engine call in the
        // order it was made, such as "onTouch 10 21 3".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MusouBlastEngine")) {
            calls.add(item.msg);
        }
        return calls;
    }

    private static void waitForEngine(String call) throws InterruptedException {
        // Checks for an exact call string, arguments included, so a call logged with other
        // arguments does not end the wait.
        waitFor(call, () -> engine().contains(call));
    }

    @Test
    public void lifecycleReachesTheEngineInOrder() throws Exception {
        start();
        // The second cycle goes through restart, so after onRestart the engine must see onStart
        // and onResume again; destroy comes after the final stop.
        game.pause().stop().restart().resume().pause().stop().destroy();
        waitForEngine("onDestroy");
        List<String> lifecycle = new ArrayList<>(engine());
        // retainAll drops the other engine calls (EGL, surface, touch and so on) but keeps the
        // lifecycle names in logged order, duplicates included, so a repeated or missing call
        // fails the comparison.
        lifecycle.retainAll(List.of("onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy"));
        assertEquals(List.of("onStart", "onResume", "onPause", "onStop", "onRestart", "onStart", "onResume",
                "onPause", "onStop", "onDestroy"), lifecycle);
    }

    /**
     * Builds an event with one pointer per id; points[i] holds that pointer's x and y, so points
     * needs at least ids.length rows.
     */
    private static MotionEvent event(int action, float[][] points, int... ids) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        // Zero times, meta state, buttons, device, edges, source and flags, with precisions of 1,
        // leave the coordinates exactly as given.
        return MotionEvent.obtain(0, 0, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchesReachTheEngineWithPointerIds() throws Exception {
        MusouBlastView view = start();
        float[][] one = {{10.4f, 20.6f}};
        float[][] two = {{10.4f, 20.6f}, {30.5f, 40.2f}};
        // The pointer index goes into the action's index bits: ACTION_POINTER_DOWN is 5 and the
        // shift is 8, so 5 | 256 = 261 marks index 1 (id 7) as the pointer going down; pointer-up
        // becomes 262.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, one, 3));
        view.dispatchTouchEvent(event(secondDown, two, 3, 7));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, two, 3, 7));
        view.dispatchTouchEvent(event(secondUp, two, 3, 7));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_CANCEL, two, 3, 7));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, one, 3));
        // The expected strings carry coordinates rounded to the nearest whole number: 10.4 becomes
        // 10, 20.6 becomes 21, 30.5 becomes 31 and 40.2 becomes 40.
        waitForEngine("onUntouch 10 21 3");
        List<String> touches = new ArrayList<>(engine());
        // Only touch calls are kept. The expectation shows that MOVE reports every pointer,
        // POINTER_UP reports only the indexed pointer, and CANCEL reports each pointer by id
        // without coordinates.
        touches.removeIf(call -> !call.matches("on(Touch|Move|Untouch|Cancel) .*"));
        assertEquals(List.of("onTouch 10 21 3", "onTouch 31 40 7", "onMove 10 21 3", "onMove 31 40 7",
                "onUntouch 31 40 7", "onCancel 3", "onCancel 7", "onUntouch 10 21 3"), touches);
    }

    @Test
    public void rendererHandsFramesToTheEngineUntilPaused() throws Exception {
        MusouBlastView view = start();
        // The test calls the renderer on its own thread, with null GL and config objects, instead
        // of waiting for a GL thread.
        GLSurfaceView.Renderer renderer = view.renderer_;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 640, 360);
        renderer.onDrawFrame(null);
        // The sublist starts at setEglConfig because the lifecycle calls from start() come before
        // it in the log.
        assertEquals(List.of("setEglConfig", "onSurfaceCreated", "onSurfaceChanged 640 360", "onDrawFrame"),
                engine().subList(engine().indexOf("setEglConfig"), engine().size()));

        // frames are paced to setFramesPerSecond: at 5 a second, two frames take 400 ms
        view.setFramesPerSecond(5);
        long begin = System.nanoTime();
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        view.setFramesPerSecond(60);
        // Nanoseconds divided by 1,000,000 give milliseconds; two frames at 5 per second need 2 ×
        // 200 = 400 ms.
        assertTrue((System.nanoTime() - begin) / 1000000 >= 400);

        game.pause();
        int before = engine().size();
        renderer.onDrawFrame(null);
        // After pause the renderer may still be called, but no onDrawFrame may reach the engine;
        // only calls logged after index 'before' are checked.
        assertFalse(engine().subList(before, engine().size()).contains("onDrawFrame"));
    }

    /** The scheduled alarms by slot, each with its time from now in seconds. */
    private Map<Integer, Long> scheduled(long now) {
        AlarmManager alarms = (AlarmManager) game.get().getSystemService(Context.ALARM_SERVICE);
        // A TreeMap keys the alarms by slot in ascending order; a second alarm with the same
        // request code would replace the first.
        Map<Integer, Long> slots = new java.util.TreeMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // The PendingIntent's request code is the slot. Trigger time minus now, divided by
            // 1000 with truncation, gives seconds: an alarm 600,000 ms ahead gives 600.
            slots.put(shadowOf(alarm.operation).getRequestCode(), (alarm.triggerAtTime - now) / 1000);
        }
        return slots;
    }

    @Test
    public void pausingSchedulesTheEnginesNotificationsAndResumingCancelsThem() throws Exception {
        // DAY_OF_WEEK runs from 1 to 7, so subtracting one gives 0 to 6, the day index used in the
        // peak-time property names.
        int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        System.setProperty("musoublast.isNotify", "true");
        System.setProperty("musoublast.getRecoveryTime", "600");
        System.setProperty("musoublast.getNoticeMessage", "体力回復");
        System.setProperty("musoublast.isValidPeakTimeData." + week + ".1", "true");
        System.setProperty("musoublast.getPeakTime." + week + ".1", "1800");
        System.setProperty("musoublast.getNextFreeGachaTime", "3600");
        System.setProperty("musoublast.getNoticeMessageFreeGacha", "ガチャ");
        start();
        long now = System.currentTimeMillis();
        game.pause();
        // Recovery (600 s) is expected in slot 0, the peak time (1800 s) in slot 14 and the free
        // gacha (3600 s) in slot 18, all counted from the moment of the pause.
        assertEquals(Map.of(0, 600L, 14, 1800L, 18, 3600L), scheduled(now));

        game.resume();
        // Resuming must cancel every alarm the pause scheduled, not just some of them.
        assertTrue(scheduled(now).isEmpty());

        // at the next pause no peak time is valid: the earlier peak alarm is not scheduled again
        System.clearProperty("musoublast.isValidPeakTimeData." + week + ".1");
        now = System.currentTimeMillis();
        game.pause();
        assertEquals(Map.of(0, 600L, 18, 3600L), scheduled(now));
        AlarmManager alarms = (AlarmManager) game.get().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();

        // the recovery alarm fires: its receiver posts the message, which opens the game
        PendingIntent recovery = scheduled.get(0).triggerAtTime - now < 1000000 ? scheduled.get(0).operation : scheduled.get(1).operation;
        Intent fired = shadowOf(recovery).getSavedIntent();
        // The receiver is called directly with the intent the alarm would deliver, so the posted
        // notification can be checked without advancing time.
        new NotifyNIKUMAN().onReceive(game.get(), fired);
        NotificationManager manager = (NotificationManager) game.get().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        // The title is compared with a fixed string; the text must be the notice message the
        // engine returned.
        assertEquals("示例游戏", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("体力回復", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.notify_icon, posted.getSmallIcon().getResId());
        // The notification's content intent targets the game activity, so tapping it opens the
        // game.
        assertEquals(MusouBlastActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void notificationSlotsAreBoundedSuffixedAndClamped() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The notification is made with 3 slots; SetNotification at -1 and at 3 falls outside them
        // and leaves nothing scheduled.
        LocalNotification notification = new LocalNotification(context, 3);
        notification.SetNotification(-1, "m", LocalNotification.MESSAGE_TYPE.FREE_GACHA);
        notification.SetNotification(3, "m", LocalNotification.MESSAGE_TYPE.FREE_GACHA);
        notification.SetNotification(0, "even", LocalNotification.MESSAGE_TYPE.FREE_GACHA);
        // This peak-time message comes back from the alarm as "odd " with a space appended, as the
        // containsAll check below expects.
        notification.SetNotification(1, "odd", LocalNotification.MESSAGE_TYPE.PEAK_TIME_NIKUMAN);
        notification.SetNotification(2, "late", LocalNotification.MESSAGE_TYPE.RECOVER_NIKUMAN);
        notification.SetTime(0, 60);
        notification.SetTime(1, 60);
        // Slot 2 gets -5 seconds; its message "late" is not among the alarms, because exactly two
        // are scheduled.
        notification.SetTime(2, -5);
        notification.OnSuspend();
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        List<String> messages = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            messages.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("message"));
        }
        assertTrue(messages.containsAll(List.of("even", "odd ")));
        // Even with a negative slot count, converting an empty byte array gives an empty string.
        assertEquals(0, new LocalNotification(context, -2).convertByteToString(new byte[0]).length());
    }

    @Test
    public void engineCallsAndAnswersPassThroughTheView() throws Exception {
        System.setProperty("musoublast.getRecoveryTime", "42");
        System.setProperty("musoublast.getNoticeMessage", "満タン");
        // Arguments are appended to the property name: (2, 4) is true here, while (2, 3) has no
        // property and reads as false.
        System.setProperty("musoublast.isValidPeakTimeData.2.4", "true");
        System.setProperty("musoublast.getDebugMenuValue.5", "9");
        MusouBlastView view = start();
        assertEquals(42, view.getRecoveryTime());
        // getNoticeMessage hands the message back as UTF-8 bytes rather than a String.
        assertArrayEquals("満タン".getBytes("UTF-8"), view.getNoticeMessage());
        assertTrue(view.isValidPeakTimeData(2, 4));
        assertFalse(view.isValidPeakTimeData(2, 3));
        GLSurfaceView.Renderer renderer = view.renderer_;
        // getMethod finds only public methods, so getDebugMenuValue must be public on the
        // renderer's runtime class; argument 5 reads the property ending in .5.
        Method menu = renderer.getClass().getMethod("getDebugMenuValue", int.class);
        menu.setAccessible(true);
        assertEquals(9, menu.invoke(renderer, 5));

        view.setEnableAddTimeToPlay();
        view.setMusouBlastUserIDEx("imei", "imsi", "mac");
        view.setAddOnBitSystemData(3, true);
        // setMusouBlastUserIDEx reaches the engine logged as setMusouBlastUserID with its three
        // arguments joined by spaces.
        assertTrue(engine().containsAll(List.of("setEnableAddTimeToPlay", "setMusouBlastUserID imei imsi mac",
                "setAddOnBitSystemData 3 true")));

        // the back key asks the engine whether it is loading, and stays in the game
        int asked = java.util.Collections.frequency(engine(), "isNowLoading");
        assertTrue(game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(game.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // Key down and key up each ask once, hence two more calls. Both handlers return true, so
        // the key is consumed and the activity does not finish.
        assertEquals(asked + 2, java.util.Collections.frequency(engine(), "isNowLoading"));
        assertFalse(game.get().isFinishing());
    }

    /** An EGL that has configs to query and nothing else; a Proxy would load the native EGL. */
    private abstract static class ConfigsOnlyEgl implements EGL10 {
        /**
         * Everything except eglGetConfigAttrib, which stays abstract for each test to supply,
         * returns false or null, and eglGetError reports success.
         */
        public boolean eglChooseConfig(EGLDisplay d, int[] a, EGLConfig[] c, int n, int[] m) { return false; }
        public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
        public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
        public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
        public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
        public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
        public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
        public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
        public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int n, int[] m) { return false; }
        public EGLContext eglGetCurrentContext() { return null; }
        public EGLDisplay eglGetCurrentDisplay() { return null; }
        public EGLSurface eglGetCurrentSurface(int w) { return null; }
        public EGLDisplay eglGetDisplay(Object d) { return null; }
        public int eglGetError() { return EGL10.EGL_SUCCESS; }
        public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
        public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { return false; }
        public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
        public String eglQueryString(EGLDisplay d, int n) { return null; }
        public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
        public boolean eglReleaseThread() { return false; }
        public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
        public boolean eglTerminate(EGLDisplay d) { return false; }
        public boolean eglWaitGL() { return false; }
        public boolean eglWaitNative(int e, Object b) { return false; }
    }

    @Test
    public void configChooserTakesTheFirstExactColourMatch() throws Exception {
        // ConfigChooser is a nested class of MusouBlastView, found by its binary name; its
        // constructor takes six sizes in the same order as the rows below, plus a sample-buffer
        // flag.
        Class<?> type = Class.forName(MusouBlastView.class.getName() + "$ConfigChooser");
        Constructor<?> make = type.getDeclaredConstructor(int.class, int.class, int.class, int.class, int.class, int.class, boolean.class);
        make.setAccessible(true);
        Method choose = type.getMethod("chooseConfig", EGL10.class, EGLDisplay.class, EGLConfig[].class);
        choose.setAccessible(true);
        // each config: red, green, blue, alpha, depth, stencil, sample buffers
        Map<EGLConfig, int[]> sizes = new java.util.LinkedHashMap<>();
        EGLConfig rgba = new EGLConfig() { }, shallow = new EGLConfig() { }, rgb = new EGLConfig() { }, sampled = new EGLConfig() { };
        sizes.put(rgba, new int[]{8, 8, 8, 8, 16, 0, 0});
        sizes.put(shallow, new int[]{5, 6, 5, 0, 0, 0, 0});
        sizes.put(rgb, new int[]{5, 6, 5, 0, 24, 8, 0});
        sizes.put(sampled, new int[]{5, 6, 5, 0, 24, 8, 1});
        int[] attribs = {EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE, EGL10.EGL_ALPHA_SIZE,
                EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE, EGL10.EGL_SAMPLE_BUFFERS};
        EGL10 egl = new ConfigsOnlyEgl() {
            @Override
            public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
                for (int i = 0; i < attribs.length; i++) {
                    if (attribs[i] == attribute) {
                        value[0] = sizes.get(config)[i];
                    }
                }
                return true;
            }
        };
        EGLConfig[] all = sizes.keySet().toArray(new EGLConfig[0]);
        // Asking for 5/6/5/0 with depth 16: rgba fails on colour, shallow has depth 0, which is
        // below 16, and rgb (depth 24, no samples) is the first to fit, so the chooser never
        // reaches sampled.
        assertSame(rgb, choose.invoke(make.newInstance(5, 6, 5, 0, 16, 0, false), egl, null, all));
        assertSame(rgba, choose.invoke(make.newInstance(8, 8, 8, 8, 16, 0, false), egl, null, all));
        // With depth 0 and sample buffers required, shallow and rgb (0 sample buffers) are passed
        // over and sampled is returned.
        assertSame(sampled, choose.invoke(make.newInstance(5, 6, 5, 0, 0, 0, true), egl, null, all));
        // rgba is the only 8/8/8/8 config, but its depth of 16 is below the 24 asked for, so the
        // chooser returns null.
        assertNull(choose.invoke(make.newInstance(8, 8, 8, 8, 24, 0, false), egl, null, all));
    }

    @Test
    public void systemFontDrawsEachLineIntoPixels() {
        jp.co.obnonix.ktgl.android.systemfont.Attribute attribute = new jp.co.obnonix.ktgl.android.systemfont.Attribute();
        jp.co.obnonix.ktgl.android.systemfont.Measurement size = new jp.co.obnonix.ktgl.android.systemfont.Measurement("Ab\nCdef\nG", attribute);
        jp.co.obnonix.ktgl.android.systemfont.Bitmap bitmap = new jp.co.obnonix.ktgl.android.systemfont.Bitmap("Ab\nCdef\nG", attribute);
        assertEquals(size.width(), bitmap.width());
        assertEquals(size.height(), bitmap.height());
        // Three lines of text need at least three line heights, so each band tested below lies
        // inside the bitmap.
        assertTrue(size.height() >= 3 * size.lineHeight());
        // One int per pixel in row order: data length is width × height.
        assertEquals(bitmap.width() * bitmap.height(), bitmap.data().length);
        for (int line = 0; line < 3; line++) {
            boolean inked = false;
            for (int i = line * size.lineHeight() * bitmap.width(); i < (line + 1) * size.lineHeight() * bitmap.width(); i++) {
                // A pixel counts as ink when its top byte (value >>> 24) is nonzero.
                inked |= bitmap.data()[i] >>> 24 != 0;
            }
            assertTrue("line " + line, inked);
        }
        // Empty text and a lone newline both give a bitmap with no pixel data at all.
        for (String blank : new String[]{"", "\n"}) {
            assertEquals(0, new jp.co.obnonix.ktgl.android.systemfont.Bitmap(blank, attribute).data().length);
        }
    }

    @Test
    public void logTagsTheMessageWithTheCallingClass() {
        // Log.w writes two entries under the calling class's name as tag: the message, then the
        // caller's stack frame.
        jp.co.obnonix.ktgl.android.util.Log.w("careful");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(GameTest.class.getName());
        assertEquals("careful", logs.get(0).msg);
        // The frame must be the test method's own line in GameTest.java, not a frame inside the
        // Log class.
        assertTrue(logs.get(1).msg, logs.get(1).msg.startsWith("at " + GameTest.class.getName() + ".logTagsTheMessageWithTheCallingClass(GameTest.java:"));
    }

    @Test
    public void gameSignsInThroughTheSdkAndPaysWithTheLoginAnswer() throws Exception {
        start();
        // Once the game has started, the SDK's base URL must be this fixed test address.
        assertEquals("http://apitest.gameplatform.example/sdk/", AppConfig.baseUrl);
        // The account is registered straight through ApiClient, with the password encoded by
        // RequestUtils; the dialog sign-in below then types the plain password.
        new ApiClient().register("gamer1", "13700000001", RequestUtils.encode("secret1"));
        android.app.Dialog dialog = Ui.dialog();
        // fill writes into the visible text fields in layout order: the name goes into the first
        // field and the password into the second.
        fill(root(dialog), "gamer1", "secret1");
        click(root(dialog), 1000012);
        // The dialog closes once the sign-in answer has come back, so its closing marks the end of
        // sign-in.
        waitFor("the sign-in", () -> !dialog.isShowing());

        // pay must start PayActivity with the signed-in name as playerid, the order id and the fee
        // of 600 as an int.
        game.get().pay("order-9", "元宝", "60元宝", 600);
        Intent intent = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        assertEquals("TCIOA", extras.getString("from"));
        assertEquals("gamer1", extras.getString("playerid"));
        assertEquals("order-9", extras.getString("orderid"));
        assertEquals(600, extras.getInt("total_fee"));
        // The token comes from the server's sign-in answer and is a random UUID, so only that it
        // is not empty is checked.
        assertFalse(extras.getString("Token").isEmpty());
    }
}
