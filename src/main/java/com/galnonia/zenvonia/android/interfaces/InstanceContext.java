/*
 * Exposes an Instance and reads or writes the data stored for each form Element.
 */
package com.galnonia.zenvonia.android.interfaces;

import com.galnonia.zenvonia.core.form.Element;
import com.galnonia.zenvonia.core.instance.Instance;

public interface InstanceContext {

  public abstract Instance getInstance();

  public abstract Object getInstanceData(Element element);

  public abstract void setInstanceData(Element element, Object data);

}
