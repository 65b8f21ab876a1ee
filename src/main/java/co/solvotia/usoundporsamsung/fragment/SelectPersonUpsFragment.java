/*
 * Person picker: it loads the stored people, shows them in a GridView and, on a tap, asks for
 * permissions and hands the chosen person's details to the host. The host must implement Listener,
 * which both onAttach overloads check and onDetach clears. onCreateView inflates the layout and
 * runs setupViews. setupViews hides the action bar, sets fonts on the title and subtitle, fills
 * the grid through PeopleAdapter and installs the tap handler. A tap first requests microphone and
 * location, then requests microphone alone with a callback. That callback writes the active person
 * id to preferences and reports name, gender, age, email, picture and relationship to the
 * listener.
 */
package co.solvotia.usoundporsamsung.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs;
import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.manager.FragmentTracker;
import co.solvotia.usoundporsamsung.manager.PermissionManager;
import co.solvotia.usoundporsamsung.model.KeyboardUtils;
import co.solvotia.usoundporsamsung.model.Person;
import co.solvotia.usoundporsamsung.model.UpsStore;
import co.solvotia.usoundporsamsung.utility.CircularImageUps;
import co.solvotia.usoundporsamsung.utility.PersonImageView;
import co.solvotia.usoundporsamsung.utility.ToolbarHelper;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SelectPersonUpsFragment extends BaseFragment {
    static {
        new Companion();
    }

    private final String screenName = "select_person";
    private FragmentTracker tracker = new FragmentTracker();

    public interface Listener {
        void onAgeSelected(int age);

        void onGenderSelected(String gender);

        void onNameEntered(String name);

        void saveEmail(String email);

        void setActivePerson(int index);

        void setPersonAndIndex(String avatar, int index);

        void setPersonAvatar(String avatar);

        void setPersonIndex(int index);

        void setPersonNote(String pictureUri);
    }

    private Listener listener;

    private HashMap viewCache;

    @Override
    public void clearCachedViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public String getScreenName() {
        return this.screenName;
    }

    @Override
    public FragmentTracker getTracker() {
        return this.tracker;
    }

    /**
     * Grid adapter with one cell per entry in people. Cells 0 and 1 show fixed images and labels,
     * and every other cell shows that person's photo or gender avatar and name. getItem and
     * getItemId return fixed values, and the tap handler indexes people by position instead.
     */
    public final class PeopleAdapter extends BaseAdapter {
        private final Context context;
        private final List<Person> people;

        public PeopleAdapter(Context context, List<Person> people) {
            this.context = context;
            this.people = people;
        }

        @Override
        public int getCount() {
            return this.people.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String label;
            // A recycled cell is reused when the grid passes one. The cast below assumes every
            // cell came from this method as a PersonImageView.
            if (convertView == null) {
                convertView = new PersonImageView(this.context);
            }
            PersonImageView rowView = (PersonImageView) convertView;
            // The first two cells are the fixed "add new" and "invite friend" entries
            if (position == 0) {
                AppCompatImageView imageView = rowView.getImageView();
                if (imageView != null) {
                    imageView.setImageDrawable(this.context.getDrawable(R.drawable.img_add_family));
                }
                label = this.context.getString(R.string.sel_person_add_new);
            } else if (position != 1) {
                CircularImageUps imageView = rowView.getImageView();
                if (imageView != null) {
                    imageView.loadPhotoOrAvatar(this.people.get(position).getUriPicture(), this.people.get(position).getGender());
                }
                rowView.setDisplayName(this.people.get(position).getName(), true);
                return rowView;
            } else {
                AppCompatImageView imageView = rowView.getImageView();
                if (imageView != null) {
                    imageView.setImageDrawable(this.context.getDrawable(R.drawable.img_avatar_friend));
                }
                label = this.context.getString(R.string.sel_person_invite_friend);
            }
            rowView.setDisplayName(label, false);
            return rowView;
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public static final Listener getListener(SelectPersonUpsFragment fragment) {
        return fragment.listener;
    }

    /**
     * The grid contents and tap handler need an attached activity; without one, only the action
     * bar is hidden.
     */
    public final void setupViews(View rootView) {
        ToolbarHelper.hideActionBar(getActivity());
        GridView peopleGrid = (GridView) rootView.findViewById(R.id.gv_people);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Typeface regular = null;
            Typeface bold = null;
            // If a NullPointerException leaves regular or bold null, the check below keeps the
            // layout fonts for both title and subtitle.
            try {
                regular = Typeface.createFromAsset(activity.getAssets(), "fonts/SamsungSharpSansRegular-Regular.ttf");
                bold = Typeface.createFromAsset(activity.getAssets(), "fonts/SamsungSharpSans-Bold.ttf");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (!(regular == null || bold == null)) {
                View titleView = rootView.findViewById(R.id.fspups_tv_title);
                ((TextView) titleView).setTypeface(bold);
                View subtitleView = rootView.findViewById(R.id.fspups_tv_subtitle);
                ((TextView) subtitleView).setTypeface(regular);
            }
            // The same people list backs both the adapter and the tap handler, so a tapped
            // position maps to the same entry the cell was built from.
            List<Person> people = new UpsStore(activity).getPeople();
            peopleGrid.setAdapter(new PeopleAdapter(activity, people));
            peopleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Request code 30 asks for microphone and location, each with its explanation
                    // message. The separate microphone-only request below, with code 1, carries
                    // the callback.
                    PermissionManager.INSTANCE.requestPermissionSets(activity, 30, new PermissionManager.PermissionRequest[]{new PermissionManager.PermissionRequest("android.permission.RECORD_AUDIO", SelectPersonUpsFragment.this.getString(R.string.popup_permissions_msg_mic)), new PermissionManager.PermissionRequest("android.permission.ACCESS_FINE_LOCATION", activity.getString(R.string.popup_permissions_msg_loc))});

                    // Runs once the microphone permission request has been handled
                    final class PermissionResultCallback extends Lambda<Unit> implements Function1<Unit, Unit> {
                        PermissionResultCallback() {
                            super(1);
                        }

                        @Override
                        public Unit invoke(Unit it) {
                            onPersonSelected(it);
                            return Unit.INSTANCE;
                        }

                        public final void onPersonSelected(Unit it) {
                            // Maps the tapped position to that person's id, or to -1 when the
                            // position is not in the list. For example, tapping position 3 in a
                            // list whose fourth person has id 12 writes 12 under active_person_ups
                            // and passes 12 to setActivePerson.
                            int activeIndex = position < people.size() ? people.get(position).getId() : -1;
                            // The preference is written before any listener call, so it holds the
                            // choice even when the fragment is detached and every listener call is
                            // skipped.
                            BasePrefs.putInt(activity, "active_person_ups", activeIndex);
                            Listener listener = SelectPersonUpsFragment.getListener(SelectPersonUpsFragment.this);
                            if (listener != null) {
                                listener.setActivePerson(activeIndex);
                            }
                            // The detail calls run only for a non-negative id. A -1 index skips
                            // them but still reaches setActivePerson, setPersonIndex and
                            // setPersonAndIndex.
                            if (activeIndex >= 0) {
                                // The listener is read again before each call, so if one call
                                // detaches the fragment, the remaining calls are skipped.
                                listener = SelectPersonUpsFragment.getListener(SelectPersonUpsFragment.this);
                                if (listener != null) {
                                    listener.onNameEntered(people.get(position).getName());
                                }
                                listener = SelectPersonUpsFragment.getListener(SelectPersonUpsFragment.this);
                                if (listener != null) {
                                    listener.onGenderSelected(people.get(position).getGender());
                                }
                                listener = SelectPersonUpsFragment.getListener(SelectPersonUpsFragment.this);
                                if (listener != null) {
                                    listener.onAgeSelected(people.get(position).getAge());
                                }
                                listener = SelectPersonUpsFragment.getListener(SelectPersonUpsFragment.this);
                                if (listener != null) {
                                    listener.saveEmail(people.get(position).getEmail());
                                }
                                listener = SelectPersonUpsFragment.getListener(SelectPersonUpsFragment.this);
                                if (listener != null) {
                                    listener.setPersonNote(people.get(position).getUriPicture());
                                }
                                listener = SelectPersonUpsFragment.getListener(SelectPersonUpsFragment.this);
                                if (listener != null) {
                                    // The relationship value goes to setPersonAvatar here, and
                                    // again to setPersonAndIndex below together with the grid
                                    // position.
                                    listener.setPersonAvatar(people.get(position).getRelationship());
                                }
                            }
                            listener = SelectPersonUpsFragment.getListener(SelectPersonUpsFragment.this);
                            if (listener != null) {
                                listener.setPersonIndex(activeIndex);
                            }
                            listener = SelectPersonUpsFragment.getListener(SelectPersonUpsFragment.this);
                            if (listener != null) {
                                // Passes the grid position, not the id given to setPersonIndex
                                // above.
                                listener.setPersonAndIndex(people.get(position).getRelationship(), position);
                            }
                        }
                    }

                    // A new callback object is built per tap; it captures position, people and
                    // activity from the enclosing scope.
                    PermissionManager.INSTANCE.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, 1, new PermissionResultCallback());
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both overloads require the host to implement Listener; the exception makes attachment
        // fail otherwise.
        if (activity instanceof Listener) {
            this.listener = (Listener) activity;
            return;
        }
        throw new RuntimeException(toString() + " must implement SelectPersonUpsFragment.Listener");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            this.listener = (Listener) context;
            return;
        }
        throw new RuntimeException(toString() + " must implement SelectPersonUpsFragment.Listener");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_person_ups, container, false);
        // setupViews runs on the new root before onCreateView returns it, which is why it looks
        // views up on rootView and not through getView.
        setupViews(rootView);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            KeyboardUtils.setupKeyboardHiding(activity, rootView);
        }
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
        // The tap callback reads the listener through getListener each time, so after this point a
        // late callback only writes the preference.
        this.listener = null;
    }
}
