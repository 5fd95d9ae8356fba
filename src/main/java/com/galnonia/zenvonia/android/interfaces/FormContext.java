/*
 * Contract between a form's elements and their host: it exposes the Model and Form, reports
 * whether required fields are complete, and receives each kind of element input, from boolean,
 * audio and text values to selection of remark, group and custom elements.
 */
package com.galnonia.zenvonia.android.interfaces;

import com.galnonia.zenvonia.android.adapter.ElementAdapter;
import com.galnonia.zenvonia.core.form.Element;
import com.galnonia.zenvonia.core.form.Form;
import com.galnonia.zenvonia.core.form.impl.ClientRemarkElement;
import com.galnonia.zenvonia.core.form.types.GroupElement;
import com.galnonia.zenvonia.core.model.Model;

public interface FormContext {

  public abstract Model getModel();

  public abstract boolean areRequiredFieldCompleted();

  public abstract void elementDataChanged();

  public abstract void onBooleanValueSelected(Element element, Boolean value);

  public abstract void onAudioInputSelected(Element element);

  public abstract void onTextInputEntered(Element element, String data);

  public abstract void onElementSelected(ElementAdapter.ElementViewHolder holder);

  public abstract void onRemarkElementSelected(Form form, ClientRemarkElement element);

  public abstract void onGroupElementSelected(Form form, GroupElement element);

  /**
   * Takes a list position plus the Element; despite its name, holder is an Element.
   */
  public abstract void onCustomElementSelected(int position, Element holder);

  Form getForm();
}
