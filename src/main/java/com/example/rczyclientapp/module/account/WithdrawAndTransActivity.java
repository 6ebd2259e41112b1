/*
 * Hosts a withdraw page and, when mode is 1, a transfer page too, in a ViewPager kept in step with
 * a TabLayout. start packs balance and mode into the Intent, and initView reads them back, sets
 * the title and hides the tab frame for mode 0. setupViewPager builds the pages from balance and
 * mode, so those fields must already be read from the Intent when it runs.
 */
package com.example.rczyclientapp.module.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.rczyclientapp.base.BaseCompatActivity;
import com.example.rczyclientapp.module.account.fragment.TransMoneyFragment;
import com.example.rczyclientapp.module.account.fragment.WithDrawFragment;
import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.TitleBar;
import com.dalbetor.xian.R;

import java.util.ArrayList;
import java.util.List;

public class WithdrawAndTransActivity extends BaseCompatActivity {

    public TitleBar mTitleBar;

    public TabLayout tabLayout;

    public ViewPager viewPager;

    public FrameLayout tabFl;

    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Intent extra keys written by start and read by initView.
     */
    public static String balanceKey = "balance";

    public static String transferKey = "activateTransfer";

    public String balance;
    /**
     * 1 adds the transfer tab and page. A missing extra reads as 0, which shows the withdraw page
     * only and hides the tab frame.
     */
    public int mode;

    /**
     * Indexed by the pager adapter's getPageTitle. The same array is passed in both modes.
     */
    public String[] tabTitles = {"余额提现", "转账给别人"};
    private String[] tabTitle = {"余额提现"};

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw_and_trans;
    }

    @Override
    public void initData() {
        setupViewPager();
    }

    public static void start(Activity context, String balance, int mode) {
        Intent starter = new Intent(context, WithdrawAndTransActivity.class);
        starter.putExtra(balanceKey, balance);
        starter.putExtra(transferKey, mode);
        context.startActivity(starter);
    }

    @Override
    public void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        balance = getIntent().getStringExtra(balanceKey);
        mode = getIntent().getIntExtra(transferKey, 0);
        mTitleBar.setTitle(mode == 1 ? R.string.withdraw_trans_pay_title : R.string.extract_balance_str);
        setTitleBarListener(mTitleBar);

        if (mode == 0) {
            tabFl.setVisibility(View.GONE);
        }
    }

    public final void setupViewPager() {
        // Cleared first so a repeated call does not stack duplicate pages.
        fragments.clear();
        fragments.add(WithDrawFragment.newInstance(balance));
        if (mode == 1) {
            // Tabs are created only in mode 1. In mode 0 the tab strip stays empty and its frame
            // is hidden.
            for (int i = 0; i < tabTitles.length; i++) {
                tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
            }
            fragments.add(TransMoneyFragment.newInstance());
        }
        // getCount follows the fragment list, so in mode 0 only position 0 is asked for and only
        // the first title is used.
        FragmentListAdapter pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments,tabTitles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs on every page change and calls the static instances of both fragment
                // classes.
                WithDrawFragment.getInstance().dismissKeyboard();
                TransMoneyFragment.getInstance().dismissPopupWindow();
                // Together with onTabSelected below, this keeps pager and tabs in step in both
                // directions. Selecting the tab that is already selected does not fire
                // onTabSelected again.
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // A limit of 2 covers both pages, so neither is destroyed when the user swipes between
        // them.
        viewPager.setOffscreenPageLimit(2);
    }

    public class FragmentListAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;
        public String[] titles;

        public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position past the list end gets the first fragment.
            if (position < fragments.size()) {
                return fragments.get(position);
            } else {
                return fragments.get(0);
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns titles[position] with no bounds check. Positions are limited by getCount.
            if (titles != null && titles.length > 0) {
                return titles[position];
            } else {
                return null;
            }
        }
    }
}
