/*
 * Shows a list of nearby doctors supplied by the host activity. onAttach requires the host to
 * implement Listener and stores it. onCreateView inflates the layout, asks the listener for the
 * doctor list, keeps the list and the root view in fields and passes the view to
 * populateDoctorList. populateDoctorList sets the title font and binds a DoctorAdapter to a
 * vertical RecyclerView.
 */
package co.solvotia.usoundporsamsung.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.activity.person.DoctorAdapter;
import co.solvotia.usoundporsamsung.doctor.DoctorDistance;

import java.util.HashMap;
import java.util.List;

public final class NearestDoctorsFragment extends Fragment {

    private Listener listener;


    public static final class Companion {

        private Companion() {

        }

    }


    /**
     * Empties cache if it exists; onDestroyView calls it.
     */
    public void clearCache() {
        HashMap hashMap = cache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Skips everything when there is no activity or view. A null doctor list leaves the
     * RecyclerView without an adapter, and a failed font load leaves the title in its default
     * face.
     */
    public final void populateDoctorList(View rootView) {
        Activity activity = getActivity();
        if (activity != null && rootView != null) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/SamsungSharpSans-Bold.ttf");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (typeface != null) {
                View view = rootView.findViewById(R.id.fnd_tv_title);
                ((TextView) view).setTypeface(typeface);
            }
            List<DoctorDistance> doctorList = doctors;
            if (doctorList != null) {
                DoctorAdapter doctorAdapter = new DoctorAdapter(doctorList, activity);
                RecyclerView rvDoctorList = rootView.findViewById(R.id.fnd_rv_list_doctor);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                rvDoctorList.setLayoutManager(linearLayoutManager);
                rvDoctorList.setAdapter(doctorAdapter);
            }
        }
    }

    /**
     * The host must implement Listener; otherwise attaching throws a RuntimeException naming this
     * fragment.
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
        sb.append(" must implement NearestDoctors.Listener");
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
        sb.append(" must implement NearestDoctors.Listener");
        throw new RuntimeException(sb.toString());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_nearby_doctors, viewGroup, false);
        rootView = view;
        Listener listener = this.listener;
        // The list is read again each time the view is created, so a recreated view shows the list
        // the host holds at that moment; with no listener it becomes null.
        doctors = listener != null ? listener.getDoctors() : null;
        populateDoctorList(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the host reference once the fragment is detached.
        listener = null;
    }

    static {
        new Companion();
    }

    private View rootView;


    /**
     * Null until onCreateView asks the listener for it.
     */
    private List<DoctorDistance> doctors;
    private HashMap cache;

    public interface Listener {
        List<DoctorDistance> getDoctors();
    }


}
