/*
 * Shows a photo screen with a take-photo button, an edit-photo button, a photo view and a next
 * button that also works as a skip. Take-photo runs the storage-permission flow through
 * PermissionManager, and its callback launches the camera. Edit-photo launches the camera
 * directly. openCameraFor stores the target file and content URI in photoFile and photoUri, and
 * onActivityResult later reads them back. It passes them to the host's Listener.decodePhoto, then
 * shows the decoded bitmap with the host's gender value and swaps the buttons. The host activity
 * must implement Listener, or attaching the fragment throws.
 */
package co.solvotia.usoundporsamsung.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker;
import co.solvotia.usoundporsamsung.manager.FragmentTracker;
import co.solvotia.usoundporsamsung.manager.ImageHelper;
import co.solvotia.usoundporsamsung.manager.PermissionManager;
import co.solvotia.usoundporsamsung.utility.CircularImageUps;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class DataPhotoFragment extends BaseFragment {
    public static final Companion Companion = new Companion(null);

    // constants
    static final String SCREEN_NAME = "data_photo";
    /**
     * Only a result carrying this request code is handled in onActivityResult. Results with any
     * other code are ignored.
     */
    private static final int CAMERA_REQUEST_CODE = 99;

    /**
     * The host activity implements this, and onAttach enforces it. A null getGender or a null
     * decodePhoto result leaves the screen unchanged.
     */
    public interface Listener {
        String getGender();

        void onDone();

        Bitmap decodePhoto(File src, Uri imageUri);
    }

    private FragmentTracker analytics = new FragmentTracker();
    private HashMap viewCache;
    private Button takePhotoButton;
    private CircularImageUps photoView;
    private Button nextButton;
    private Button editPhotoButton;
    /**
     * photoFile and photoUri are written by openCameraFor just before the camera launches and read
     * in onActivityResult. Each new launch overwrites them, so the result is always decoded from
     * the latest target.
     */
    private File photoFile;
    private Uri photoUri;
    private DataPhotoFragment.Listener listener;

    /**
     * Nothing launches if no app handles ACTION_IMAGE_CAPTURE, if ImageHelper returns no file, or
     * if file creation throws IOException. In that last case only a stack trace is printed.
     */
    private void openCameraFor(Activity activity) {
        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                photoFile = new ImageHelper(activity).createImageFile(activity);
                if (photoFile != null) {
                    // The FileProvider authority comes from R.string.provider. The resulting
                    // content URI is passed as EXTRA_OUTPUT, so the camera writes the full image
                    // into photoFile instead of returning it in the result intent.
                    photoUri = FileProvider.getUriForFile(activity, getString(R.string.provider), photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    // The fragment's own startActivityForResult is used, so the result comes back
                    // to this fragment's onActivityResult with code 99.
                    startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void clearCachedViews() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Called from onCreateView. It does nothing when the fragment has no activity, so no click
     * listeners are set in that case.
     */
    public void bindViews(View layout) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            Typeface bold = null, regular = null;
            try {
                regular = Typeface.createFromAsset(activity.getAssets(), "fonts/SamsungSharpSansRegular-Regular.ttf");
                bold = Typeface.createFromAsset(activity.getAssets(), "fonts/SamsungSharpSans-Bold.ttf");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // Fonts are applied only when both typefaces loaded. If either fails, default fonts
            // stay, but the buttons below are still wired.
            if (bold != null && regular != null) {
                TextView tv = layout.findViewById(R.id.fdp_actv_title);
                tv.setTypeface(bold);
                tv = layout.findViewById(R.id.fdp_actv_header);
                tv.setTypeface(regular);
                Button b = layout.findViewById(R.id.fdp_b_take_photo);
                b.setTypeface(bold);
                b = layout.findViewById(R.id.fdp_tv_edit_photo);
                b.setTypeface(regular);
                b = layout.findViewById(R.id.fdp_b_next);
                b.setTypeface(bold);
            }

            // Take-photo goes through the permission flow before the camera opens. Edit-photo,
            // wired below, calls openCameraFor straight away.
            takePhotoButton = layout.findViewById(R.id.fdp_b_take_photo);
            if (takePhotoButton != null) {
                takePhotoButton.setOnClickListener(new TakePhotoClickListener(this, activity));
            }

            editPhotoButton = layout.findViewById(R.id.fdp_tv_edit_photo);
            if (editPhotoButton != null) {
                editPhotoButton.setOnClickListener(view -> {
                    AnalyticsTracker.Companion.trackEvent(activity, DataPhotoFragment.SCREEN_NAME, "tap", "edit_photo");
                    openCameraFor(activity);
                });
            }
            photoView = layout.findViewById(R.id.fdp_iv_photo);

            // The next button starts with the dataphotou_later text. onActivityResult changes it
            // to dataphotou_next once a photo is shown.
            nextButton = layout.findViewById(R.id.fdp_b_next);
            if (nextButton != null) {
                nextButton.setText(getString(R.string.dataphotou_later));
            }
            // A tap calls onDone whether or not a photo was taken. After onDetach has cleared the
            // listener, a tap does nothing.
            Button skipButton = nextButton;
            if (skipButton != null) {
                skipButton.setOnClickListener(view -> {
                    DataPhotoFragment.Listener currentListener = DataPhotoFragment.this.listener;
                    if (currentListener != null) currentListener.onDone();
                });
            }
        }
    }

    @Override
    public String getScreenName() {
        return DataPhotoFragment.SCREEN_NAME;
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public FragmentTracker getTracker() {
        return analytics;
    }

    /**
     * Example: the user backs out of the camera, so resultCode is RESULT_CANCELED, the inner block
     * is skipped, and the take-photo button stays visible.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        final FragmentActivity activity = getActivity();
        // With no listener, or a null gender, the whole result is dropped and the UI stays as
        // it was.
        String gender = listener != null ? listener.getGender() : null;
        if (activity != null && gender != null && requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Bitmap newPhoto = null;
                Listener currentListener = listener;
                if (currentListener != null) {
                    // decodePhoto gets the file and URI from the most recent openCameraFor call.
                    newPhoto = currentListener.decodePhoto(photoFile, photoUri);
                }
                // On success the take-photo button is hidden and edit-photo is shown, so later
                // captures go straight to the camera.
                if (newPhoto != null) {
                    if (photoView != null) photoView.setAvatar(newPhoto, gender);
                    if (photoView != null) photoView.setVisibility(View.VISIBLE);
                    if (editPhotoButton != null)
                        editPhotoButton.setVisibility(View.VISIBLE);
                    if (takePhotoButton != null)
                        takePhotoButton.setVisibility(View.GONE);
                    if (nextButton != null)
                        nextButton.setText(getString(R.string.dataphotou_next));
                }
            }
        }
    }

    /**
     * Both onAttach overloads require the host to implement Listener and throw RuntimeException
     * otherwise. The listener is kept until onDetach.
     */
    @Override
    public void onAttach(@org.jetbrains.annotations.NotNull Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof Listener)) {
            throw new RuntimeException(toString() + " must implement DataPhotoFragment.Listener");
        } else
            listener = (Listener) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof Listener)) {
            throw new RuntimeException(toString() + " must implement DataPhotoFragment.Listener");
        } else
            listener = (Listener) context;
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_data_photo2, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    /**
     * Holds the fragment and activity captured when bindViews ran, and uses them for every tap.
     */
    static final class TakePhotoClickListener implements View.OnClickListener {
        final DataPhotoFragment fragment;
        final FragmentActivity activity;

        TakePhotoClickListener(DataPhotoFragment fragment, FragmentActivity activity) {
            this.fragment = fragment;
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            AnalyticsTracker.Companion.trackEvent(activity, DataPhotoFragment.SCREEN_NAME, "tap", "take_photo");
            // On every tap, requestPermissionSets gets code 32 with the storage explanation.
            // requestPermissions then gets code 1 and a callback that opens the camera when
            // PermissionManager invokes it.
            int storagePermissionRequestCode = 32;
            PermissionManager.INSTANCE.requestPermissionSets(activity, storagePermissionRequestCode,
                    new PermissionManager.PermissionRequest[]{
                            new PermissionManager.PermissionRequest(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    activity.getString(R.string.popup_permissions_msg_storage))});

            PermissionManager.INSTANCE.requestPermissions(
                    activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1, new PermissionGrantCallback(this));
        }

        /**
         * A Kotlin Function1 of arity 1, hence super(1). It ignores its Unit argument and returns
         * Unit.INSTANCE.
         */
        static final class PermissionGrantCallback extends Lambda<Unit> implements Function1<Unit, Unit> {
            final TakePhotoClickListener clickListener;

            PermissionGrantCallback(TakePhotoClickListener clickListener) {
                super(1);
                this.clickListener = clickListener;
            }

            @Override
            public Unit invoke(Unit it) {
                clickListener.fragment.openCameraFor(clickListener.activity);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Has no members beyond its constructors. The public constructor takes a marker argument and
     * delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
