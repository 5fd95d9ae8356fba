/*
 * Receives the loaded Instance through its single method once a lookup finishes.
 */
package com.galnonia.zenvonia.android.database.callback;

import com.galnonia.zenvonia.core.instance.Instance;

public interface FindInstanceCallback {

  public void onLoadInstance(Instance instance);

}
