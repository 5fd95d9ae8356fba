/*
 * Handles the reply to a form fetch for the instance history screen. The returned form is
 * serialized to JSON and opened in FormActivity together with the form name and the history
 * instance. Both success and failure clear the fragment's loading flag and hide its progress
 * indicator.
 */
package app.market.fragment.handlers;

import android.content.Intent;

import com.galnonia.market.android.fragment.InstanceHistoryFragment;
import com.galnonia.zenvonia.android.activity.FormActivity;
import com.galnonia.zenvonia.core.json.JSONForm;
import com.galnonia.zenvonia.core.json.JSONInstance;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FormFetchCallback implements Callback {

    public final InstanceHistoryFragment fragment;
    public final String formName;
    public final JSONInstance instance;

    public FormFetchCallback(InstanceHistoryFragment fragment, String formName, JSONInstance instance) {
        this.fragment = fragment;
        this.formName = formName;
        this.instance = instance;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        fragment.loading = false;
        fragment.setProgressVisibility(false);
        InstanceHistoryFragment.logger.error("getForm error: ", retrofitError);
    }

    @Override
    public void success(Object o, Response response) {
        // The callback is declared without a type parameter, so the body arrives as Object and is
        // cast to the form type.
        JSONForm form = (JSONForm) o;
        InstanceHistoryFragment.logger.debug("getForm success: {}", form);

        try {
            ObjectMapper mapper = new ObjectMapper();
            // FormActivity takes the form as a JSON string, so the parsed object is written back
            // to text; on a Jackson error the error is logged and no screen opens.
            String formJson = mapper.writeValueAsString(form);
            // With no activity the fragment is detached, so the intent is skipped, but the finally
            // block still resets loading.
            if (fragment.getActivity() != null) {
                Intent intent = FormActivity.createIntent(fragment.getActivity(), formJson, formName, instance, true);
                fragment.startActivity(intent);
            }
        } catch (JsonProcessingException e) {
            InstanceHistoryFragment.logger.error("JsonProcessingException: ", e);
        }
        finally {
            // This runs after success, a detached fragment or a serialization error alike,
            // matching the reset done in failure.
            fragment.loading = false;
            fragment.setProgressVisibility(false);
        }
    }
}
