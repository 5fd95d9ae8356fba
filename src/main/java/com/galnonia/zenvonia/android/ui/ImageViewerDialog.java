/*
 * Lets a user pick an image for a form element, either from the camera or from any app that
 * returns image content, and stores it as Multimedia data when the dialog is done.
 * startActivityForImage picks a timestamped target file in the app's external pictures folder,
 * records it in preferences and opens a chooser. onActivityResult then either copies a returned
 * content Uri through ImageSaveTask or reloads the recorded camera target. The chosen Uri lives in
 * imageUri, survives recreation and drives the preview through the subclass loaders. onDone turns
 * it into a Multimedia value and asks the subclass to upload it.
 */
package com.galnonia.zenvonia.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.galnonia.zenvonia.android.R;
import com.galnonia.zenvonia.core.model.Model;
import com.galnonia.zenvonia.core.types.DefaultTypeFactory;
import com.galnonia.zenvonia.core.types.Multimedia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.slf4j.LoggerFactory;

public abstract class ImageViewerDialog extends FormInputDialog {
  
  public ImageView imageView;
  public ImageView editImageView;
  public View progressBar;
  
  public Uri imageUri;
  
  public View.OnClickListener imageClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      startActivityForImage();
    }
  };

  public ImageViewerDialog() {
  }

  /**
   * Runs off the main thread. It decodes the picked image and re-encodes it as a JPEG at quality
   * 95 into the app's pictures folder, so later steps work on a local file Uri; any caught failure
   * yields null.
   */
  public class ImageSaveTask extends AsyncTask<Uri, Void, Uri> {
    @Override
    public void onPreExecute() {
      progressBar.setVisibility(View.VISIBLE);
    }
    
    @Override
    public Uri doInBackground(Uri... params) {
      try {
        InputStream in = getActivity().getContentResolver().openInputStream(params[0]);
        Bitmap bmp;
        try {
          bmp = BitmapFactory.decodeStream(in);
        } finally {
          in.close();
        }
        // decodeStream gives null for content it cannot decode as an image, and onPostExecute then
        // shows the "Couldn't load image" toast.
        if (bmp == null) {
          return null;
        }
        
        // Only the last path segment is kept, giving a name built from the current time in
        // milliseconds plus ".jpg".
        Uri fileUri = getImageCaptureLocation();
        File outputFile = new File(
            getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileUri.getLastPathSegment());
        outputFile.createNewFile();
        FileOutputStream out = new FileOutputStream(outputFile);
        bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.flush();
        out.close();
        return Uri.fromFile(outputFile);
      } catch (FileNotFoundException e) {
        LoggerFactory.getLogger(ImageViewerDialog.class).error("FNF", e);
      } catch (IOException e) {
        LoggerFactory.getLogger(ImageViewerDialog.class).error("IOE", e);
      } catch (NullPointerException e) {
        LoggerFactory.getLogger(ImageViewerDialog.class).error("NPE", e);
      }
      return null;
    }
    
    @Override
    public void onPostExecute(Uri result) {
      // The fragment may have been detached while the task ran; without an activity the result is
      // dropped and no view is touched.
      if(getActivity() != null) {
        if(result != null) {
          imageUri = result;
          loadFromLocalFile(imageView, result);
        } else {
          Toast.makeText(getActivity(), "Couldn't load image", Toast.LENGTH_SHORT).show();
        }
        progressBar.setVisibility(View.GONE);
      }
    }
  }
  
  public abstract void loadFromLocalFile(ImageView view, Uri localUri); 
  public abstract void loadFromElementValue(ImageView view);
  public abstract URI getMultimediaUriFromLocalPath(Uri localUri);
  public abstract void startImageUpload(Uri localUri);
  
  /**
   * The capture flag is stored under the key "imageUri"; onActivityCreated reads it to open the
   * chooser at once on first creation.
   */
  public static Bundle serializeData(String elementId, Model model, boolean startCapture) {
    Bundle args = FormInputDialog.serializeData(elementId, model);
    args.putBoolean("imageUri", startCapture);
    return args;
  }

  public Uri getImageCaptureLocation() {
    // get the Uri for storing image temporarily
    return Uri.fromFile(new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg"));
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    imageView.setOnClickListener(imageClickListener);
    editImageView.setOnClickListener(imageClickListener);
    loadFromElementValue(imageView);
    
    // The chooser is launched only on first creation, so recreating the dialog does not open it
    // again; a recreated dialog instead shows the image it had already picked.
    if(savedInstanceState != null) {
      if(savedInstanceState.containsKey("resultUri")) {
        imageUri = savedInstanceState.getParcelable("resultUri");
        loadFromLocalFile(imageView, imageUri);
      }
    } else {
      if(getArguments().getBoolean("imageUri", false))
        startActivityForImage();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Request code 0 matches the one passed in startActivityForImage. A result with a data Uri is
    // copied by ImageSaveTask; one without is treated as a camera capture written to the location
    // recorded in preferences.
    if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
      if (data != null && data.getData() != null) {
        // the Url is an external source, copy it to our internal storage
        new ImageSaveTask().execute(data.getData());
      } else {
        // check the cache
        SharedPreferences sp = getActivity().getSharedPreferences("imageData", Context.MODE_PRIVATE);
        String requested = sp.getString("requestedUri", null);
        imageUri = requested != null ? Uri.parse(requested) : null;
        if(imageUri != null)
          loadFromLocalFile(imageView, imageUri);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View layout = inflater.inflate(R.layout.dialog_input_image, null);
    imageView = (ImageView)layout.findViewById(R.id.input_image);
    editImageView = (ImageView)layout.findViewById(R.id.input_image_edit);
    progressBar = layout.findViewById(R.id.progressbar);
    return layout;
  }
  
  @Override
  public void onDone() {
    // With no picked image, the element's data is left as it was and the dialog just closes.
    if(imageUri != null) {
      DefaultTypeFactory f = new DefaultTypeFactory();
      Multimedia m = f.createInstance(Multimedia.class);
      m.setURI(getMultimediaUriFromLocalPath(imageUri));
      setInstanceData(m);
      startImageUpload(imageUri);
    }
    dismiss();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // The "resultUri" key is read back in onActivityCreated to restore the preview.
    if(imageUri != null)
      outState.putParcelable("resultUri", imageUri);
    super.onSaveInstanceState(outState);
  }
  
  public void startActivityForImage() {
    // pass a special Uri to the camera for saving the raw image
    final Uri captureUri = getImageCaptureLocation();
    // The target is kept in preferences, not only in a local, so onActivityResult can still find
    // the capture file when the result carries no data Uri, even if the dialog was recreated
    // meanwhile.
    SharedPreferences sp = getActivity().getSharedPreferences("imageData", Context.MODE_PRIVATE);
    SharedPreferences.Editor e = sp.edit();
    e.putString("requestedUri", captureUri.toString());
    e.apply();
    
    // if user selects gallery, don't save (we'll copy from their own location internally)
    Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
    gallery.setType("image/*");
    
    // if user selects camera, save to special location
    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // specify Uri to save
    camera.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
    
    // present the choices to the user
    Intent chooser = Intent.createChooser(camera, "Select Image");
    // The camera intent is the chooser's main entry and the gallery picker is added as an extra
    // initial choice, so both appear in one list.
    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{gallery});
    startActivityForResult(chooser, 0);
  }
}
