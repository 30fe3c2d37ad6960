/*
 * Builds the game activity with a fresh login dialog and a running platform server, checks that
 * the login dialog is up with its heading text, then renders the activity's window and the dialog
 * into one bitmap and saves it as a PNG.
 */
package jp.co.obnonix.musoublastcnTCI;

import static org.junit.Assert.assertTrue;
import static testing.Ui.root;
import static testing.Ui.shows;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Ui;

/** The start: the game opens with the login dialog over its view; target/screen.png shows the screen. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void gameStartsWithTheLoginDialog() throws Exception {
        // The dialog singleton is cleared and the server started before the activity is built,
        // because setup() runs onCreate and the dialog must be showing right after it.
        Ui.newDialogs();
        Ui.server();
        Activity game = Robolectric.buildActivity(MusouBlastActivity.class).setup().get();
        Dialog login = Ui.dialog();
        assertTrue(login.isShowing());
        assertTrue(shows(root(login), "账号登陆"));

        View screen = game.getWindow().getDecorView();
        View dialog = root(login);
        // The bitmap has the size of the window's decor view; the dialog is painted on top of it
        // afterwards.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.draw(canvas);
        // The dialog lives in its own window, so it is drawn separately and centred: for example,
        // a 480-wide screen and a 300-wide dialog shift it right by 90.
        canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
        dialog.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
