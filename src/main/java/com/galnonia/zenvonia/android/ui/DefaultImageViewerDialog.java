package com.galnonia.zenvonia.android.ui;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.galnonia.zenvonia.core.model.Model;
import com.galnonia.zenvonia.core.types.Multimedia;

import java.net.URI;

/**
 * The image dialog of DefaultFormFragment: the picture taken or picked is kept as a JPEG in the app's pictures
 * folder, and the element's Multimedia value names that file.
 */
public class DefaultImageViewerDialog extends ImageViewerDialog {

    /**
     * @param startCapture true to open the camera/gallery chooser at once (the element has no picture yet)
     */
    public static DefaultImageViewerDialog newInstance(String elementId, Model model, boolean startCapture) {
        DefaultImageViewerDialog dialog = new DefaultImageViewerDialog();
        dialog.setArguments(serializeData(elementId, model, startCapture));
        return dialog;
    }

    @Override
    public void loadFromLocalFile(ImageView view, Uri localUri) {
        view.setImageBitmap(BitmapFactory.decodeFile(localUri.getPath()));
    }

    /** Shows the element's stored picture, if it has one. */
    @Override
    public void loadFromElementValue(ImageView view) {
        showPicture(view, mCurrentValue);
    }

    /** Shows the picture that an image element's Multimedia value names, a file on the device; nothing for no value. */
    public static void showPicture(ImageView view, Object value) {
        if (value instanceof Multimedia && ((Multimedia) value).getURI() != null) {
            view.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(((Multimedia) value).getURI().toString()).getPath()));
        }
    }

    @Override
    public URI getMultimediaUriFromLocalPath(Uri localUri) {
        return URI.create(localUri.toString());
    }

    /**
     * The forms API takes no media (FormApi has no such call): the picture stays on the device, where the value's
     * URI names it, and the submitted instance carries that URI.
     */
    @Override
    public void startImageUpload(Uri localUri) {
    }
}
