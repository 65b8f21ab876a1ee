/*
 * Shows one person's profile and test history and lets the user change the avatar, open an edit
 * screen or delete the person. All data and actions go through the Listener, which the host
 * activity must implement; onAttach stores it and onDetach clears it. onCreateView inflates the
 * layout and calls populateView, which loads the person and tests from the arguments before
 * building the history list, then fills the text views and wires the buttons. The photo button
 * leads through a permission request to a source dialog whose PhotoSourceListener calls back into
 * startGalleryIntent or startCameraIntent, and onActivityResult shows the returned picture in the
 * avatar view.
 */
package co.solvotia.usoundporsamsung.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.activity.person.TestListAdapter;
import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker;
import co.solvotia.usoundporsamsung.manager.FragmentTracker;
import co.solvotia.usoundporsamsung.manager.ImageHelper;
import co.solvotia.usoundporsamsung.manager.PermissionManager;
import co.solvotia.usoundporsamsung.model.TestRecord;
import co.solvotia.usoundporsamsung.utility.CircularImageUps;
import co.solvotia.usoundporsamsung.utility.ToolbarHelper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ListTestUpsFragment extends BaseFragment {

    /**
     * Set from the host activity in onAttach and cleared in onDetach; every use checks for null,
     * so calls made while detached are skipped.
     */
    private Listener listener;
    /**
     * Bound in populateView and reused by onActivityResult to show the picked or captured picture.
     */
    private CircularImageUps avatarView;
    /**
     * Target file and its content URI for a camera capture, written by startCameraIntent before
     * launching the camera and read back in onActivityResult for request code 100.
     */
    private File photoFile;
    private Uri photoUri;
    /**
     * Emptied by clearCachedViews when the view is destroyed.
     */
    private HashMap cache;


    public static final class Companion {

        private Companion() {

        }

    }



    /**
     * The same string is used as the category of this screen's analytics events.
     */
    @Override
    public String getScreenName() {
        return screenName;
    }

    @Override
    public FragmentTracker getTracker() {
        return tracker;
    }

    /**
     * These static entry points let PhotoSourceListener, a separate class, reach the private
     * intent starters.
     */
    public static final void onGalleryChosen(ListTestUpsFragment fragment) {
        fragment.startGalleryIntent();
    }

    public static final void onCameraChosen(ListTestUpsFragment fragment) {
        fragment.startCameraIntent();
    }

    /**
     * Does nothing when the fragment has no activity. Otherwise it styles the toolbar, asks the
     * listener to reload the person, applies fonts, loads the tests, builds the history list, and
     * then fills the labels and click handlers from the listener's getters.
     */
    public final void populateView(final View rootView) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            ToolbarHelper.setToolbarColors(getActivity(), "color", R.color.color_white, R.color.color_primary);
            ToolbarHelper.setToolbarTitle(getActivity(), getString(R.string.list_test_header_title));
            if (listener != null) {
                listener.reloadPerson();
            }
            Typeface typeface = null;
            Typeface boldTypeface = null;
            // Fonts are applied only when both load. If the first loads and the second throws,
            // neither is used, and the NullPointerException is logged instead of stopping the
            // screen.
            try {
                typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/SamsungSharpSansRegular-Regular.ttf");
                boldTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/SamsungSharpSans-Bold.ttf");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (typeface != null && boldTypeface != null) {
                // findViewById returns a plain View, so each result is cast to its widget type; a
                // missing id here makes the setTypeface call throw.
                View nameValueView = rootView.findViewById(R.id.flut_tv_name_value);
                ((TextView) nameValueView).setTypeface(typeface);
                View genderAgeValueView = rootView.findViewById(R.id.flut_tv_gender_age_value);
                ((TextView) genderAgeValueView).setTypeface(boldTypeface);
                View emailValueView = rootView.findViewById(R.id.flut_tv_email_value);
                ((TextView) emailValueView).setTypeface(typeface);
                View riskTitleView = rootView.findViewById(R.id.flut_tv_risk_title);
                ((TextView) riskTitleView).setTypeface(typeface);
                View dateTimeView = rootView.findViewById(R.id.flut_tv_date_time);
                ((TextView) dateTimeView).setTypeface(typeface);
                View leftTitleView = rootView.findViewById(R.id.flut_tv_left_title);
                ((TextView) leftTitleView).setTypeface(typeface);
                View rightTitleView = rootView.findViewById(R.id.flut_tv_right_title);
                ((TextView) rightTitleView).setTypeface(typeface);
                View deleteProfileView = rootView.findViewById(R.id.flut_b_delete_profile);
                ((Button) deleteProfileView).setTypeface(typeface);
            }
            // This must run before setupHistoryList, because the adapter is built from the tests
            // list as it stands at that moment.
            loadTestsFromArguments();
            setupHistoryList(rootView);
            // Each listener getter is guarded, so without a listener the name and email are set to
            // null, which a TextView shows as empty text.
            String email = null;
            String name = listener != null ? listener.getName() : null;
            final TextView tvNamePerson = (TextView) rootView.findViewById(R.id.flut_tv_name_value);
            final TextView tvGenderAgePerson = (TextView) rootView.findViewById(R.id.flut_tv_gender_age_value);
            final TextView tvEmailPerson = (TextView) rootView.findViewById(R.id.flut_tv_email_value);
            final Button bDeleteProfile = rootView.findViewById(R.id.flut_b_delete_profile);
            avatarView = rootView.findViewById(R.id.flut_iv_avatar);
            final ImageButton ibTakePhoto = rootView.findViewById(R.id.flut_ib_take_photo);
            final ImageButton ibEditData = rootView.findViewById(R.id.flut_ib_edit_data);
            // The female label is used only when getGender() returns exactly "F". Null or any
            // other value shows the male label.
            CharSequence text = getText("F".equals(listener != null ? listener.getGender() : null) ? R.string.female : R.string.male);
            // The age and its unit are joined with one space and then appended after the " / "
            // separator.
            Object[] ageArgs = new Object[2];
            ageArgs[0] = String.valueOf(listener != null ? Integer.valueOf(listener.getAge()) : null);
            ageArgs[1] = getText(R.string.age_years);
            String format = String.format("%s %s", Arrays.copyOf(ageArgs, ageArgs.length));
            Object[] genderAgeArgs = new Object[2];
            genderAgeArgs[0] = text;
            StringBuilder sb = new StringBuilder();
            sb.append(" / ");
            sb.append(format);
            genderAgeArgs[1] = sb.toString();
            // The separator brings its own spaces. For example, with gender text G, age 34 and
            // unit U it reads "G / 34 U".
            format = String.format("%s%s", Arrays.copyOf(genderAgeArgs, genderAgeArgs.length));
            if (listener != null) {
                email = listener.getEmail();
            }
            tvNamePerson.setText(name);
            tvGenderAgePerson.setText(format);
            tvEmailPerson.setText(email);
            CircularImageUps circularImageUps = avatarView;
            if (circularImageUps != null) {
                // Null paths and genders become empty strings, so loadPhotoOrAvatar never receives
                // null.
                String gender = "";
                String avatarPath;
                if (listener == null || (avatarPath = listener.getAvatarPath()) == null) {
                    avatarPath = "";
                }
                if (listener != null) {
                    String currentGender = listener.getGender();
                    if (currentGender != null) {
                        gender = currentGender;
                    }
                }
                circularImageUps.loadPhotoOrAvatar(avatarPath, gender);
            }
            if (ibTakePhoto != null) {
                ibTakePhoto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View view) {
                        // Asks for the storage permission first through requestPermissionSets,
                        // with request code 32 and the explanation text, and then through
                        // requestPermissions, with request code 1 and a callback that opens the
                        // photo source dialog.
                        PermissionManager permissionManager = PermissionManager.INSTANCE;
                        FragmentActivity fragmentActivity = activity;
                        PermissionManager.PermissionRequest[] permissionRequests = new PermissionManager.PermissionRequest[1];
                        String message = getString(R.string.popup_permissions_msg_storage);
                        PermissionManager.PermissionRequest permissionRequest = new PermissionManager.PermissionRequest("android.permission.WRITE_EXTERNAL_STORAGE", message);
                        permissionRequests[0] = permissionRequest;
                        permissionManager.requestPermissionSets(fragmentActivity, 32, permissionRequests);
                        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

                        PermissionManager.INSTANCE.requestPermissions(activity, permissions, 1, new StoragePermissionCallback());
                    }

                    // Opens the photo source dialog once the storage permission has been granted
                    final class StoragePermissionCallback implements Function1<Unit, Unit> {

                        StoragePermissionCallback() {
                        }

                        @Override
                        public Unit invoke(Unit it) {
                            showPhotoSourceDialog();
                            return Unit.INSTANCE;
                        }
                    }
                });
            }
            if (ibEditData != null) {
                ibEditData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Forwards this fragment's own arguments, the same bundle that
                        // loadTestsFromArguments reads idPerson from.
                        Listener listener = ListTestUpsFragment.this.listener;
                        if (listener != null)
                            listener.openEditScreen(getArguments());
                    }
                });
            }
            bDeleteProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The tap is tracked before the confirmation dialog appears; the person is
                    // deleted only through the positive button.
                    AnalyticsTracker.Companion.trackEvent(activity, "list_test", "tap", "delete_person");
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(ListTestUpsFragment.this.getString(R.string.popup_deletePerson_title));
                    builder.setMessage(ListTestUpsFragment.this.getString(R.string.popup_deletePerson_msg));
                    builder.setIcon(R.drawable.ic_warning_alert);
                    // Because the dialog is cancelable, the back key also closes it, and that path
                    // logs no cancel event.
                    builder.setCancelable(true);
                    builder.setPositiveButton(R.string.popup_deletePerson_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            AnalyticsTracker.Companion.trackEvent(activity, "list_test", "tap", "delete_person_save");
                            // The field is read again before each call, and each call is skipped
                            // when it is null; deletePerson always runs before onDone.
                            Listener listener = ListTestUpsFragment.this.listener;
                            if (listener != null) {
                                listener.deletePerson();
                            }
                            listener = ListTestUpsFragment.this.listener;
                            if (listener != null) {
                                listener.onDone();
                            }
                        }
                    });
                    builder.setNegativeButton(R.string.popup_deletePerson_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            // Cancel only records the event; the dialog closes on its own.
                            AnalyticsTracker.Companion.trackEvent(activity, "list_test", "tap", "delete_person_cancel");
                        }
                    });
                    builder.show();
                }
            });
        }
    }

    /**
     * The adapter keeps the list it is given here. Assigning a new list to tests later does not
     * reach an adapter that already exists.
     */
    private final void setupHistoryList(View rootView) {
        // Without an activity or a history RecyclerView, the list stays unbound.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            RecyclerView recyclerView = rootView.findViewById(R.id.flut_rv_history_test);
            if (recyclerView != null) {
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(new TestListAdapter(tests, activity));
                // setHasFixedSize tells RecyclerView that changes to the adapter's content do not
                // change its own size, and the view cache keeps up to 20 off-screen rows before
                // recycling them.
                recyclerView.setHasFixedSize(true);
                recyclerView.setItemViewCacheSize(20);
                recyclerView.addItemDecoration(new DividerItemDecoration(activity, linearLayoutManager.getOrientation()));
            }
        }
    }

    /**
     * Offers gallery and camera as a two-item list; PhotoSourceListener maps the tapped item back
     * to the matching start method.
     */
    private final void showPhotoSourceDialog() {
        try {

            // requireContext throws instead of returning null when the fragment is detached, and
            // the outer catch logs that case instead of crashing.
            Context context = requireContext();

            if (context != null) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.popup_selectpicture_title));
                String[] options = new String[]{context.getString(R.string.popup_selectpicture_gallery), context.getString(R.string.popup_selectpicture_takephoto)};
                builder.setItems(options, new PhotoSourceListener(options, builder, context, this));
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Accepts images only. Request code 101 is matched in onActivityResult.
     */
    private final void startGalleryIntent() {
        // GET_CONTENT wrapped in a chooser lets the user pick from any app that supplies images,
        // with the chooser title taken from resources.
        Intent intent = new Intent().setType("image/*").setAction("android.intent.action.GET_CONTENT");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.popup_selectpicture_gallery_title)), 101);
    }

    /**
     * Launches the camera so that it writes the full picture into a new file created for this app;
     * the result arrives in onActivityResult with request code 100.
     */
    private final void startCameraIntent() {
        try {

            Context context = requireContext();

            if (context != null) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // resolveActivity returns null when no app handles image capture, and in that case
                // nothing is launched and no file is created.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    try {
                        // If creating the file throws an IOException, the error is logged and the
                        // camera is not started.
                        photoFile = new ImageHelper(context).createImageFile(context);
                        if (photoFile != null) {
                            // FileProvider turns the file into a content URI under the authority
                            // named by R.string.provider, which must match a provider declared by
                            // the app. The "output" extra is the MediaStore output key that the
                            // camera app writes to.
                            photoUri = FileProvider.getUriForFile(context, context.getString(R.string.provider), photoFile);
                            intent.putExtra("output", photoUri);
                            startActivityForResult(intent, 100);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Leaves tests unchanged when either the arguments or the activity is missing. Otherwise
     * tests always ends up non-null.
     */
    private final void loadTestsFromArguments() {
        // Bundle.getInt returns 0 when idPerson is absent.
        Bundle arguments = getArguments();
        FragmentActivity activity = getActivity();
        if (arguments != null && activity != null) {
            int idPerson = arguments.getInt("idPerson");
            if (listener != null) {

                listener.loadPerson(idPerson);
            }
            if (listener != null) {

                // Tests are fetched for getSelectedId and not for idPerson directly, so they
                // follow the selection the listener reports after loadPerson; a null result
                // becomes an empty list.
                List<TestRecord> testsForPerson = listener.getTestsForPerson(listener != null ? listener.getSelectedId() : -1);
                if (testsForPerson != null)
                    tests = testsForPerson;
                else
                    tests = Collections.emptyList();
            } else {
                tests = Collections.emptyList();
            }
        }
    }

    // 101: picture picked from the gallery, 100: photo taken with the camera
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // requireActivity throws when the fragment is detached. Nothing is updated unless the
        // listener returns a non-null gender.
        if (requireActivity() != null) {
            // The gender is needed in both branches because the avatar view takes it together with
            // the picture.
            Listener listener = this.listener;
            if (listener != null) {
                String gender = listener.getGender();
                if (gender != null) {
                    Bitmap bitmap = null;
                    // Gallery result: the listener turns the returned content URI into a file
                    // path, and an unresolved path is passed as an empty string, as in
                    // populateView.
                    if (requestCode == 101 && resultCode == Activity.RESULT_OK && intent != null) {
                        String pathFromUri;
                        Uri data = intent.getData();
                        Listener galleryListener = this.listener;
                        if (galleryListener != null) {
                            pathFromUri = galleryListener.getPathFromUri(data);
                        } else {
                            pathFromUri = null;
                        }
                        CircularImageUps circularImageUps = avatarView;
                        if (circularImageUps != null) {
                            circularImageUps.loadPhotoOrAvatar(pathFromUri == null ? "" : pathFromUri, gender);
                        }
                    }
                    // Camera result: the result intent is not read. The picture comes from the
                    // file and URI that startCameraIntent stored, and a null bitmap leaves the
                    // avatar unchanged.
                    if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
                        Listener cameraListener = this.listener;
                        if (cameraListener != null) {
                            bitmap = cameraListener.readPhoto(photoFile, photoUri);
                        }
                        if (bitmap != null) {
                            CircularImageUps avatar = avatarView;
                            if (avatar != null) {
                                avatar.setAvatar(bitmap, gender);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both attach overloads enforce the same rule: the host must implement Listener, or a
     * RuntimeException naming this fragment is thrown.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Listener) {
            listener = (Listener) activity;
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(toString());
        sb.append(" must implement ListTestUpsFragment.Listener");
        throw new RuntimeException(sb.toString());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            listener = (Listener) context;
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(toString());
        sb.append(" must implement ListTestUpsFragment.Listener");
        throw new RuntimeException(sb.toString());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        // The view is inflated without attaching it to the container, as a fragment's view
        // requires, and it is populated before it is returned.
        View rootView = layoutInflater.inflate(R.layout.fragment_list_ups_test_alternative, viewGroup, false);
        populateView(rootView);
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
        // Drops the activity reference so that no listener call reaches a detached host.
        listener = null;
    }


    @Override
    public void clearCachedViews() {
        HashMap hashMap = cache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    static {
        new Companion();
    }


    private final String screenName = "list_test";

    private FragmentTracker tracker = new FragmentTracker();
    private List<TestRecord> tests;

    /**
     * tests starts empty, so the adapter gets a non-null list even when loadTestsFromArguments
     * leaves it unchanged.
     */
    public ListTestUpsFragment() {
        super();
        tests = Collections.emptyList();
    }

    /**
     * Implemented by the host activity. It holds the person data and performs loading, deletion,
     * navigation and photo reading for this screen.
     */
    public interface Listener {

        String getAvatarPath();

        void deletePerson();

        String getPathFromUri(Uri uri);

        void onDone();

        void openEditScreen(Bundle bundle);

        Bitmap readPhoto(File photoFile, Uri photoUri);

        String getGender();

        void loadPerson(int idPerson);

        int getAge();

        List<TestRecord> getTestsForPerson(int idPerson);

        String getName();

        String getEmail();

        int getSelectedId();

        void reloadPerson();
    }

}
