/*
 * Supplies a fixed list of fragments to a pager, one page per list entry, with optional page
 * titles. A null fragment list is replaced by an empty one, so getCount returns 0 instead of
 * failing. Titles are used only when there is exactly one title per fragment.
 */
package com.dalravik.aefiia.editor.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalravik.aefiia.editor.base.BaseFragment;

import java.util.ArrayList;

/**
 * 使用viewpager或者fragment时使用的适配器
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;

    public FragmentAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        if (this.fragments==null) this.fragments=new ArrayList<>();
    }

    public FragmentAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        if (this.fragments==null) this.fragments=new ArrayList<>();
        this.titles=titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With 3 fragments but 2 titles the size check fails, and the superclass's default title
        // is returned.
        if (titles!=null&&titles.size()==fragments.size()){
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
