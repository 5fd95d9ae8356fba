/*
 * Shows a form one top-level group at a time in a RecyclerView, with a navigation drawer that
 * lists the sections, and submits the filled instance to the server. getElementAdapter turns the
 * form's elements into client elements and builds an adapter for the chosen group. It adds a
 * submit row to the last group unless the form is read-only. Drawer taps, Next and
 * onActivityCreated all switch sections through setNewFormSection. Submit checks required fields,
 * resets the retry count and starts uploadInstance, whose failure callback may schedule
 * retryUpload, which calls uploadInstance again.
 */
package com.galnonia.zenvonia.android.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.RetrofitErrors;
import app.util.StringHelpers;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.zenvonia.android.R;
import com.galnonia.zenvonia.android.adapter.DefaultDrawerAdapter;
import com.galnonia.zenvonia.android.adapter.DefaultFormAdapter;
import com.galnonia.zenvonia.android.adapter.ElementAdapter;
import com.galnonia.zenvonia.android.api.ApiClient;
import com.galnonia.zenvonia.android.api.FormApi;
import com.galnonia.zenvonia.android.database.FormDatabaseManager;
import com.galnonia.zenvonia.android.interfaces.InstanceContext;
import com.galnonia.zenvonia.android.networking.ApiErrorResponse;
import com.galnonia.zenvonia.android.utils.FormUtils;
import com.galnonia.zenvonia.core.form.Element;
import com.galnonia.zenvonia.core.form.Form;
import com.galnonia.zenvonia.core.form.impl.ClientDefaultElement;
import com.galnonia.zenvonia.core.form.impl.ClientGroupElement;
import com.galnonia.zenvonia.core.form.impl.ClientRemarkElement;
import com.galnonia.zenvonia.core.form.impl.ClientSubmitElement;
import com.galnonia.zenvonia.core.form.types.GroupElement;
import com.galnonia.zenvonia.core.instance.Instance;
import com.galnonia.zenvonia.core.json.JSONInstance;

import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DefaultFormFragment extends FormFragment implements DefaultDrawerAdapter.DrawerListCallbacks {

    public static final Logger logger = LoggerFactory.getLogger(DefaultFormFragment.class);

    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public RecyclerView drawerNavigationList;
    /**
     * Filled by getElementAdapter. isFormCompleted, nextSectionSelected and onResume read it, so
     * they rely on an adapter having been built first.
     */
    public List<ClientDefaultElement> clientElements;
    public DefaultDrawerAdapter drawerAdapter;

    public static final int MAX_UPLOAD_RETRIES = 3;
    public static final long UPLOAD_RETRY_DELAY_MS = 5000;

    /**
     * How many times the upload has been retried since the user last chose Submit.
     */
    public int uploadRetries;

    /**
     * Helper Activities should implement this so that they can receive a callback with the title of the current section
     */
    public interface FormDrawerCallback {

        /**
         * Event that the fragments section has been selected
         *
         * @param label the title the fragment selected
         */
        public void onSectionSelected(CharSequence label);
    }

    /**
     * The fragment is its own instance context, which is where the input dialogs write values
     * through setInstanceData.
     */
    @Override
    public InstanceContext getInstanceContext() {
        return this;
    }


    @Override
    public DialogFragment getImageViewerFragment(Element element, boolean canSelectImage) {
        // The viewer gets the element's property id and the current model, the same pair the input
        // dialogs take as arguments.
        return DefaultImageViewerDialog.newInstance(element.getProperty().getId(), getModel(), canSelectImage);
    }

    @Override
    public void onGroupElementSelected(Form form, GroupElement element) {
    }

    @Override
    public void onDrawerItemSelected(int position) {
        // Each drawer row maps to the group at the same position.
        setNewFormSection(position);
    }

    public ElementAdapter getAdapter() {
        return formAdapter;
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    @Override
    public ElementAdapter getElementAdapter(List<Element> elements, int groupIndex) {
        // When the requested group is the one already shown and an adapter exists, that adapter is
        // reused as is, so no section title is sent to the activity again.
        if (groupIndex == currentGroupIndex && formAdapter != null) {
            return formAdapter;
        } else {
            // The list is rebuilt on each switch, and the entry at groupIndex is cast to
            // ClientGroupElement, so every position that can be selected must hold a group.
            clientElements = FormUtils.createClientElementList(elements);
            ClientGroupElement element = (ClientGroupElement) clientElements.get(groupIndex);

            // Activities that implement FormDrawerCallback receive the label of the group being
            // shown.
            if (getActivity() instanceof FormDrawerCallback) {
                ((FormDrawerCallback) getActivity()).onSectionSelected(element.getLabel());
            }

            // The last group differs from the others in the first boolean given to the adapter,
            // and gets a ClientSubmitElement appended unless readOnly. With 4 groups, that is
            // groupIndex 3.
            if (groupIndex == clientElements.size() - 1) {
                List<ClientDefaultElement> newElements = element.getEmbeddedClientElements();
                if(!readOnly) {
                    newElements.add(new ClientSubmitElement(null));
                }
                formAdapter = new DefaultFormAdapter(getActivity(), this, this, this, element, false, false, readOnly);
            } else {
                formAdapter = new DefaultFormAdapter(getActivity(), this, this, this, element, true, false, readOnly);
            }
            return formAdapter;
        }
    }


    @Override
    public boolean isFormCompleted() {
        // Without an instance or a form nothing is checked, and the form counts as not completed.
        if (instance != null && instance.getForm() != null) {
            instance.getForm().getRootElement().getElements();
            for (ClientDefaultElement clientElement : clientElements) {
                if (clientElement.getType().equals("group")) {
                    final ClientGroupElement element = (ClientGroupElement) clientElement;
                    for (ClientDefaultElement innerElement : element.getEmbeddedClientElements()) {
                        // Inner elements are skipped when their enclosing group is hidden or they
                        // are hidden themselves, as in a group that is not relevant.
                        if (!clientElement.isHidden() && !innerElement.isHidden()) {
                            if (innerElement.getProperty() != null && innerElement.getProperty().isRequired()) {
                                if (instance.getValue(innerElement.getProperty().getId()) == null) {
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("Incomplete")
                                            .setMessage("Please complete the entire form")
                                            .setPositiveButton("OK", null)
                                            .create()
                                            .show();
                                    return false;
                                }
                            }
                        }
                    }
                }

                // Each top-level element, group or not, is also checked on its own. The first
                // required visible element with no value shows the Incomplete alert and ends the
                // walk with false.
                if (!clientElement.isHidden()) {
                    if (clientElement.getProperty() != null && clientElement.getProperty().isRequired()) {
                        if (instance.getValue(clientElement.getProperty().getId()) == null) {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("Incomplete")
                                    .setMessage("Please complete the entire form")
                                    .setPositiveButton("OK", null)
                                    .create()
                                    .show();
                            return false;
                        }
                    }
                }
            }
            // Reached only when every required visible element that was checked has a value.
            return true;
        }

        return false;
    }

    @Override
    public void nextSectionSelected() {
        super.nextSectionSelected();
        // Moves only when a later group exists. On the last of 4 groups, index 3, the test 3 + 1 <
        // 4 fails and the section stays.
        if (currentGroupIndex + 1 < clientElements.size()) {
            setNewFormSection(currentGroupIndex + 1);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // drawerToggle was created in onCreateView, which runs before this. syncState matches the
        // toggle icon to the drawer state, and then the section at currentGroupIndex is shown.
        drawerToggle.syncState();
        setNewFormSection(currentGroupIndex);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the drawer toggle can adapt to the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_default_layout, parent, false);

        //Recycler view that holds each form element
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false);
        RecyclerView.ItemDecoration itemDecoration = new DividerDecoration(getActivity(), 1);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);


        //drawer layout to swipe open on the far left
        drawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        // The toggle is registered as the drawer listener so it follows opening and closing.
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, R.string.zenvoNia_drawer_open, R.string.zenvoNia_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);


        //drawer list navigation recycler view for each form section
        drawerNavigationList = (RecyclerView) view.findViewById(R.id.navigationList);
        drawerNavigationList.setHasFixedSize(true);
        drawerNavigationList.addItemDecoration(itemDecoration);
        RecyclerView.LayoutManager drawerLayoutManager = new LinearLayoutManager(getActivity());
        drawerNavigationList.setLayoutManager(drawerLayoutManager);
        // The drawer adapter reports taps back to this fragment through DrawerListCallbacks, which
        // ends in onDrawerItemSelected.
        drawerAdapter = new DefaultDrawerAdapter(getActivity(), this, R.layout.default_drawer_list_item, LayoutInflater.from(getActivity()));
        drawerNavigationList.setAdapter(drawerAdapter);

        // Needed for onOptionsItemSelected to be called, where the toggle gets the first chance at
        // the item.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Activate the navigation drawer toggle
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the drawer's alert list from the current client elements each time the
        // fragment resumes.
        drawerAdapter.updateAlertList(clientElements);
    }

    @Override
    public void onRemarkElementSelected(Form form, ClientRemarkElement clientRemarkElement) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // A null title lets CommentDialog fall back to its default title.
        CommentDialog commentDialog = CommentDialog.newInstance(null, String.valueOf(clientRemarkElement.getComment()));
        commentDialog.show(fm, "dialog_frag");
    }

    /**
     * setFormAdapter, declared in FormFragment, installs the adapter for the group. The drawer is
     * then closed and its highlighted row moved to the same index.
     */
    public void setNewFormSection(int selectedSection) {
        setFormAdapter(selectedSection);
        // De-Activate the drawer out of view
        drawerLayout.closeDrawer(Gravity.START);
        drawerAdapter.setCurrentSelectedChapter(selectedSection);
    }

    @Override
    public void onCustomElementSelected(int requestCode, Element element) {
    }

    @Override
    public void submitSelected() {
        // Read-only forms never start an upload.
        if(readOnly) {
            return;
        }

        if (areRequiredFieldCompleted()) {
            // Resetting here gives each Submit press the full MAX_UPLOAD_RETRIES, even after an
            // earlier run used them up.
            uploadRetries = 0;
            uploadInstance();

        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Incomplete")
                    .setMessage("Please complete the entire form")
                    .setPositiveButton("OK", null)
                    .create()
                    .show();
        }
    }

    public final void uploadInstance() {
        if(readOnly) {
            return;
        }

        // The timestamp is set on every call, so each retry overwrites it with the time of that
        // attempt.
        instance.setSubmitTimestamp(DateTime.now());

        // If the token can't be refreshed, the error is only logged and no retry is scheduled from
        // this path.
        Identity.getInstance(getActivity()).getAccessToken(new AuthRefreshCallbacks() {
            @Override
            public void didFailRefresh(Exception e) {
                StringHelpers.logErrorException("didFailRefresh Error: ", e, logger);
            }

            @Override
            public void didSuccessfullyRefresh(AccessToken accessToken) {

                // Create retrofit api to submit the form instance
                FormApi apiService = new ApiClient(0).createService(FormApi.class, accessToken.getAccessToken());

                // Serialization happens inside the callback, so each attempt sends the instance as
                // it is at that moment.
                JSONInstance jsonInstance = FormUtils.serializeInstance(instance);

                // The instance is sent with the token's scope and the instance's own id.
                apiService.putFormInstance(
                    jsonInstance,
                    accessToken.getScope(),
                    jsonInstance.getId(),
                    new Callback<JSONInstance>() {
                        @Override
                        public void success(JSONInstance jsonInstance, Response response) {
                            // On success the instance leaves the local queue. The toast and finish
                            // run only while the fragment is still attached, since getActivity()
                            // returns null otherwise.
                            logger.debug("putFormInstance success: " + response);
                            // clear from queue
                            FormDatabaseManager.getInstance(getActivity()).clearInstanceFromQueue(instance);
                            // if we're still in this activity, show toast, finish
                            if(getActivity() != null) {
                                Toast.makeText(getActivity(), getString(R.string.form_submission_success), Toast.LENGTH_LONG).show();
                                getActivity().finish();
                            }

                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {

                            // The body may not parse as ApiErrorResponse, and then only the error is
                            // logged, as reading the body again would fail the same way.
                            ApiErrorResponse apiErrorResponse = (ApiErrorResponse) RetrofitErrors.bodyAs(retrofitError, ApiErrorResponse.class);
                            // A null here means the error body did not parse as ApiErrorResponse.
                            if (apiErrorResponse != null) {
                                logger.error("putFormInstance error: {}, apiErrorResponse: {}", retrofitError, apiErrorResponse.toString());

                                // check if error is form already submitted. if so, clear from queue and finish activity
                                if (apiErrorResponse.getError() != null && apiErrorResponse.getError().equals("alreadySubmitted")) {
                                    // An alreadySubmitted error is treated like success: the
                                    // queued copy is dropped and the activity finishes, with no
                                    // toast and no retry.
                                    FormDatabaseManager.getInstance(getActivity()).clearInstanceFromQueue(instance);
                                    // if we're still in this activity, finish
                                    if(getActivity() != null) {
                                        getActivity().finish();
                                        return;
                                    }
                                }
                            } else {
                                logger.error("putFormInstance error: {}", retrofitError);
                            }


                            // Retry rules: network errors always retry. HTTP errors retry unless
                            // the status is 400 to 499, so 503 retries and 404 doesn't. Other
                            // kinds stop. See retryUpload for the delay and limit.
                            if (retrofitError.getKind() == RetrofitError.Kind.NETWORK) {
                                // retry
                                retryUpload();
                            } else if(retrofitError.getKind() == RetrofitError.Kind.HTTP) {
                                int status = retrofitError.getResponse().getStatus();
                                if (status < 400 || status >= 500) {
                                    // retry, likely server error, not client error
                                    retryUpload();
                                }
                            }
                        }
                    }
                );
            }
        });
    }



    /**
     * Uploads the instance again after UPLOAD_RETRY_DELAY_MS times the number of this retry, so
     * 5 s, 10 s and 15 s, while the form is still shown. After MAX_UPLOAD_RETRIES the instance
     * stays stored unsubmitted, and Submit tries again.
     */
    public final void retryUpload() {
        // Checked on entry, so once the count reaches the limit, further failures only log.
        if (uploadRetries >= MAX_UPLOAD_RETRIES) {
            logger.error("putFormInstance failed after {} retries, not retrying.", MAX_UPLOAD_RETRIES);
            return;
        }
        // Counted before scheduling, so the first retry waits one step of UPLOAD_RETRY_DELAY_MS
        // rather than none.
        uploadRetries++;
        // A Handler on the main looper runs the retry on the UI thread. isAdded skips the retry if
        // the fragment was removed in the meantime, and the instance then stays queued.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (isAdded()) {
                uploadInstance();
            }
        }, UPLOAD_RETRY_DELAY_MS * uploadRetries);
    }

}
