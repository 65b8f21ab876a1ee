/*
 * Inflates the first intro slide and sets its subtitle in the bold asset font. onCreateView
 * inflates the layout and passes the root view to applyTypeface. applyTypeface loads the regular
 * and bold fonts from the activity's assets and styles the subtitle only if both loaded. When the
 * fragment is destroyed, it calls PermissionManager.clearDeniedCallbacks before the normal
 * teardown. The view cache is emptied when the fragment's view goes away.
 */
package co.solvotia.usoundporsamsung.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.manager.PermissionManager;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IntroSlide1Fragment extends Fragment {
    private HashMap viewCache;

    static {
        new PrivateConstructorMarker(null);
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    public final void applyTypeface(View rootView) {
        Activity activity = getActivity();
        // getActivity is null when the fragment is not attached; then no font is loaded and the
        // subtitle keeps its layout style.
        if (activity != null) {
            Typeface boldTypeface = null;
            Typeface regularTypeface = null;
            try {
                regularTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/SamsungSharpSansRegular-Regular.ttf");
                boldTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/SamsungSharpSans-Bold.ttf");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Both fonts must load. If the regular load succeeds but the bold one throws,
            // boldTypeface stays null and the subtitle is left unstyled.
            if (regularTypeface != null && boldTypeface != null) {
                View subtitle = rootView.findViewById(R.id.fis1_tv_subtitle);
                ((TextView) subtitle).setTypeface(boldTypeface);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The container supplies the layout params, but attachToRoot is false because the fragment
        // framework adds the returned view to the container itself.
        View rootView = inflater.inflate(R.layout.fragment_intro_slide1, container, false);
        applyTypeface(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        PermissionManager.INSTANCE.clearDeniedCallbacks();

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final class PrivateConstructorMarker {
        private PrivateConstructorMarker() {
        }

        public PrivateConstructorMarker(DefaultConstructorMarker marker) {
            this();
        }
    }
}
