/*
 * Notified with the Form and its Instance whenever form data is updated.
 */
package com.galnonia.zenvonia.android.interfaces;

import com.galnonia.zenvonia.core.form.Form;
import com.galnonia.zenvonia.core.instance.Instance;

public interface FormCompletionListener {

  public void onFormDataUpdated(Form form, Instance instance);
}
