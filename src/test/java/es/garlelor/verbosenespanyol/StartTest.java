/*
 * Builds ActivityMain and checks that its list adapter holds the 14 bundled verbs, with set fields
 * on the first and sixth items. It then draws the whole window into a bitmap and writes it as a
 * PNG. The NATIVE graphics mode makes Robolectric render with native graphics, so the drawing
 * holds real pixels.
 */
package es.garlelor.verbosenespanyol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: ActivityMain lists the verbs of the bundled database. Also the README's start
 * command, which saves a screenshot to the file named by -Dscreenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void mainListShowsTheBundledVerbs() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();

        ListView list = main.findViewById(R.id.lv_verbs);
        assertEquals(14, list.getAdapter().getCount());
        assertEquals("aprender", main.items.get(0).verb);
        assertEquals("to speak", main.items.get(5).alternative);

        View screen = main.getWindow().getDecorView();
        // The bitmap takes the size of the laid-out decor view; without the screenshot property
        // the file goes to target/screenshot.png, and compress returns true only when the PNG was
        // written.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File(System.getProperty("screenshot", "target/screenshot.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(shot.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
