// Stand-in for the event tracker registry (app.tracker.core.TrackerRegistry, a renamed Snowplow
// tracker lookup; not served here). Trackers are looked up by namespace; the app creates none, so
// get() answers null for every name.
package app.tracker.core;

import java.util.HashMap;
import java.util.Map;

public class TrackerRegistry {

    private static final Map<String, Tracker> TRACKERS = new HashMap<>();

    public static Tracker get(String namespace) {
        return TRACKERS.get(namespace);
    }

    public static class Tracker {

        private String appId;

        public void setAppId(String appId) {
            this.appId = appId;
        }
    }
}
