/*
 * Captures a location form value as address text, either typed by the user or looked up from the
 * device position. A Play services location client is created in onActivityCreated, connected in
 * onStart and disconnected in onStop. Once connected, the last known position is reverse-geocoded
 * by GeocodeAddressTask and shown in the feedback view along with the use and refresh buttons.
 * Refresh registers for high-accuracy updates, and each update is geocoded again. The use button
 * stores the shown address, while done stores the typed text.
 */
package com.galnonia.zenvonia.android.ui;

import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galnonia.zenvonia.android.R;
import com.galnonia.zenvonia.android.utils.FormatUtils;
import com.galnonia.zenvonia.core.form.types.LocationType;
import com.galnonia.zenvonia.core.model.Model;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.slf4j.LoggerFactory;

public class InputLocationDialog extends FormInputDialog implements View.OnClickListener,
    GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
    LocationListener {
  
  public static InputLocationDialog newInstance(final String elementId, final Model model) {
    final InputLocationDialog dialog = new InputLocationDialog();
    Bundle bundle = FormInputDialog.serializeData(elementId, model);
    dialog.setArguments(bundle);
    return dialog;
  }

  public static final int initialValue = 0;

  public EditText locationInput;
  public TextView feedbackView;
  public View useButton;
  public View refreshButton;

  public LocationClient locationClient;
  public LocationRequest locationRequest;

  public GeocodeAddressTask geocodeTask;
  
  /**
   * Turns a Location into address text on a background thread, using only the first Geocoder
   * result and joining its lines with newlines. A null location, no geocoder, no result or an I/O
   * error each yield null.
   */
  public class GeocodeAddressTask extends AsyncTask<Location, Void, String> {
    @Override
    public String doInBackground(Location... params) {
      Location l = params[0];
      if(l != null && Geocoder.isPresent()) {
        Geocoder g = new Geocoder(getActivity(), Locale.getDefault());
        try {
          List<Address> addrs = g.getFromLocation(l.getLatitude(), l.getLongitude(), 1);
          if(addrs == null || addrs.isEmpty()) {
            return null;
          }
          Address address = addrs.get(0);
          // highest address line index, not a count
          int n = address.getMaxAddressLineIndex();
          StringBuilder sb = new StringBuilder();
          for(int i=0; i<=n; ++i) {
            sb.append(address.getAddressLine(i));
            if(i != n)
              sb.append("\n");
          }
          return sb.toString();
        } catch(IOException e) {
          LoggerFactory.getLogger(InputLocationDialog.class).error("IOE", e);
        }
      }
      return null;
    }

    @Override
    public void onPostExecute(String result) {
      // A null result, or a fragment no longer attached, leaves the waiting text and the hidden
      // buttons as they were.
      if(result != null && getActivity() != null) {
        useButton.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        feedbackView.setText(result);
      }
    }
  }

  /**
   * A task cancelled here does not reach onPostExecute, so an older, slower lookup cannot
   * overwrite the view after a newer one starts.
   */
  public final void geocodeLocation(Location location) {
    if (geocodeTask != null) {
      //try and stop any previous tasks
      geocodeTask.cancel(true);
      geocodeTask = null;
    }
    geocodeTask = new GeocodeAddressTask();
    geocodeTask.execute(location);
  }
  
  public final void requestLocation() {
    // INVISIBLE hides the buttons until an address arrives but keeps their space in the layout.
    useButton.setVisibility(View.INVISIBLE);
    refreshButton.setVisibility(View.INVISIBLE);
    feedbackView.setText("Getting Your Location ...");
    // Updates are registered at most once per start, and only after the client has connected.
    // Once locationRequest is set, later refresh taps only reset the UI and wait for the next fix.
    // Intervals are in milliseconds.
    if(locationClient.isConnected() && locationRequest == null) {
      locationRequest = LocationRequest.create();
      locationRequest.setInterval(5000);
      locationRequest.setFastestInterval(10000);
      locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
      locationClient.requestLocationUpdates(locationRequest, this);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    locationClient = new LocationClient(getActivity(), this, this);

    LocationType element = (LocationType)mElement;

    // Only the address representation gets the address input type, the preloaded text and the
    // refresh and use handlers.
    if(element != null && element.getLocationRepresentation().equals(LocationType.Representation.ADDRESS)) {
      // use a locationInput dialog
      locationInput.setInputType(InputType.TYPE_CLASS_TEXT
          | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
          | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

      // Cast to String, since for this representation the stored value is the address text.
      final String currentLocationValue = (String)mCurrentValue;
      locationInput.setText(FormatUtils.formatString(currentLocationValue));
      locationInput.selectAll();

      // Opens the keyboard together with the dialog so the address can be typed straight away.
      getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

      refreshButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          requestLocation();
        }
      });
      useButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setInstanceData(feedbackView.getText().toString());
          dismiss();
        }
      });
    }
  }
  
  @Override
  public void onConnected(Bundle connectionHint) {
    // getLastLocation may return null when no fix is known; GeocodeAddressTask then returns null
    // and nothing changes on screen.
    geocodeLocation(locationClient.getLastLocation());
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
  }

  @Override
  public void onDisconnected() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View layout = inflater.inflate(R.layout.dialog_input_location, null);
    feedbackView = (TextView) layout.findViewById(R.id.input_location_feedback);
    locationInput = (EditText) layout.findViewById(R.id.input_location);
    useButton = layout.findViewById(R.id.input_location_use);
    refreshButton = layout.findViewById(R.id.input_location_refresh);
    return layout;
  }

  @Override
  public void onDone() {
    // take the user entered address straight
    setInstanceData(locationInput.getText().toString());
    dismiss();
  }

  @Override
  public void onLocationChanged(Location location) {
    geocodeLocation(location);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Check that Google Play services is available
    int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
    // getErrorDialog returns null when the check succeeds, so a dialog appears only when services
    // are missing or need attention; 10 is the request code passed with it.
    Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result, getActivity(), 10);
    if(errorDialog != null) {
      errorDialog.show();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    locationClient.connect();
  }
  
  @Override
  public void onStop() {
    // A non-null locationRequest marks that updates are registered; clearing it lets
    // requestLocation register again after the next start.
    if(locationRequest != null) {
      locationClient.removeLocationUpdates(this);
      locationRequest = null;
    }
    locationClient.disconnect();
    super.onStop();
  }
}
