/*
 * Keeps one list, shared by all code, of times in seconds for accepted codes and received
 * progress.
 */
package progress;

import java.util.ArrayList;
import java.util.List;

/**
 * Times (seconds) at which a code was accepted or progress was received.
 */
public final class EventLog {
    public static final List<Long> entries = new ArrayList<>();
}
