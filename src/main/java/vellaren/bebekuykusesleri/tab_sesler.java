/*
 * Presents a grid of looping sleep sounds with a shared volume slider. ses_liste_ver builds a
 * fixed list of sound and image resource ids. GridAdapter turns each entry into a tile tagged with
 * its sound id, and a tile tap passes that id and tile to ses_cal, which starts, switches or stops
 * the one static PerfectLoopMediaPlayer. The slider keeps ses_seviye between 0.05 and 1.0, applies
 * it to the playing player and saves the raw slider step in the activity's preferences. onceki_bar
 * and ppbar hold the progress bars of the playing tile so they can be hidden when playback stops
 * or changes.
 */
package vellaren.bebekuykusesleri;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

public class tab_sesler extends Fragment {

    /**
     * The slider runs in steps 0 to 10, and a step is divided by this to get the player volume, so
     * step 7 gives 0.7.
     */
    private final int SEEK_BAR_MAX = 10;
    private final int TAB = R.layout.tab_sesler;
    private final int GRID = R.id.grid_sesler;
    private final int SEEKBAR = R.id.tab_ses_kontrol_seekbar;
    private final int SES_SEVIYE = R.string.uygulama_ayar_sesler_ses_seviye;
    private final int PROGRESSBAR = R.id.yukleniyor_progress;
    private final int SES_BUTON_GOSTERIM = R.layout.ses_buton_gosterim;
    private final int IMAGE_VIEW = R.id.btn_ses1;


    /**
     * Progress bar of the tile that last started playing; its tag, the sound id, lets GridAdapter
     * find the same sound's tile when the grid builds its views again.
     */
    private ProgressBar onceki_bar;
    /**
     * Bar of a newly built tile whose tag matched onceki_bar, so ses_cal can hide it as well as
     * the tapped one.
     */
    ProgressBar ppbar;
    private GridView gridView;
    private SeekBar ses_seviye_bar;
    private SharedPreferences sp;
    private float ses_seviye;
    /**
     * Sound resource id that was last started; ses_cal compares it to tell a tap on the playing
     * sound from a tap on another one.
     */
    private int onceki_ses_id;
    /**
     * Static, so every instance of this fragment shares one player, and ses_durdur can stop it
     * without an instance.
     */
    private static PerfectLoopMediaPlayer perfectLoopMediaPlayer;


    public tab_sesler() {
    }

    /**
     * Stops the playing sound; does nothing before the first tap has created a player.
     */
    public static void ses_durdur() {
        // sesleri durdur

        if (perfectLoopMediaPlayer != null)
            perfectLoopMediaPlayer.stop();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(TAB , null);


        //  bileşenler yüklenerek referansları oluşturuluyor, seekbar ayarlarnıyor, default değeri atanıyor
        gridView = (GridView) view.findViewById(GRID);
        ses_seviye_bar = (SeekBar) view.findViewById(SEEKBAR);
        ses_seviye_bar.setMax(SEEK_BAR_MAX);

        // Preferences of the hosting activity, so the saved slider step is read back the next time
        // this view is made.
        sp = getActivity().getPreferences(Context.MODE_PRIVATE);
        ses_seviye = sp.getInt(getString(SES_SEVIYE), 7);
        // A saved step of 0 becomes 0.5 so the volume is not silent: the progress cast below
        // truncates it back to 0, and 0.5 / 10 gives 0.05, the same volume the slider listener
        // uses for step 0. The default of 7 gives progress 7 and volume 0.7.
        ses_seviye = ses_seviye == 0 ? 0.5f : ses_seviye;
        ses_seviye_bar.setProgress((int) ses_seviye);
        // From here on ses_seviye holds a volume fraction, not a slider step.
        ses_seviye = ses_seviye / SEEK_BAR_MAX;


        // seekbar'ın yatay fragmentinlere intercept edilmesi durdurulması için ...
        ses_seviye_bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Keeps the parent from claiming horizontal drags, so sliding the bar does not
                // swipe to another tab; returning false lets the SeekBar still handle the touch
                // itself.
                ses_seviye_bar.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });


        // SeekBar'a listener ekleniyor
        ses_seviye_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // 0 değerine karşılık gelen ses seviyesi  0.05 olmalı
                if (i == 0) {
                    ses_seviye = 0.05f;
                } else {
                    // For steps 1 to 10 the volume is step / 10; for example, step 3 gives 0.3.
                    ses_seviye = (float) i / SEEK_BAR_MAX;
                }

                // çalan sesin seviyesini güncelle
                if (perfectLoopMediaPlayer != null) {
                    perfectLoopMediaPlayer.setVolume(ses_seviye, ses_seviye);
                }

                // ses ayarlarını kaydet
                SharedPreferences.Editor editor = sp.edit();
                // The raw step is stored, not the volume, which is why onCreateView divides it
                // again; commit writes synchronously on every change.
                editor.putInt(getString(SES_SEVIYE), i);
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // gridview'a verileri bağla
        GridAdapter adp = new GridAdapter(getActivity(), getContext(), ses_liste_ver());
        gridView.setAdapter(adp);
        // Each tap reads the entry at the tapped position and hands ses_cal its sound id plus the
        // tapped tile, whose progress bar ses_cal shows or hides.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // gridden tıklanan resimlere göre ilgili müziği bul ve çal

                // ilgili bileşenden ayarların alınması
                ses_bilgi ses_bilgim = (ses_bilgi) gridView.getAdapter().getItem(i);
                ses_cal(ses_bilgim.getSes_adresi(), view);

                // tıklanan ve seçili resmin durumunun değiştirilmesi
                view.setSelected(true);

            }
        });

        return view;
    }


    /**
     * Toggles playback for the tapped tile. When nothing plays, it starts the sound and shows the
     * tile's bar. When something plays, it stops it and hides the bars, then starts the tapped
     * sound only if it differs from the one playing, so tapping the playing tile stops it. Player
     * exceptions are printed and swallowed; a failing start leaves the tile's bar hidden and
     * onceki_ses_id unchanged.
     */
    private void ses_cal(int ses_resid, View view) {

        // sesin görsel bileşeni olan yükleme çubuğu
        // parametrede metoda gelen view içerisinde bulunuyor
        ProgressBar yukleniyor_progressbar = (ProgressBar) view.findViewById(PROGRESSBAR);


        // On the first tap there is no player yet; the one created here is not playing, so the
        // next branch releases it and builds a fresh one.
        if (perfectLoopMediaPlayer == null) {

            // mediaplayer yap
            perfectLoopMediaPlayer = PerfectLoopMediaPlayer.create(getContext(), ses_resid, ses_seviye);

        }

        // A stopped or reset player, as left by a tap on the playing tile, is not reused; it is
        // released and replaced with one for the tapped sound at the current volume.
        if (!perfectLoopMediaPlayer.isPlaying()) {
            //  ses oynatıcı yok veya oynamıyor ...

            // eski oynatıcıyı bırak
            perfectLoopMediaPlayer.release();

            // mediaplayer yap
            perfectLoopMediaPlayer = PerfectLoopMediaPlayer.create(getContext(), ses_resid, ses_seviye);

            try {
                // oynatmaya başla
                perfectLoopMediaPlayer.start();

                yukleniyor_progressbar.setVisibility(View.VISIBLE);
                // Remembered so the next tap can tell whether it targets the sound now playing.
                onceki_ses_id = ses_resid;
                onceki_bar = yukleniyor_progressbar;

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            //  ses çalıyor ...

            try {
                // oynatıcıyı durdur
                perfectLoopMediaPlayer.stop();
                // Reset after stop returns the player to its idle state; when the same tile was
                // tapped, the player stays like this until the next tap replaces it.
                perfectLoopMediaPlayer.reset();


                // tıklanan sesin yükleme çubuğunu gizle
                yukleniyor_progressbar.setVisibility(View.GONE);

                // griddeki eşleşen yükleme çubuğunu gizle
                if (ppbar != null) {
                    ppbar.setVisibility(View.GONE);
                }

                // önceki sesin yükleme çubuğunu gizle
                if (onceki_bar != null) {
                    onceki_bar.setVisibility(View.GONE);
                }

                // çalan ile çalacak ses farklı mı kontrol et
                // Eğer ses aynı ise oynatma ...
                if (ses_resid > 0 && onceki_ses_id != ses_resid) {
                    // A different tile was tapped during playback, so the old player is released
                    // and a new one started, and switching sounds takes one tap. Example: sound A
                    // plays and B is tapped; A stops, its bar hides, B starts and B's bar shows.
                    perfectLoopMediaPlayer.release();
                    perfectLoopMediaPlayer = PerfectLoopMediaPlayer.create(getContext(), ses_resid, ses_seviye);

                    if (onceki_bar != null) {
                        onceki_bar.setVisibility(View.GONE);
                    }

                    if (ppbar != null) {
                            ppbar.setVisibility(View.GONE);
                    }

                    try {
                        perfectLoopMediaPlayer.start();

                        yukleniyor_progressbar.setVisibility(View.VISIBLE);
                        onceki_ses_id = ses_resid;
                        onceki_bar = yukleniyor_progressbar;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the grid's fixed order of entries; each pairs a raw sound resource with a mipmap
     * image and an empty name, and a list position is the grid position that onItemClick reads.
     */
    private List<ses_bilgi> ses_liste_ver() {

        // tanımlamalar
        List<ses_bilgi> ses_bilgi_list = new ArrayList<>();
        ses_bilgi ses_bilgim;

        // yeni kayıt
        ses_bilgim = new ses_bilgi();
        ses_bilgim.setSes_adresi(R.raw.ses_gercek_fon);
        ses_bilgim.setSes_resmi(R.mipmap.sac_kurutma);
        ses_bilgim.setSes_adi("");
        ses_bilgi_list.add(ses_bilgim);

        // yeni kayıt
        ses_bilgim = new ses_bilgi();
        ses_bilgim.setSes_adi("");
        ses_bilgim.setSes_adresi(R.raw.ses_fan_ses_efekti);
        ses_bilgim.setSes_resmi(R.mipmap.fan_gurultu_sesi);
        ses_bilgi_list.add(ses_bilgim);

        // yeni kayıt
        ses_bilgim = new ses_bilgi();
        ses_bilgim.setSes_adi("");
        ses_bilgim.setSes_resmi(R.mipmap.camasir_makinasi);
        ses_bilgim.setSes_adresi(R.raw.ses_camasir_makinasi);
        ses_bilgi_list.add(ses_bilgim);

        // yeni kayıt
        ses_bilgim = new ses_bilgi();
        ses_bilgim.setSes_adi("");
        ses_bilgim.setSes_adresi(R.raw.ses_elektrik_supurgesi);
        ses_bilgim.setSes_resmi(R.mipmap.elektrik_supurgesi);
        ses_bilgi_list.add(ses_bilgim);


        // yeni kayıt
        ses_bilgim = new ses_bilgi();
        ses_bilgim.setSes_adresi(R.raw.ses_akan_su);
        ses_bilgim.setSes_resmi(R.mipmap.akarsu);
        ses_bilgim.setSes_adi("");
        ses_bilgi_list.add(ses_bilgim);

        // yeni kayıt
        ses_bilgim = new ses_bilgi();
        ses_bilgim.setSes_adi("");
        ses_bilgim.setSes_resmi(R.mipmap.okyanus);
        ses_bilgim.setSes_adresi(R.raw.ses_okyanus);
        ses_bilgi_list.add(ses_bilgim);

        // yeni kayıt
        ses_bilgim = new ses_bilgi();
        ses_bilgim.setSes_adi("");
        ses_bilgim.setSes_adresi(R.raw.ses_dalga_sesi);
        ses_bilgim.setSes_resmi(R.mipmap.dalga_sesi);
        ses_bilgi_list.add(ses_bilgim);

        // yeni kayıt
        ses_bilgim = new ses_bilgi();
        ses_bilgim.setSes_adi("");
        ses_bilgim.setSes_resmi(R.mipmap.yagmur_beyaz_gurultu);
        ses_bilgim.setSes_adresi(R.raw.ses_yagmur_beyaz_gurultu);
        ses_bilgi_list.add(ses_bilgim);

        // yeni kayıt
        ses_bilgim = new ses_bilgi();
        ses_bilgim.setSes_adi("");
        ses_bilgim.setSes_resmi(R.mipmap.yagmur_damlasi);
        ses_bilgim.setSes_adresi(R.raw.ses_yagmur_uykusu);
        ses_bilgi_list.add(ses_bilgim);

        // yeni kayıt
        ses_bilgim = new ses_bilgi();
        ses_bilgim.setSes_adi("");
        ses_bilgim.setSes_resmi(R.mipmap.rahatlatici_yagmur);
        ses_bilgim.setSes_adresi(R.raw.ses_rahatlatici_yagmur);
        ses_bilgi_list.add(ses_bilgim);

        // yeni kayıt
        ses_bilgim = new ses_bilgi();
        ses_bilgim.setSes_adi("");
        ses_bilgim.setSes_adresi(R.raw.ses_gokgurultulu_yagis);
        ses_bilgim.setSes_resmi(R.mipmap.yagmur_gokgurultu);
        ses_bilgi_list.add(ses_bilgim);


        // yeni kayıt
        ses_bilgim = new ses_bilgi();
        ses_bilgim.setSes_adi("");
        ses_bilgim.setSes_adresi(R.raw.ses_gece_sesi);
        ses_bilgim.setSes_resmi(R.mipmap.gece);
        ses_bilgi_list.add(ses_bilgim);

        // yeni kayıt
        ses_bilgim = new ses_bilgi();
        ses_bilgim.setSes_adi("");
        ses_bilgim.setSes_adresi(R.raw.ses_background_noise);
        ses_bilgim.setSes_resmi(R.mipmap.ses_dalgasi);
        ses_bilgi_list.add(ses_bilgim);

        // yeni kayıt
        ses_bilgim = new ses_bilgi();
        ses_bilgim.setSes_adi("");
        ses_bilgim.setSes_resmi(R.mipmap.beyaz_gurultu);
        ses_bilgim.setSes_adresi(R.raw.ses_kahvrerengi_gurultu);
        ses_bilgi_list.add(ses_bilgim);

        // yeni kayıt
        ses_bilgim = new ses_bilgi();
        ses_bilgim.setSes_adi("");
        ses_bilgim.setSes_resmi(R.mipmap.pembe_gurultu);
        ses_bilgim.setSes_adresi(R.raw.ses_pembe_gurultu);
        ses_bilgi_list.add(ses_bilgim);

        // yeni kayıt
        ses_bilgim = new ses_bilgi();
        ses_bilgim.setSes_adi("");
        ses_bilgim.setSes_resmi(R.mipmap.rahatlatici_beyaz_gurultu);
        ses_bilgim.setSes_adresi(R.raw.ses_rahatlatici_beyaz_gurultu);
        ses_bilgi_list.add(ses_bilgim);

        // yeni kayıt
        ses_bilgim = new ses_bilgi();
        ses_bilgim.setSes_adi("");
        ses_bilgim.setSes_resmi(R.mipmap.uyku);
        ses_bilgim.setSes_adresi(R.raw.ses_uyku_gurultu);
        ses_bilgi_list.add(ses_bilgim);

        return ses_bilgi_list;
    }


    // inner class
    // custom adapter
    class GridAdapter extends BaseAdapter {

        List<ses_bilgi> ses_bilgi_list;    // grid'e bağlanan dataset
        private LayoutInflater mInflater;  // grid gösterim elemanları

        /**
         * The inflater is taken from the activity's system service and kept for every getView
         * call.
         */
        public GridAdapter(Activity activity, Context context, List<ses_bilgi> ses_bilgi_list) {

            mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.ses_bilgi_list = ses_bilgi_list;
        }

        @Override
        public int getCount() {

            // A null list shows an empty grid instead of failing.
            if (ses_bilgi_list != null)
                return ses_bilgi_list.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int i) {
            if (ses_bilgi_list != null)
                return ses_bilgi_list.get(i);
            else
                return null;
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, as entries carry no id of their own.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // tanımlamalar ve düzen yüklemesi
            ses_bilgi sb;
            // A new tile is inflated on each call, so no visibility state carries over from an
            // earlier tile; that is why the playing state is copied from onceki_bar below.
            View convertView = mInflater.inflate(SES_BUTON_GOSTERIM, null); // gösterim için hazır layout yüklemesi yapılır
            ImageView imghan;
            ProgressBar pbar;


            if (ses_bilgi_list != null) {
                // datasetten bileşen alınır
                sb = ses_bilgi_list.get(i);

                // gerekli bileşenlere erişilir
                if (convertView != null) {
                    imghan = (ImageView) convertView.findViewById(IMAGE_VIEW);
                    pbar = (ProgressBar) convertView.findViewById(PROGRESSBAR);

                    if (imghan != null) {
                        imghan.setImageResource(sb.getSes_resmi());
                        // The image and the bar are both tagged with the sound id; the bar's tag
                        // is what the comparison below and onceki_bar rely on.
                        imghan.setTag(sb.getSes_adresi());
                    }

                    // Yükleme çubuğunu geçerli ses için ayarlayın
                    if (pbar != null) {
                        pbar.setTag(sb.getSes_adresi());
                        if (onceki_bar != null) {
                            // Tags hold boxed sound ids, unboxed by the casts. When the grid
                            // builds the playing sound's tile again, the new bar copies the old
                            // bar's visibility and becomes ppbar, so the playing mark survives
                            // scrolling and ses_cal can still hide it.
                            if ((int) pbar.getTag() == (int) onceki_bar.getTag()) {
                                // bu ses ise önceki çubuğun görünürlüğünü aktar ...
                                ppbar = pbar;
                                pbar.setVisibility(onceki_bar.getVisibility());
                            }
                        }
                    }
                }
            }


            return convertView;
        }
    }
}
