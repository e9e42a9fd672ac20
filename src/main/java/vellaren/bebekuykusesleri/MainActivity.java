/*
 * Builds a two-tab screen in which a ViewPager holds the tab_sesler and tab_muzik fragments and a
 * TabLayout shows custom title views for them. On start it shows a toast when the ring volume is
 * above zero. The back key opens an exit dialog, and confirming it stops both fragments' players
 * before the activity finishes. The options menu shares a text that ends with the app's store
 * link.
 */
package vellaren.bebekuykusesleri;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ShareCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Kept as a field so the exit dialog can read the ring volume again when the user confirms.
     */
    AudioManager audio;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Tab Seklinde gorunumleri birlestirilecek
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per adapter page, so it must run after
        // setupViewPager. The getTabAt(0) and getTabAt(1) calls below depend on the two fragments
        // added there.
        tabLayout.setupWithViewPager(viewPager);

        // Titles were added as null, so the label and icon come only from these custom views.
        tabLayout.getTabAt(0).setCustomView(R.layout.tab_baslik);
        tabLayout.getTabAt(1).setCustomView(R.layout.tab_baslik);

        View tab1_view = tabLayout.getTabAt(0).getCustomView();
        View tab2_view = tabLayout.getTabAt(1).getCustomView();

        TextView tab1_baslik = (TextView) tab1_view.findViewById(R.id.tab_baslik_text);
        ImageView tab1_resim = (ImageView) tab1_view.findViewById(R.id.tab_baslik_resim);
        TextView tab2_baslik = (TextView) tab2_view.findViewById(R.id.tab_baslik_text);
        ImageView tab2_resim = (ImageView) tab2_view.findViewById(R.id.tab_baslik_resim);

        tab1_baslik.setText(getString(R.string.tab_sesler_baslik));
        tab1_resim.setImageResource(R.drawable.ses_tab_icon);
        tab2_baslik.setText(getString(R.string.tab_muzik_baslik));
        tab2_resim.setImageResource(R.drawable.muzik_tab_icon);


        //Cihaz sessiz modunda degilse uyari verilecek
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A null AudioManager counts as volume 0, so no toast shows. For example, a ring volume of
        // 5 shows the warning and a volume of 0 does not.
        if ((audio != null ? audio.getStreamVolume(AudioManager.STREAM_RING) : 0) > 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.zil_sesi_kapat_uyari), Toast.LENGTH_LONG).show();
        }

        //Bu uygulamaya gelen istek okunuyor
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back leaves the activity only through the positive
        // button of this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so only the Yes or No buttons dismiss it.
        builder.setMessage(getString(R.string.cikis_onay))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // ses_durdur is called on the fragment classes themselves, so the players
                        // stop without needing the fragment instances, and this happens before
                        // finish.
                        tab_sesler.ses_durdur();
                        tab_muzik.ses_durdur();

                        // This mirrors the check in onCreate: a ring volume of 0 at exit prompts
                        // the user to turn it back on.
                        if (audio.getStreamVolume(AudioManager.STREAM_RING) == 0) {
                            Toast.makeText(getApplicationContext(), getString(R.string.zil_sesi_ac_uyari), Toast.LENGTH_LONG).show();
                        }
                        MainActivity.this.finish();
                    }
                })
                .setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setTitle(getString(R.string.cikis_onay_baslik));
        builder.show();
    }

    /**
     * Order matters here: both fragments are added before setAdapter, with position 0 as
     * tab_sesler and position 1 as tab_muzik, matching the tab indexes used in onCreate.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new tab_sesler(), null);
        adapter.addFrag(new tab_muzik(), null);
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFrag is the only method that appends to
     * them and it appends to both, so a given position in each list refers to the same page.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns null for both pages, because setupViewPager passes null titles.
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_share) {
            // The shared text is the message string, a newline, then a store URL built from
            // getPackageName(), so it follows the installed package id.
            ShareCompat.IntentBuilder.from(this)
                    .setType("text/plain")
                    .setChooserTitle(getString(R.string.uygulama_paylas_baslik))
                    .setSubject(getString(R.string.uygulama_paylas_konu))
                    .setText(getString(R.string.uygulama_paylas_mesaj)+ "\n" + "http://play.google.com/store/apps/details?id=" + getPackageName())
                    .startChooser();
        }

        return super.onOptionsItemSelected(item);
    }
}
