/*
 * Shows the history of submitted form instances and opens one when it is tapped. onCreateView sets
 * up the inherited RecyclerView with an InstanceHistoryAdapter, registers on EventBus and requests
 * an access token with a FormInstancesRefreshCallback; each form upload event makes the same
 * request again. A tap sets loading, shows progress and requests a token with a
 * FormInstanceRefreshCallback for that instance, and the static loadForm fetches a form by
 * relative path and hands it to a FormFetchCallback.
 */
package com.galnonia.market.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.market.fragment.handlers.FormFetchCallback;
import app.market.fragment.handlers.FormInstanceRefreshCallback;
import app.market.fragment.handlers.FormInstancesRefreshCallback;

import com.galnonia.identity.android.Identity;
import com.galnonia.market.android.R;
import com.galnonia.market.android.adapter.InstanceHistoryAdapter;
import com.galnonia.market.android.recycler.SimpleDividerItemDecoration;
import com.galnonia.market.model.android.SubmittedInstanceRecyclerItem;
import com.galnonia.zenvonia.android.api.ApiClient;
import com.galnonia.zenvonia.android.api.FormApi;
import com.galnonia.zenvonia.android.event.FormUploadEvent;
import com.galnonia.zenvonia.android.utils.AppExecutors;
import com.galnonia.zenvonia.core.json.JSONInstance;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstanceHistoryFragment extends MarketBaseRecycleFragment implements InstanceHistoryAdapter.InstanceClickListener {

    public static final Logger logger = LoggerFactory.getLogger(InstanceHistoryFragment.class);

    /**
     * Parses and prints dates as year-month-day, keeping the offset found in parsed text.
     */
    public static final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd").withOffsetParsed();

    public InstanceHistoryAdapter adapter;
    public AppExecutors appExecutors = new AppExecutors();

    /**
     * Set when an instance is tapped; while true, further taps are ignored.
     */
    public boolean loading;

    /**
     * Removes the forms server's base URL and one leading slash, so the form API gets a relative path.
     * Example: prefix + "/forms/7" becomes "forms/7".
     */
    public static void loadForm(final InstanceHistoryFragment fragment, final String url, final String id, final JSONInstance jsonInstance) {
        ApiClient formsClient = new ApiClient();

        String urlString = url.replace(fragment.getString(R.string.forms_base_url), "");

        if (urlString.startsWith("/")) {
            urlString = urlString.substring(1);
        }

        // Asks for JSON; FormFetchCallback receives the fragment, instance id and instance with
        // the fetched form.
        formsClient.addHeader("Accept", "application/json");
        formsClient.createService(FormApi.class).getForm(urlString, new FormFetchCallback(fragment, id, jsonInstance));
    }

    @Override
    public CharSequence getFragmentTitle(Context context) {
        return context.getResources().getString(R.string.instance_history_fragment_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates the view and provides the recyclerView and layoutManager fields
        // used below.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Registered unconditionally here and unregistered in onDestroyView, so each view
        // registers exactly once.
        EventBus.getDefault().register(this);

        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        adapter = new InstanceHistoryAdapter(getActivity(), new ArrayList<>(), this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerView.setAdapter(adapter);

        Identity identity = Identity.getInstance(getActivity());

        identity.getAccessToken(new FormInstancesRefreshCallback(this, identity));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }

    /**
     * As a sticky subscriber it also receives the last posted upload event when it registers in
     * onCreateView, which triggers another list refresh.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onFormUploadEvent(FormUploadEvent formUploadEvent) {
        Identity identity = Identity.getInstance(getActivity());

        identity.getAccessToken(new FormInstancesRefreshCallback(this, identity));
    }

    @Override
    public void onInstanceClicked(SubmittedInstanceRecyclerItem item) {
        String instanceId = item.getInstanceId();

        // Only one instance can be opened at a time.
        if (loading) {
            return;
        }

        loading = true;

        setProgressVisibility(true);

        Identity identity = Identity.getInstance(getActivity());

        identity.getAccessToken(new FormInstanceRefreshCallback(this, instanceId, identity));
    }
}
