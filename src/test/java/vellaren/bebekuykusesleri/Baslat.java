/*
 * Launches MainActivity under Robolectric the way the launcher would, lets the main looper finish,
 * then draws the whole window into a bitmap and writes it to target/ekran.png. It runs as a JUnit
 * test but asserts nothing.
 */
package vellaren.bebekuykusesleri;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Uygulamanin baslangici (test degil): MainActivity'yi Robolectric icinde, Android'in
 * baslaticidan yaptigi gibi acar ve ekrani target/ekran.png olarak yazar.
 * Calistirmak icin: mvn -q test -Dtest=Baslat
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class Baslat {

    /** Robolectric'in oynaticisi ses cozmez: her klibin suresi (500 ms) ona bildirilir. */
    static void klipBilgisiVer() {
        // Every data source gets a 500 ms duration and no preparation delay, so prepare completes
        // at once. MainActivityTest calls this too, before each of its tests.
        ShadowMediaPlayer.setMediaInfoProvider(kaynak -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void baslat() throws Exception {
        klipBilgisiVer();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs tasks posted during startup so that the drawn screen shows their effects.
        shadowOf(getMainLooper()).idle();

        View ekran = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view, which the w360dp-h760dp qualifier fixes. A
        // zero width or height would make createBitmap throw.
        Bitmap resim = Bitmap.createBitmap(ekran.getWidth(), ekran.getHeight(), Bitmap.Config.ARGB_8888);
        ekran.draw(new Canvas(resim));
        // The path is relative to the working directory, and the target folder must already exist,
        // otherwise the stream fails to open.
        try (FileOutputStream cikti = new FileOutputStream("target/ekran.png")) {
            resim.compress(Bitmap.CompressFormat.PNG, 100, cikti);
        }
    }
}
