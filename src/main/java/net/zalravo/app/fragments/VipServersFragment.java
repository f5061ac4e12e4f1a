/*
 * Lists the premium servers in a RecyclerView and returns the tapped one to the hosting activity
 * as its result. loadServers parses the JSON in AppPref.PREMIUM_SERVERS with Gson into a
 * ListServerVpn and hands its server list to VipServerAdapter. The adapter calls back onSelected,
 * which puts the Server in an intent under "server", sets RESULT_OK and finishes the hosting
 * activity.
 */
package net.zalravo.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.zalravo.app.R;
import net.zalravo.app.adaptorr.VipServerAdapter;
import net.zalravo.app.model.ListServerVpn;
import net.zalravo.app.model.Server;
import net.zalravo.app.view.AppPref;

public class VipServersFragment extends Fragment implements VipServerAdapter.OnSelectListener {


    public VipServerAdapter serverAdapter;
    RecyclerView rcvServers;

    Server serverr;

    private Boolean facebookAd = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vip_server, container, false);
        rcvServers = rootView.findViewById(R.id.rcv_servers);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        // The fragment registers itself as the adapter's select listener, which is how row taps
        // reach onSelected.
        serverAdapter = new VipServerAdapter(getActivity());
        serverAdapter.setOnSelectListener(this);
        rcvServers.setLayoutManager(layoutManager);
        rcvServers.setAdapter(serverAdapter);
        // Focus is requested here, and again on the first row in loadServers, so focus starts
        // inside the list.
        rcvServers.requestFocus();
        loadServers();
    }

    private void loadServers() {
        ArrayList<Server> serversList = new ArrayList<>();
        // The JSON is parsed again on every view creation, and its servers are copied into a fresh
        // list before being handed to the adapter.
        ListServerVpn listVpn = new Gson().fromJson( AppPref.PREMIUM_SERVERS, ListServerVpn.class);
        serversList.addAll(listVpn.getServer());

        serverAdapter.setData(serversList);
        // getChildAt(0) is non-null only if the RecyclerView already has laid-out rows. Right
        // after setData there may be none yet, and then no row gets focus.
        if (rcvServers.getChildAt(0) != null) {
            rcvServers.getChildAt(0).setFocusable(true);
            rcvServers.getChildAt(0).setFocusableInTouchMode(true);
            rcvServers.getChildAt(0).requestFocus();
        }
    }


    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSelected(Server server) {
        // Skips the result when the fragment is no longer attached to an activity.
        if (VipServersFragment.this.getActivity() != null) {
            Intent mIntent = new Intent();
            Log.d("serverinfo",new Gson().toJson(server));
            // This putExtra call only compiles if Server is Serializable or Parcelable. The
            // receiving side reads it back under the "server" key.
            mIntent.putExtra("server",  server);
            getActivity().setResult( Activity.RESULT_OK, mIntent);
            getActivity().finish();
        }
    }



    @Override
    public void onResume() {
        super.onResume();
    }
}
