/*
 * Feeds a list of fragments to a ViewPager2, one page per entry, and can link a TabLayout to that
 * pager with titles from a parallel list. The host can be an activity or a fragment, depending on
 * which constructor is used. Titles are optional and are used only when their count matches the
 * fragment count.
 */
package com.dalravik.aefiia.editor.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.dalravik.aefiia.editor.base.BaseFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

/**
 * 使用vp2+fragment时使用的适配器
 */
public class FragmentAdapter2 extends FragmentStateAdapter {


    /**
     * Unlike FragmentAdapter, a null list is not replaced with an empty one here, so callers pass
     * a non-null list.
     */
    private final ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;


    public FragmentAdapter2(@NonNull FragmentActivity fragmentActivity, ArrayList<BaseFragment> fragments) {
        super(fragmentActivity);
        this.fragments=fragments;
    }

    public FragmentAdapter2(@NonNull FragmentActivity fragmentActivity, ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(fragmentActivity);
        this.fragments=fragments;
        this.titles=titles;
    }

    public FragmentAdapter2(@NonNull Fragment fragment, ArrayList<BaseFragment> fragments) {
        super(fragment);
        this.fragments=fragments;
    }

    public FragmentAdapter2(@NonNull Fragment fragment, ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(fragment);
        this.fragments=fragments;
        this.titles=titles;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }


    /**
     * 将tab与vp2绑定使用
     */
    public void setupWithViewPager(TabLayout tableLayout, ViewPager2 viewPager2) {

        // Passing true makes the mediator rebuild the tabs when the adapter reports data changes.
        // If the title count differs from the fragment count, the tabs are still created but have
        // no text.
        new TabLayoutMediator(tableLayout, viewPager2, true,
                (tab, position) -> {
                    if (titles != null&&titles.size()==fragments.size()) {
                        tab.setText(titles.get(position));
                    }
                }
        ).attach();
    }

}
