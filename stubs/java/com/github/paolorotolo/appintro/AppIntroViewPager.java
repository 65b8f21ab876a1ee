/*
 * Stand-in for AppIntro's pager (AppIntro for AndroidX is not served by any registry this
 * project reaches): a plain ViewPager, as AppIntro.java in this folder uses it.
 */
package com.github.paolorotolo.appintro;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A plain pager, with none of the library's paging locks.
 */
public class AppIntroViewPager extends ViewPager {
    public AppIntroViewPager(Context context) {
        super(context);
    }

    public AppIntroViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
