/*
 * Shows sound effects grouped by category: one page per category loaded from
 * SoundEffectRepository, with a sliding tab strip above the pager that shows each category's name.
 * The category list is read once in initPager and shared with the inner adapter, which builds a
 * SoundEffectListFragment from the category's getFenlei value for each page. The back icon only
 * finishes the activity.
 */
package com.my.peiyin.ui.bgmusic;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.SoundEffectRepository;
import com.my.peiyin.bl.bizinterface.model.SoundEffectBean;
import com.my.peiyin.ui.fragment.SoundEffectListFragment;
import com.my.peiyin.ui.main.BaseActivity;

import java.util.List;

import app.core.log.Logger;

public class SoundEffectActivity extends BaseActivity {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private List<SoundEffectBean> soundEffects;

    private MyPagerAdapter adapter;

    @Override
    protected int setLayout() {
        return R.layout.activity_sound_effect;
    }



    private void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void initView() {
        hideStatusBar(findViewById(R.id.m_root_ll));
        findViewById(R.id.m_back_iv).setOnClickListener(this::onBackClicked);
        ((TextView)findViewById(R.id.m_title_tv)).setText("音效");
        tabLayout = findViewById(R.id.tl_1);
        viewPager = findViewById(R.id.view_pager);
        initPager();
    }

    private void initPager() {
        // Must be loaded before setAdapter, because the adapter reads this list for its page count
        // and titles.
        soundEffects = SoundEffectRepository.getInstance().loadSoundTypes();
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The tab strip takes its titles from the pager's adapter, so it is attached only after
        // the adapter is set.
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // Setting the offscreen limit to the category count keeps every page's fragment alive once
        // it has been created, so switching tabs does not rebuild the lists.
        viewPager.setOffscreenPageLimit(soundEffects.size());
        // Dumps the loaded sound types as JSON
        Logger.print(new Gson().toJson(soundEffects));
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return soundEffects.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager does not already hold
            // a fragment for the page.
            return SoundEffectListFragment
                    .newInstance(soundEffects.get(position).getFenlei());
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return soundEffects.get(position).getSoundname();
        }
    }
}
