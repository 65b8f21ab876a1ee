package co.solvotia.usoundporsamsung;

import android.provider.Settings;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Gives the host the ANDROID_ID every device has before the application starts (Robolectric
 * leaves it unset and the app reads it in UsoundPorSamsungApplication.onCreate).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTestBase {
    @Before
    public void setUpDevice() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "1a2b3c4d5e6f7a8b");
    }
}
