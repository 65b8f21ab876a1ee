/*
 * Opens share flows for Facebook, Twitter and WhatsApp from a FragmentActivity, each preferring
 * the installed app. Facebook gets a plain-text SEND intent aimed at a resolved Facebook activity,
 * falling back to the web sharer URL. Twitter gets an encoded tweet-intent URL, routed to its app
 * when installed. WhatsApp gets a SEND intent to its package, or a toast when that cannot start.
 * Two private helpers check installation and percent-encode the Twitter parameters.
 */
package co.solvotia.usoundporsamsung.activity.person;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import co.solvotia.usoundporsamsung.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

public final class ShareHelper {

  public static final ShareHelper INSTANCE = new ShareHelper();

  private ShareHelper() {}

  /**
   * UTF-8 is a charset every Java platform must support, so the catch should not run. It rethrows
   * unchecked so callers need no handler.
   */
  private String urlEncode(String s)  {
    try {
      return URLEncoder.encode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      Log.d("urlEncode", "UTF-8 should always be supported", e);
      throw new RuntimeException("URLEncoder.encode() failed for " + s);
    }
  }

  /**
   * getPackageInfo throws NameNotFoundException for an absent package, which becomes false.
   */
  private boolean isPackageInstalled(FragmentActivity activity, String packagename) {
    PackageManager pm = activity.getPackageManager();
    boolean installed = false;

    try {
      pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
      installed = true;
    } catch (PackageManager.NameNotFoundException e) {

    }
    return installed;
  }

  public final void shareOnFacebook(FragmentActivity activity, String text, String url) {
    Intent shareIntent = new Intent("android.intent.action.SEND");
    shareIntent.setType("text/plain");
    shareIntent.putExtra("android.intent.extra.TEXT", text + " " + url);
    PackageManager pm = activity.getPackageManager();
    // Lists the activities that accept the SEND intent. The loop keeps the first whose package
    // name contains either Facebook package.
    List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
    boolean found = false;
    Iterator<ResolveInfo> iterator = resInfo.iterator();

    while(iterator.hasNext()) {
      ResolveInfo app = iterator.next();
      String packageName = app.activityInfo.packageName;
      if (packageName.contains("com.facebook.katana") || packageName.contains("com.facebook.lite")) {
        ActivityInfo activityInfo = app.activityInfo;
        ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
        // Setting the component makes the intent explicit, so it goes straight to that activity.
        shareIntent.addCategory("android.intent.category.LAUNCHER");
        shareIntent.setComponent(componentName);
        found = true;
        break;
      }
    }

    // In the web fallback the url is appended as given and the text is not sent.
    if (!found) {
      String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + url;
      shareIntent = new Intent("android.intent.action.VIEW", Uri.parse(sharerUrl));
    }

    activity.startActivity(shareIntent);
  }

  public final void shareOnTwitter(FragmentActivity activity, String text, String url, String via, String hashtags) {
    StringBuilder tweetUrl = new StringBuilder("https://twitter.com/intent/tweet?text=");
    // Empty or null text becomes a single space so the text parameter always has a value. Each
    // value is form-encoded, for example "a b" becomes "a+b".
    tweetUrl.append(urlEncode(TextUtils.isEmpty(text) ? " " : text));
    if(!TextUtils.isEmpty(url)) {
      tweetUrl.append("&url=");
      tweetUrl.append(urlEncode(url));
    }

    if(!TextUtils.isEmpty(via)) {
      tweetUrl.append("&via=");
      tweetUrl.append(urlEncode(via));
    }

    if(!TextUtils.isEmpty(hashtags)) {
      tweetUrl.append("&hashtags=");
      tweetUrl.append(urlEncode(hashtags));
    }

    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(tweetUrl.toString()));
    // Without the app, no package is set and any handler of the URL, such as a browser, can open
    // it.
    if (isPackageInstalled(activity, "com.twitter.android")) {
      intent.setPackage("com.twitter.android");
    }

    activity.startActivity(intent);
  }

  public final void shareOnWhatsApp(FragmentActivity activity, String text, String url) {
    // If the package exists but cannot take SEND, startActivity throws ActivityNotFoundException.
    // That case reaches the same toast as a missing app.
    if (isPackageInstalled(activity, "com.whatsapp")) {
      Intent sendIntent = new Intent("android.intent.action.SEND");
      sendIntent.setType("text/plain");
      sendIntent.setPackage("com.whatsapp");
      sendIntent.putExtra("android.intent.extra.TEXT", text + " " + url);

      try {
        activity.startActivity(sendIntent);
        return;
      } catch (ActivityNotFoundException e) {

      }
    }

    Toast.makeText(activity, activity.getString(R.string.share_wsp_not_installed), Toast.LENGTH_SHORT).show();
  }
}
