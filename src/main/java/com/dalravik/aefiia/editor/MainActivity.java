/*
 * Main screen that shows three fragment pages behind a bottom tab bar and, unless ads are
 * disabled, a full-screen video ad and a banner. init builds the tabs first, then the pages, then
 * links the tab segment to the pager. That order matters because the link is made without
 * rebuilding the tabs from the adapter. Tab positions and page positions line up by index: home,
 * the second tab and settings.
 */
package com.dalravik.aefiia.editor;

import android.graphics.Typeface;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.dalravik.aefiia.editor.ad.AdActivity;
import com.dalravik.aefiia.editor.ad.AdConfig;
import com.dalravik.aefiia.editor.ad.AdManager;
import com.dalravik.aefiia.editor.base.BaseFragment;
import com.dalravik.aefiia.editor.fragment.HomeFrament;
import com.dalravik.aefiia.editor.fragment.SettingFragment;
import com.dalravik.aefiia.editor.fragment.Tab2Frament;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AdActivity {

    @BindView(R.id.tabs)
    QMUITabSegment tabSegment;
    @BindView(R.id.pager)
    QMUIViewPager viewPager;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    /**
     * List order is the tab order, so index i must correspond to the i-th tab added in initTabs.
     */
    private ArrayList<BaseFragment> mPages;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main1;
    }

    @Override
    protected void init() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        initTabs();
        initPages();
        showDialogAd();
    }

    private void showDialogAd() {
        // Returning early skips both the full-screen video ad and the banner, so bannerView stays
        // as laid out.
        if (AdConfig.adDisable) {
            return;
        }
        AdManager.getInstance().setActivity(MainActivity.this).loadFullVideoAd(false);
        showSecondPage_SmallBanner(bannerView);
    }

    private void initTabs() {
        // One builder is reused for all three tabs, so the bold typeface, 13sp text size and fixed
        // icon colour set here carry into each build, and only the drawables change between tabs.
        QMUITabBuilder builder = tabSegment.tabBuilder();
        builder.setTypeface(null, Typeface.DEFAULT_BOLD);
        builder.setSelectedIconScale(1f)
                .setTextSize(QMUIDisplayHelper.sp2px(this, 13), QMUIDisplayHelper.sp2px(this, 13))
                .setDynamicChangeIconColor(false);
        QMUITab tab1 = builder
                .setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_nor))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_sel))
                .setDynamicChangeIconColor(false)
                .skinChangeWithTintColor(false)
                .build(this);
        QMUITab tab2 = builder
                .setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_nor))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_sel))
                .setDynamicChangeIconColor(false)
                .skinChangeWithTintColor(false)
                .build(this);
        QMUITab tab3 = builder
                .setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab5_nor))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab5_sel))
                .setDynamicChangeIconColor(false)
                .skinChangeWithTintColor(false)
                .build(this);
        tabSegment.addTab(tab1);
        tabSegment.addTab(tab2);
        tabSegment.addTab(tab3);
        tabSegment.notifyDataChanged();
    }

    /**
     * 设置页面内容
     */
    private void initPages() {
        mPages = new ArrayList<>();
        mPages.add(new HomeFrament());
        mPages.add(new Tab2Frament());
        mPages.add(new SettingFragment());
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), mPages));
        // With swiping disabled, the page changes only when a tab is selected.
        viewPager.setSwipeable(false);
        // Passing false keeps the tabs built in initTabs instead of regenerating them from the
        // adapter, which defines no page titles.
        tabSegment.setupWithViewPager(viewPager, false);
    }
    /**
     * Serves the fragments created in initPages; getCount is the list size, three here.
     */
    private class PageAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> list;
        public PageAdapter(FragmentManager fm, List<BaseFragment> list) {
            super(fm);
            this.list = list;
        }
        @Override
        public Fragment getItem(int i) {
            // Returns the instance already held in the list rather than creating one, so each
            // position keeps the same fragment object.
            return list.get(i);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }


}
