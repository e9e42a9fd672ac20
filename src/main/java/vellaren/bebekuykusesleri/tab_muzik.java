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

/**
 * Music tab: a grid of buttons that toggle looping tracks, plus a volume seekbar. Only one track
 * plays at a time through the shared static player.
 */
public class tab_muzik extends Fragment {
    /**
     * Static so MainActivity can stop playback through ses_durdur without holding this fragment.
     */
    static PerfectLoopMediaPlayer perfectLoopMediaPlayer; // Sesleri Calan fonksiyon class' i
    private int onceki_ses_id;
    /**
     * The seekbar runs from 0 to 10, and volume is progress / 10. For example, progress 7 gives
     * 0.7.
     */
    final int SEEK_BAR_MAX = 10;
    private ProgressBar onceki_bar; // Sesin calma durumunu gosteren progresbar
    ProgressBar ppbar;
    float ses_seviye; //sesin seviyesi
    SharedPreferences sp; //Degiskenlerin bellege kaydedilmesinde kullanilacak class
    GridView gridView; //Tusların hizalanacagı alan, grid
    SeekBar ses_seviye_bar; //Sesi ayarlamaya sağlayacak, sürgü

    final int TAB = R.layout.tab_muzik;
    final int GRID = R.id.grid_muzik;
    final int SEEKBAR = R.id.tab_muzik_ses_kontrol_seekbar;
    final int SES_SEVIYE = R.string.uygulama_ayar_muzik_ses_seviye;
    final int PROGRESSBAR = R.id.yukleniyor_progress;
    final int SES_BUTON_GOSTERIM = R.layout.ses_buton_gosterim;
    final int IMAGE_VIEW = R.id.btn_ses1;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Does nothing if no track has been played yet.
     */
    public static void ses_durdur() {
        if (perfectLoopMediaPlayer != null) {
            perfectLoopMediaPlayer.stop();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(TAB, null);

        gridView = (GridView) view.findViewById(GRID);
        ses_seviye_bar = (SeekBar) view.findViewById(SEEKBAR); //scroll_bar aktif edildi
        ses_seviye_bar.setMax(SEEK_BAR_MAX);    //Max değeri verildi

        sp = getActivity().getPreferences(Context.MODE_PRIVATE); //Önceki ses seviye degeri alınıyor
        // The stored value is the raw seekbar progress, defaulting to 7. A stored 0 becomes 0.5f,
        // so the bar shows (int)0.5 = 0 and the volume becomes 0.5 / 10 = 0.05. That is the same
        // level the listener gives for 0.
        ses_seviye = sp.getInt(getString(SES_SEVIYE), 7); //Önceki çalan sesin seviye degerini aliyoruz
        ses_seviye = ses_seviye == 0 ? 0.5f : ses_seviye;

        ses_seviye_bar.setProgress((int) ses_seviye); //Ses çubugu set edilir
        ses_seviye = ses_seviye / SEEK_BAR_MAX; // Ses seviye degeri % degeri olacak



        //Sürgü kaydırılırken üst görünümün dokunmayı yakalaması engellendi
        ses_seviye_bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Üst görünümün dokunmayı yakalamasını engelle
                ses_seviye_bar.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        //Ses secme ayarı
        ses_seviye_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {  //Ayarlanmış ses çubugu değişiklikleri
            //yakalanıyor
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean u) { // Eğer scroll durumu degişirse
                // Zero never mutes; it plays at 0.05. The raw 0 is still what gets saved.
                if (progress == 0) { //Eger 0 degeri varsa
                    ses_seviye = 0.05f; //Ses seviyesi cok az, sıfır degil
                } else {
                    ses_seviye = (float) progress / SEEK_BAR_MAX; //Ses seviyesini ayarla
                }

                if (perfectLoopMediaPlayer != null) {
                    perfectLoopMediaPlayer.setVolume(ses_seviye, ses_seviye); //Ayarlanan ses degerini oynatıcıya set et
                }
                // Saved on every progress step. commit() writes synchronously, so the last
                // position survives the app closing.
                SharedPreferences.Editor editor = sp.edit(); //Olan bitenin değiskenlerini kaydediyoruz
                editor.putInt(getString(SES_SEVIYE), progress); //Degeri guncelle
                editor.commit(); //Degeri kaydet
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        final GridAdapter adapter = new GridAdapter(getActivity(), getContext(), muzik_liste_ver());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() { //Her bir buton icin acilan onclick metodu
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) { //Butonlar tıklandıkça yapılacak islemler
                // The item comes from the adapter's list, so position i matches the order in
                // muzik_liste_ver.
                ses_bilgi sb = (ses_bilgi) gridView.getAdapter().getItem(i); // gelen nesne listteki nesneye atandı
                ses_cal(sb.getSes_adresi(), view); //seslerin adresine atanan değer və progressbar ses parametrelerine gonderiliyor
                view.setSelected(true); //Eger o konum seciliyse, seçilmiş sekilde kalır
            }
        });
        return view;
    }

    /**
     * Toggle logic. If nothing is playing, a fresh player for this sound starts and its button's
     * progress bar is shown. If something is playing, it is stopped and reset. A different sound
     * is then started, while tapping the playing sound again only stops it.
     */
    private void ses_cal(int ses_adresi, View v) {
        ProgressBar s_bar = (ProgressBar) v.findViewById(PROGRESSBAR);
        // First tap only: a player must exist before isPlaying can be asked.
        if (perfectLoopMediaPlayer == null) {
            perfectLoopMediaPlayer = PerfectLoopMediaPlayer.create(getContext(), ses_adresi, ses_seviye);
        }

        if (perfectLoopMediaPlayer.isPlaying() == false) { //Eger calinmiyorsa
            perfectLoopMediaPlayer.release(); //Eski oynatıcıyı bırak
            perfectLoopMediaPlayer = PerfectLoopMediaPlayer.create(getContext(), ses_adresi, ses_seviye);
            try {
                perfectLoopMediaPlayer.start(); //Sesi başlat
                s_bar.setVisibility(View.VISIBLE);
                onceki_ses_id = ses_adresi;
                onceki_bar = s_bar;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                perfectLoopMediaPlayer.stop(); //Calan sesi durdur
                perfectLoopMediaPlayer.reset(); //Degerleri sil genel baslangıca döner
                s_bar.setVisibility(View.GONE); //Sesin calmadigini gosterir
                if(ppbar !=null) { ppbar.setVisibility(View.GONE); } //ppbar tanımlandıysa yani ses calmıssa

                // onceki_ses_id holds the id of the last started sound. An equal id means the
                // playing button was tapped, so it just stays stopped.
                if (ses_adresi > 0 && onceki_ses_id != ses_adresi) { //Farklı bir seçim yapılırsa
                    perfectLoopMediaPlayer.release(); //Durdurulan oynatıcıyı bırak
                    perfectLoopMediaPlayer = PerfectLoopMediaPlayer.create(getContext(), ses_adresi, ses_seviye); //Yeni sesin objesi kaydedildi

                    // Both the bar recorded at start and the bar from a re-created grid view are
                    // hidden, since either may be on screen.
                    if(onceki_bar != null){ onceki_bar.setVisibility(View.GONE); } //onceki bar alanı degiskene esitlendiyse
                    if(ppbar != null){ ppbar.setVisibility(View.GONE); } //ppbar degiskeni kayda esitlendiyse
                    try {
                        perfectLoopMediaPlayer.start(); //Onceki ses calmasını bitirir ve yeni sesi calar
                        s_bar.setVisibility(View.VISIBLE); //Yeni sesin calinmaya baslandigini gosterir

                        onceki_ses_id = ses_adresi; // Sıradaki ses_url adresini onceki ses url adresine esitler
                        onceki_bar = s_bar; // Yeni sesin calmaya baslandigini gosteren verileri degiskenlere aktarır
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
     * Inflates a new button view on every getView call. It ignores the recycled view and never
     * passes a parent.
     */
    class GridAdapter extends BaseAdapter { //Grid üzerinde kullanılacak adapter
        private LayoutInflater mInflater; //Layout kontrolü injector
        List<ses_bilgi> ses_bilgi_list; //Sesin olduğu nesne listesi

        public GridAdapter(Activity activity, Context context, List<ses_bilgi> list) {
            mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            ses_bilgi_list = list;
        }

        @Override
        public int getCount() { //Dizi eleman sayısına göre eleman sayısını veriyoruz
            if (ses_bilgi_list != null) {
                return ses_bilgi_list.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) { //Dizide ki elemanı getir
            if (ses_bilgi_list != null) {
                return ses_bilgi_list.get(i); //Dizideki elemani döndürüyoruz
            }
            return null;
        }

        @Override
        public long getItemId(int i) { //Nesne id yeri
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) { //Bir tane elemanın butonlu halini döneceğiz
            //Cunku grid tum elemanları kendi dolduruyor, elemanları dolduruyor.

            View v = mInflater.inflate(SES_BUTON_GOSTERIM, null); //Butonun kullanılacağı custom bir resim oluşturuyorum ve
            //bunu butonmuz olarak kullanıyorum

            if (ses_bilgi_list != null) { //Eğer bir listemiz varsa
                ses_bilgi sb = ses_bilgi_list.get(i);//O elemanın tam hali geliyor.

                if (v != null) {
                    ImageView imageView = (ImageView) v.findViewById(IMAGE_VIEW); //Görseli buluyoruz
                    ProgressBar s_bar = (ProgressBar) v.findViewById(PROGRESSBAR); //Progress loading bar'ı buluyoruz

                    if (imageView != null) {
                        imageView.setImageResource(sb.getSes_resmi()); //Görseli Dizi içindeki seste ki resme atyoruz.
                        // Both the image and the bar are tagged with the raw resource id. The bar
                        // tag is compared against onceki_bar's tag below.
                        imageView.setTag(sb.getSes_adresi()); //Adresini atyoruz
                    }
                    if (s_bar != null) { //Eger yukleme cubugu varsa
                        s_bar.setTag(sb.getSes_adresi()); //Gelen seste ki adresi atyoruz
                        if (onceki_bar != null) { //onceki bar degiskeni bos degilse
                            // When the grid rebuilds a view, the bar of the sound that is playing
                            // is found by its tag. It takes the old bar's visibility and is stored
                            // in ppbar, so ses_cal can hide it later. onceki_bar is always tagged,
                            // because it only ever holds bars built here.
                            if ((int) s_bar.getTag() == (int) onceki_bar.getTag()) {
                                ppbar = s_bar; //Yeni s_bari, ppbar degiskenine esitliyoruz
                                s_bar.setVisibility(onceki_bar.getVisibility());
                            }
                        }
                    }
                }
            }

            return v; //Image view döndürüyorum
        }
    }


    /**
     * List order is grid order. Names are left empty because the buttons show only images.
     */
    private List<ses_bilgi> muzik_liste_ver() { //Müzik için eklendi

        List<ses_bilgi> sesListesi = new ArrayList<>();

        ses_bilgi muzik1 = new ses_bilgi();
        muzik1.setSes_adresi(R.raw.muzik_baby_lullaby);
        muzik1.setSes_resmi(R.mipmap.muzik_b1);
        muzik1.setSes_adi("");
        sesListesi.add(muzik1);

        ses_bilgi muzik2 = new ses_bilgi();
        muzik2.setSes_adi("");
        muzik2.setSes_adresi(R.raw.muzik_baby_music_box);
        muzik2.setSes_resmi(R.mipmap.muzik_b2);
        sesListesi.add(muzik2);

        ses_bilgi muzik3 = new ses_bilgi();
        muzik3.setSes_adi("");
        muzik3.setSes_adresi(R.raw.muzik_baby_sleeping);
        muzik3.setSes_resmi(R.mipmap.muzik_b3);
        sesListesi.add(muzik3);

        ses_bilgi muzik4 = new ses_bilgi();
        muzik4.setSes_adi("");
        muzik4.setSes_adresi(R.raw.muzik_calming_harp);
        muzik4.setSes_resmi(R.mipmap.muzik_b4);
        sesListesi.add(muzik4);

        ses_bilgi muzik5 = new ses_bilgi();
        muzik5.setSes_adi("");
        muzik5.setSes_adresi(R.raw.muzik_celeste_lullaby);
        muzik5.setSes_resmi(R.mipmap.muzik_b5);
        sesListesi.add(muzik5);

        ses_bilgi muzik6 = new ses_bilgi();
        muzik6.setSes_adi("");
        muzik6.setSes_adresi(R.raw.muzik_lullaby_little_princess);
        muzik6.setSes_resmi(R.mipmap.muzik_b6);
        sesListesi.add(muzik6);

        ses_bilgi muzik7 = new ses_bilgi();
        muzik7.setSes_adi("");
        muzik7.setSes_adresi(R.raw.muzik_piano_relax_stress_relief);
        muzik7.setSes_resmi(R.mipmap.muzik_b7);
        sesListesi.add(muzik7);

        ses_bilgi muzik8 = new ses_bilgi();
        muzik8.setSes_adi("");
        muzik8.setSes_adresi(R.raw.muzik_short_kids_theme_song);
        muzik8.setSes_resmi(R.mipmap.muzik_b8);
        sesListesi.add(muzik8);

        ses_bilgi muzik9 = new ses_bilgi();
        muzik9.setSes_adi("");
        muzik9.setSes_adresi(R.raw.muzik_sleepy_teddy_bear_lullaby);
        muzik9.setSes_resmi(R.mipmap.muzik_b9);
        sesListesi.add(muzik9);

        ses_bilgi muzik10 = new ses_bilgi();
        muzik10.setSes_adi("");
        muzik10.setSes_adresi(R.raw.muzik_soothing_music_for_kids);
        muzik10.setSes_resmi(R.mipmap.muzik_b10);
        sesListesi.add(muzik10);

        ses_bilgi muzik11 = new ses_bilgi();
        muzik11.setSes_adi("");
        muzik11.setSes_adresi(R.raw.muzik_stars_calm_and_relaxing_lullaby);
        muzik11.setSes_resmi(R.mipmap.muzik_b11);
        sesListesi.add(muzik11);

        ses_bilgi muzik12 = new ses_bilgi();
        muzik12.setSes_adi("");
        muzik12.setSes_adresi(R.raw.muzik_twinkle_little_star_piano);
        muzik12.setSes_resmi(R.mipmap.muzik_b12);
        sesListesi.add(muzik12);

        return sesListesi; //liste döndürülüyor
    }
}
