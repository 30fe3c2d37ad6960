package testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.a.b.a.ui.LoginDialogs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.shadows.ShadowDialog;

import stub.server.PlatformServer;

/** What the tests share: the server stand-in, waiting for the app, and reading what it shows. */
public class Ui {
    public static final String APP_ID = "1001";
    public static final String APP_KEY = "demo-app-key";

    public static PlatformServer server() throws Exception {
        return PlatformServer.start(APP_ID, APP_KEY);
    }

    /** The account dialogs are one object for the process: each test starts with a new one. */
    public static void newDialogs() throws Exception {
        Field instance = LoginDialogs.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until cond holds, for work on other threads too; fails after 15 s. */
    public static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible text fields under root, in layout order. */
    public static List<EditText> fields(View root) {
        List<EditText> found = new ArrayList<>();
        collect(root, found, EditText.class);
        return found;
    }

    /** Whether a visible text under root contains text. */
    public static boolean shows(View root, String text) {
        return find(root, view -> view.getText().toString().contains(text)) != null;
    }

    /** The visible text under root that reads exactly text, such as a button's. */
    public static TextView text(View root, String text) {
        TextView view = find(root, v -> v.getText().toString().equals(text));
        if (view == null) {
            throw new AssertionError("no " + text);
        }
        return view;
    }

    private static TextView find(View root, Predicate<TextView> test) {
        List<TextView> found = new ArrayList<>();
        collect(root, found, TextView.class);
        return found.stream().filter(test).findFirst().orElse(null);
    }

    public static void fill(View root, String... values) {
        List<EditText> edits = fields(root);
        for (int i = 0; i < values.length; i++) {
            edits.get(i).setText(values[i]);
        }
    }

    private static <T extends View> void collect(View view, List<T> found, Class<T> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found, type);
            }
        }
    }
}
