package com.galnonia.android.html;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;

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

        try{
            // source is a path inside the assets directory, not a URL.
            Drawable result = Drawable.createFromStream(context.getAssets().open(source), null);
            // A drawable's bounds start empty, so without this the image would not be drawn at its
            // size.
            result.setBounds(0,0,result.getIntrinsicWidth(),result.getIntrinsicHeight());
            return result;
        }catch(IOException e){
            Log.e("HtmlTextView", "source could not be found: " + source);
        }

        return null;
    }

}
