package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the analytics service, which can't be had here: it sends nothing and keeps what
 * it was given, one line an event, in the order received.
 */
public class Tracker {

    public static final Tracker instance = new Tracker();

    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public void trackEvent(String event, String source) {
        received.add("event " + event + " " + source);
    }

    public void trackScreen(String screen) {
        received.add("screen " + screen);
    }

    public void trackError(String message) {
        received.add("error " + message);
    }

    public List<String> getReceived() {
        return received;
    }
}
