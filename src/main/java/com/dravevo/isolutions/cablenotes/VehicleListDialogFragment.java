/*
 * Lists bill collectors in a dialog and lets the user pick one for the host map screen.
 * newInstance stores a LastCollectionWrapper as a serializable argument. onCreateView reads it
 * back from the arguments, binds its list to a VehicleAdapter and registers the fragment as the
 * item-click listener. Because the data lives in the arguments, a fragment recreated by the system
 * rebuilds the same list. Tapping a row passes that collector's code to the host activity and
 * closes the dialog.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravevo.isolutions.cablenotes.ws.model.LastCollectionSummary;
import com.dravevo.isolutions.cablenotes.ws.model.LastCollectionWrapper;

/**
 * A simple {@link DialogFragment} subclass.
 * Use the {@link VehicleListDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VehicleListDialogFragment extends DialogFragment implements
        AdapterView.OnItemClickListener {
    // the fragment initialization parameter
    private static final String ARG_VEHICLE_LIST = "ARG_VEHICLE_LIST";
    private LastCollectionWrapper wrapper = null;
    private VehicleAdapter adapter;
    private ListView listView;
    private ProgressDialog progressDialog;
    public VehicleListDialogFragment() {
        // Required empty public constructor
    }

    public static VehicleListDialogFragment newInstance(LastCollectionWrapper wrapper) {
        VehicleListDialogFragment fragment = new VehicleListDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_VEHICLE_LIST, wrapper);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_map_vehicles, container);
        // getDialog() is used here without a null check, so the fragment must be shown as a
        // dialog, not added as an ordinary fragment.
        getDialog().setTitle("Bill Collectors");
        progressDialog = new ProgressDialog(getActivity());
        wrapper = (LastCollectionWrapper) getArguments().getSerializable(ARG_VEHICLE_LIST);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(VehicleListDialogFragment.this);
        adapter = new VehicleAdapter(getActivity(), wrapper.getList());
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog window is sized after super.onStart has run: full width, with the height
            // wrapping the list. The null check covers the case where the fragment has no dialog.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The host activity is then cast to MapsActivity, so this dialog may only be shown from
        // that activity; any other host makes a click throw ClassCastException.
        LastCollectionSummary summary = adapter.getItem(position);
        ((MapsActivity) getActivity()).setDefaultVehicleId(summary.getCode());
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
