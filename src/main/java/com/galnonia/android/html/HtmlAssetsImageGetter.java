/*
 * Loads inline HTML images from the app's assets, treating each image source string as an asset
 * path, and sizes the loaded drawable to its intrinsic dimensions.
 */
package com.galnonia.android.html;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * This {@link android.text.Html.ImageGetter} is used to
 * directly pull image resources from the assets directory
 *
 */
public class HtmlAssetsImageGetter implements Html.ImageGetter {

    public final Context context;

    public HtmlAssetsImageGetter(TextView target){
        this.context = target.getContext();
    }

    public HtmlAssetsImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {

        InputStream is = null;
        try{
            is = context.getAssets().open(source);
            Drawable result = Drawable.createFromStream(is, null);
            // Without bounds a drawable draws nothing, so the image is given its natural width and
            // height.
            result.setBounds(0,0,result.getIntrinsicWidth(),result.getIntrinsicHeight());
            return result;
        }catch(IOException e){
            // A missing asset is logged, and the method then falls through to return null instead
            // of throwing.
            Log.e("HtmlTextView", "source could not be found: " + source);
        }finally{
            // The stream is closed whether or not decoding succeeded, and a failure while closing
            // is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        return null;
    }

}
