/*
 * Forwards analytics calls to a Mixpanel client supplied at construction. Values set through put
 * go either to identification or to People profile properties, with a few recognised keys renamed
 * to Mixpanel's reserved names. Events are tracked by name together with their attributes.
 */
package com.galnonia.android.analytics.mixpanel;

import com.galnonia.android.analytics.AnalyticsSession;
import com.galnonia.android.analytics.Event;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Map;

public class MixpanelAnalyticsSession implements AnalyticsSession {

    private MixpanelAPI mixpanelAPI;

    public MixpanelAnalyticsSession(MixpanelAPI mixpanelAPI) {
        this.mixpanelAPI = mixpanelAPI;
    }

    /**
     * Maps the four recognised profile keys to Mixpanel's reserved property names, e.g.
     * "userEmail" becomes "$email"; any other key passes through unchanged.
     */
    private String createMixpanelPeopleKey(String key) {
        // -- check for any magic keys and substitute with the Mixpanel equivalent.
        switch (key) {
            case "familyName":
                return "$last_name";
            case "givenName":
                return "$first_name";
            case "userEmail":
                return "$email";
            case "userName":
                return "$name";
            default:
                return key;
        }
    }

    @Override
    public void put(String key, String value) {
        switch (key) {
            // The identifier key sets the distinct id on both the event tracker and the People
            // profile instead of being stored as a property.
            case "userIdentifier":
                mixpanelAPI.identify(value);
                mixpanelAPI.getPeople()
                           .identify(value);
                break;
            default:
                String peopleKey = createMixpanelPeopleKey(key);
                mixpanelAPI.getPeople()
                           .set(peopleKey, value);
                break;
        }
    }

    @Override
    public void remove(String key) {
        // -- ignored
    }

    @Override
    public void recordEvent(Event event) {
        Map<String, Object> attributes = event.getAttributes();
        // An empty attribute map is sent as null, so the event is tracked with no properties.
        mixpanelAPI.trackMap(event.getName(),
                             attributes.isEmpty() ? null : attributes);
    }
}
