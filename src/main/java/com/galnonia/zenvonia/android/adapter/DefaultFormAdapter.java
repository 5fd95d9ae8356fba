package com.galnonia.zenvonia.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonia.zenvonia.android.interfaces.FormContext;
import com.galnonia.zenvonia.android.interfaces.InstanceContext;
import com.galnonia.zenvonia.android.ui.DefaultImageViewerDialog;
import com.galnonia.zenvonia.android.ui.FormFragment;
import com.galnonia.zenvonia.core.form.Element;
import com.galnonia.zenvonia.core.form.impl.ClientGroupElement;

/**
 * Top-level form adapter that adds no styling; custom elements appear only as placeholder text.
 */
public class DefaultFormAdapter extends ElementAdapter{

    /**
     * Adapter for showing form element at the top level.
     *
     * @param context
     * @param elementAdapterCallbacks
     * @param formContext
     * @param instanceContext
     * @param rootElement
     * @param editable
     * @param optional
     * @param required
     */
    public DefaultFormAdapter(Context context, FormFragment elementAdapterCallbacks,
            FormContext formContext, InstanceContext instanceContext,
            ClientGroupElement rootElement, boolean editable, boolean optional, boolean required) {
        // All element handling stays in ElementAdapter; this class only fills in the hooks.
        super(context, elementAdapterCallbacks, formContext, instanceContext, rootElement, editable,
                optional, required);
    }

    @Override
    public View getCustomView(int position, ViewGroup parent, Element element) {
        final TextView tv = new TextView(context);
        tv.setText("Custom View");

        // Attach a view holder to the view
        ElementViewHolder holder = new ElementViewHolder(tv);
        // Both getCustomView overloads set type 1 on their holders; keep them equal.
        holder.type = 1;
        tv.setTag(holder);
        return tv;
    }

    @Override
    public ElementViewHolder getCustomView() {
        final TextView tv = new TextView(context);
        tv.setText("Custom View");

        // Attach a view holder to the view
        ElementViewHolder elementViewHolder = new ElementViewHolder(tv);
        elementViewHolder.type = 1;
        tv.setTag(elementViewHolder);

        return elementViewHolder;
    }

    /**
     * Left empty: required and optional elements get no extra styling here.
     */
    @Override
    public void styleRequiredElement(ElementViewHolder holder, Object object) {

    }

    @Override
    public void styleOptionalElement(ElementViewHolder holder, Object object) {

    }

    /** Shows the picture that the image element's Multimedia value names, a file on the device. */
    @Override
    public void loadImage(ImageView imageView, Object o) {
        DefaultImageViewerDialog.showPicture(imageView, o);
    }

    @Override
    public void bindCustomData(ElementViewHolder elementViewHolder, Object holder){

    }


}
