// Stand-in for the sdei debug LogUtility: writes app log lines through android.util.Log.
package debug;

import android.util.Log;

public class LogUtility {
    private final boolean enabled;
    private final String tag;

    /** mode 0 turns logging off; any other value turns it on. */
    public LogUtility(int mode, String tag) {
        this.enabled = mode != 0;
        this.tag = tag;
    }

    public void printLog(String message) {
        if (enabled) Log.d(tag, String.valueOf(message));
    }
}
