/*
 * Stand-in for the AppIntro library's base activity (AppIntro for AndroidX is not served by any
 * registry this project reaches), written from what AppIntroActivity and ResultsIntroActivity
 * use: slides in a pager, next/done/skip/back buttons, onSlideChanged, onPageSelected,
 * onDonePressed and onSkipPressed.
 */
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro extends AppCompatActivity {
    protected AppIntroViewPager pager;
    protected final List<Fragment> fragments = new ArrayList<>();
    protected int slidesNumber;
    protected View nextButton;
    protected View doneButton;
    protected View skipButton;
    protected View backButton;
    protected boolean progressButtonEnabled = true;
    protected boolean skipButtonEnabled = true;
    protected boolean isWizardMode = false;
    protected boolean showBackButtonWithDone = false;
    private FragmentPagerAdapter adapter;
    private Fragment selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appintro_intro_layout);
        pager = findViewById(R.id.view_pager);
        nextButton = findViewById(R.id.next);
        doneButton = findViewById(R.id.done);
        skipButton = findViewById(R.id.skip);
        backButton = findViewById(R.id.back);
        adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                AppIntro.this.onPageSelected(position);
                Fragment old = selected;
                selected = fragments.get(position);
                // The library also tells slides that implement its slide selection listener when
                // they are selected or deselected; this stub does not.
                onSlideChanged(old, selected);
            }
        });
        // Moves on without the slide policy check that the library makes before it leaves a slide.
        nextButton.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() + 1));
        backButton.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() - 1));
        doneButton.setOnClickListener(v -> onDonePressed(fragments.get(pager.getCurrentItem())));
        skipButton.setOnClickListener(v -> onSkipPressed(fragments.get(pager.getCurrentItem())));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (selected == null && !fragments.isEmpty()) {
            selected = fragments.get(pager.getCurrentItem());
            onSlideChanged(null, selected);
        }
        setProgressButtonEnabled(progressButtonEnabled);
    }

    public void addSlide(Fragment fragment) {
        fragments.add(fragment);
        slidesNumber = fragments.size();
        adapter.notifyDataSetChanged();
        setProgressButtonEnabled(progressButtonEnabled);
    }

    public void setBarColor(int color) {
        findViewById(R.id.bottom).setBackgroundColor(color);
    }

    // The stand-in's pager has no dots; the colours are kept for a later indicator.
    protected int indicatorSelectedColor;
    protected int indicatorUnselectedColor;

    public void setIndicatorColor(int selectedIndicatorColor, int unselectedIndicatorColor) {
        indicatorSelectedColor = selectedIndicatorColor;
        indicatorUnselectedColor = unselectedIndicatorColor;
    }

    // AppIntro's done button is its text on the bar: once the app colours that text (for the bar it
    // sets), the stand-in's filled button drops its fill, which would hide text of its own colour.
    public void setColorDoneText(int colorDoneText) {
        doneButton.setBackground(null);
        ((android.widget.TextView) doneButton).setTextColor(colorDoneText);
    }

    public void showSkipButton(boolean showButton) {
        skipButtonEnabled = showButton;
        setButtonState(skipButton, showButton);
    }

    public void setProgressButtonEnabled(boolean progressButtonEnabled) {
        this.progressButtonEnabled = progressButtonEnabled;
        boolean last = pager.getCurrentItem() == (isRtl() ? 0 : slidesNumber - 1);
        setButtonState(nextButton, progressButtonEnabled && !last);
        setButtonState(doneButton, progressButtonEnabled && last);
        setButtonState(skipButton, progressButtonEnabled && skipButtonEnabled && !last);
        setButtonState(backButton, progressButtonEnabled && isWizardMode && pager.getCurrentItem() != 0);
    }

    protected void setButtonState(View button, boolean show) {
        button.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    protected boolean isRtl() {
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
    }

    protected void onPageSelected(int position) {
        setProgressButtonEnabled(progressButtonEnabled);
    }
}
