/*
 * Drives MainActivity through Robolectric and checks the sound and music grids, their loading
 * bars, per-tab volume levels and how they are saved, the loop player handover, the exit dialog
 * and the share menu. Each test opens a fresh activity with ac and taps grid cells with tikla. It
 * reads private fields by reflection (alan, deger) to reach the PerfectLoopMediaPlayer wrappers
 * and the MediaPlayer inside them. Because the wrappers sit in static fields, hazirla clears them
 * and reinstalls the 500 ms clip info before every test.
 */
package vellaren.bebekuykusesleri;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void hazirla() throws Exception {
        Baslat.klipBilgisiVer();
        // Oynaticilar statik: bir onceki testten kalan temizlenir.
        alan(tab_sesler.class, "perfectLoopMediaPlayer").set(null, null);
        // The tab_muzik field is reachable directly, while the tab_sesler field needs reflection.
        tab_muzik.perfectLoopMediaPlayer = null;
    }

    /**
     * Finds only fields declared on that exact class, not inherited ones. A wrong name throws
     * NoSuchFieldException.
     */
    private static Field alan(Class<?> sinif, String ad) throws Exception {
        Field f = sinif.getDeclaredField(ad);
        f.setAccessible(true);
        return f;
    }

    /**
     * Pass null as nesne for static fields.
     */
    private static Object deger(Class<?> sinif, Object nesne, String ad) throws Exception {
        return alan(sinif, ad).get(nesne);
    }

    /**
     * Null until a sound cell is tapped in the current test.
     */
    private static PerfectLoopMediaPlayer sesOynatici() throws Exception {
        return (PerfectLoopMediaPlayer) deger(tab_sesler.class, null, "perfectLoopMediaPlayer");
    }

    /**
     * The MediaPlayer the wrapper is playing now; its shadow shows state and volume.
     */
    private static MediaPlayer mevcut(PerfectLoopMediaPlayer p) throws Exception {
        return (MediaPlayer) deger(PerfectLoopMediaPlayer.class, p, "mCurrentPlayer");
    }

    private static MainActivity ac() {
        // A ring volume of 0 means no mute warning toast at startup.
        return ac(0);
    }

    /** Zil sesi, uygulama acilmadan once verilen seviyeye ayarlanir. */
    private static MainActivity ac(int zil) {
        // The activity is built without setup so the ring volume can be set before onCreate reads
        // it.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        ((AudioManager) c.get().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, zil, 0);
        c.setup();
        shadowOf(getMainLooper()).idle();
        return c.get();
    }

    private static void tikla(MainActivity a, int grid, int i) {
        GridView g = a.findViewById(grid);
        // getChildAt counts from the first visible cell, so index i matches position i only for
        // cells on screen.
        g.performItemClick(g.getChildAt(i), i, i);
    }

    private static int bar(MainActivity a, int grid, int i) {
        // VISIBLE marks the cell that is playing, GONE one that is stopped.
        return ((GridView) a.findViewById(grid)).getChildAt(i).findViewById(R.id.yukleniyor_progress).getVisibility();
    }

    @Test
    public void baslangic_sekmeBasliklariVeSessizeAlUyarisi() {
        // A ring volume of 5, which is nonzero, makes startup show the warning to silence the
        // ringer.
        MainActivity a = ac(5);
        TabLayout tabs = a.findViewById(R.id.tabs);
        int[] basliklar = {R.string.tab_sesler_baslik, R.string.tab_muzik_baslik};
        for (int i = 0; i < 2; i++) {
            View baslik = tabs.getTabAt(i).getCustomView();
            assertEquals(a.getString(basliklar[i]), ((TextView) baslik.findViewById(R.id.tab_baslik_text)).getText().toString());
            assertNotNull(((ImageView) baslik.findViewById(R.id.tab_baslik_resim)).getDrawable());
        }
        assertEquals(a.getString(R.string.zil_sesi_kapat_uyari), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void baslangic_zilKapaliysaUyariYok() {
        ac(0);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void sesler_tiklaCalDurdurBaskasinaGec() throws Exception {
        MainActivity a = ac();
        assertEquals(17, ((GridView) a.findViewById(R.id.grid_sesler)).getAdapter().getCount());

        // The first tap starts the sound and shows its bar, and a second tap on the same cell
        // stops it and hides the bar.
        tikla(a, R.id.grid_sesler, 0);
        assertTrue(sesOynatici().isPlaying());
        assertEquals(View.VISIBLE, bar(a, R.id.grid_sesler, 0));

        tikla(a, R.id.grid_sesler, 0);
        assertFalse(sesOynatici().isPlaying());
        assertEquals(View.GONE, bar(a, R.id.grid_sesler, 0));

        PerfectLoopMediaPlayer durmus = sesOynatici();
        // Tapping a stopped cell again releases the old wrapper's player (END) and creates a new
        // wrapper.
        tikla(a, R.id.grid_sesler, 0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mevcut(durmus)).getState());
        PerfectLoopMediaPlayer ilk = sesOynatici();
        // Switching cells replaces the wrapper, releases the old player and moves the bar to the
        // new cell.
        tikla(a, R.id.grid_sesler, 1);
        assertNotSame(ilk, sesOynatici());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mevcut(ilk)).getState());
        assertTrue(sesOynatici().isPlaying());
        assertEquals(View.GONE, bar(a, R.id.grid_sesler, 0));
        assertEquals(View.VISIBLE, bar(a, R.id.grid_sesler, 1));
    }

    @Test
    public void muzik_sesleBirlikteCalar() throws Exception {
        MainActivity a = ac();
        assertEquals(12, ((GridView) a.findViewById(R.id.grid_muzik)).getAdapter().getCount());
        // The two tabs keep separate players, so a sound and a music track play at the same time.
        tikla(a, R.id.grid_sesler, 0);
        tikla(a, R.id.grid_muzik, 0);
        assertTrue(sesOynatici().isPlaying());
        assertTrue(tab_muzik.perfectLoopMediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, bar(a, R.id.grid_muzik, 0));

        PerfectLoopMediaPlayer ilk = tab_muzik.perfectLoopMediaPlayer;
        tikla(a, R.id.grid_muzik, 1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mevcut(ilk)).getState());
        assertTrue(tab_muzik.perfectLoopMediaPlayer.isPlaying());
    }

    @Test
    public void sesSeviyesi_sekmeyeGoreKaydedilirVeGeriYuklenir() throws Exception {
        MainActivity a = ac();
        SeekBar sesler = a.findViewById(R.id.tab_ses_kontrol_seekbar);
        // The default progress is 7, which becomes volume 0.7: the level is progress divided by
        // 10.
        assertEquals(7, sesler.getProgress());
        tikla(a, R.id.grid_sesler, 0);
        assertEquals(0.7f, shadowOf(mevcut(sesOynatici())).getLeftVolume(), 1e-6);

        sesler.setProgress(3);
        assertEquals(0.3f, shadowOf(mevcut(sesOynatici())).getLeftVolume(), 1e-6);
        sesler.setProgress(0);
        // Progress 0 gives 0.05, not silence.
        assertEquals(0.05f, shadowOf(mevcut(sesOynatici())).getLeftVolume(), 1e-6);
        ((SeekBar) a.findViewById(R.id.tab_muzik_ses_kontrol_seekbar)).setProgress(9);
        // Each tab saves under its own key. The music bar moving to 9 leaves the sound key at 0,
        // not the missing-key value of -1.
        assertEquals(0, a.getPreferences(Context.MODE_PRIVATE).getInt(a.getString(R.string.uygulama_ayar_sesler_ses_seviye), -1));

        tikla(a, R.id.grid_sesler, 0); // durur: sonraki dokunus yeni oynatici yapar
        // A new activity loads the saved levels: 0 for sounds and 9 for music, which become 0.05
        // and 0.9 when played.
        MainActivity b = ac();
        assertEquals(0, ((SeekBar) b.findViewById(R.id.tab_ses_kontrol_seekbar)).getProgress());
        assertEquals(9, ((SeekBar) b.findViewById(R.id.tab_muzik_ses_kontrol_seekbar)).getProgress());
        tikla(b, R.id.grid_sesler, 0);
        assertEquals(0.05f, shadowOf(mevcut(sesOynatici())).getLeftVolume(), 1e-6);
        tikla(b, R.id.grid_muzik, 0);
        assertEquals(0.9f, shadowOf(mevcut(tab_muzik.perfectLoopMediaPlayer)).getLeftVolume(), 1e-6);
    }

    @Test
    public void dongu_bitenOynaticiSonrakiyleDegisir() throws Exception {
        List<FileDescriptor> acilanlar = new ArrayList<>();
        // Records every file descriptor handed to a player and builds a unique data-source key
        // from the descriptor and offset.
        DataSource.setFileDescriptorTransform((fd, ofset) -> {
            acilanlar.add(fd);
            return fd + "@" + ofset;
        });
        MainActivity a = ac();
        tikla(a, R.id.grid_sesler, 0);
        PerfectLoopMediaPlayer p = sesOynatici();
        // Set on the wrapper before the handover, so the test can check the volume is carried to
        // later players.
        p.setVolume(0.4f, 0.4f);
        MediaPlayer ilk = mevcut(p);
        MediaPlayer sonraki = (MediaPlayer) deger(PerfectLoopMediaPlayer.class, p, "mNextPlayer");

        // Moving the clock by the 500 ms clip length completes the first player and triggers the
        // handover.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));

        // After completion the prepared next player becomes current, a fresh next is prepared, and
        // the first is released.
        assertSame(sonraki, mevcut(p));
        MediaPlayer yeni = (MediaPlayer) deger(PerfectLoopMediaPlayer.class, p, "mNextPlayer");
        assertNotSame(sonraki, yeni);
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(yeni).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ilk).getState());
        assertEquals(0.4f, shadowOf(sonraki).getLeftVolume(), 1e-6);
        assertEquals(0.4f, shadowOf(yeni).getLeftVolume(), 1e-6);
        // Oynatici veriyi aldiktan sonra kaynagin dosyasi kapatilmis olmali.
        assertTrue(acilanlar.size() >= 3);
        for (FileDescriptor fd : acilanlar) {
            assertFalse(fd.valid());
        }
    }

    @Test
    public void cikis_hayirHicbirSeyDegistirmezEvetDurdururVeKapatir() throws Exception {
        MainActivity a = ac();
        tikla(a, R.id.grid_sesler, 0);
        tikla(a, R.id.grid_muzik, 0);

        a.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog cannot be cancelled, so only its buttons close it. The negative button leaves
        // playback and the activity untouched.
        assertFalse(shadowOf(d).isCancelable());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(a.isFinishing());
        assertTrue(sesOynatici().isPlaying());

        a.onBackPressed();
        // The positive button stops both players, shows the warning to turn the ringer back on,
        // and finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(sesOynatici().isPlaying());
        assertFalse(tab_muzik.perfectLoopMediaPlayer.isPlaying());
        assertEquals(a.getString(R.string.zil_sesi_ac_uyari), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void paylas_secicidePaketAdiylaMagazaBaglantisi() {
        MainActivity a = ac();
        shadowOf(a).clickMenuItem(R.id.action_share);
        Intent secici = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, secici.getAction());
        assertEquals(a.getString(R.string.uygulama_paylas_baslik), secici.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent mesaj = secici.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", mesaj.getType());
        assertEquals(a.getString(R.string.uygulama_paylas_konu), mesaj.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text is the message, then a newline, then the store link built from the
        // package name.
        assertEquals(a.getString(R.string.uygulama_paylas_mesaj) + "\nhttp://play.google.com/store/apps/details?id=vellaren.bebekuykusesleri",
                mesaj.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }
}
