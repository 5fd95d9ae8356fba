/*
 * An analytics event, made of a name plus key-to-value attributes.
 */
package com.galnonia.android.analytics;

import java.util.Map;

public interface Event {

    String getName();

    Map<String, Object> getAttributes();

}
