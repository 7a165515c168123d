/*
 * The field staff's home: a toolbar with the search bar that both lists open, and two pages,
 * PENDING (PendingFragment: pick-ups and deliveries) and OUTBOUND (OutBoundFragment: manifests).
 * Each page brings its own menu with search and logout. Every start ends here, so any other user
 * is handed on to the customer home as TutorialActivity.callHome does it.
 */
package com.calvolor.workforce.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.calvolor.workforce.Fragment.OutBoundFragment;
import com.calvolor.workforce.Fragment.PendingFragment;
import com.calvolor.workforce.R;
import com.calvolor.workforce.Utils.CryptoManager;
import com.calvolor.workforce.models.User;
import com.calvolor.workforce.ui.AuthUtil;
import com.calvolor.workforce.ui.BaseAppCompatActivity;
import com.calvolor.workforce.ui.HomeActivity;
import com.google.gson.Gson;

public class HomeScreen extends BaseAppCompatActivity {

    private static final String[] TITLES = {"PENDING", "OUTBOUND"};
    private static final String[] PAGE_TITLES = {"PENDING", "OUTBOUND MANIFEST"};
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = new Gson().fromJson(CryptoManager.getInstance(this).getPrefs().getString("user_data", ""), User.class);
        if (user == null || !"pickupboy".equalsIgnoreCase(user.getUserrole())) {
            if (user == null || !AuthUtil.handleIncompleteUserInformation(this, user)) {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            }
            return;
        }
        setContentView(R.layout.activity_home_screen);
        initActionBar(PAGE_TITLES[0], false);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new PendingFragment() : new OutBoundFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitleCaps(PAGE_TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    /** The title is that of the page shown, also when a page built off screen sets its own. */
    @Override
    public void setTitleCaps(CharSequence title) {
        super.setTitleCaps(pager == null ? title : PAGE_TITLES[pager.getCurrentItem()]);
    }
}
