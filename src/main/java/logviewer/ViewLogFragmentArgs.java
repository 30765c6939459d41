package logviewer;

import android.os.Bundle;

import androidx.navigation.NavArgs;

/**
 * Arguments of the view-log destination: the log's id and name, as ActionLogsFragmentDirections
 * puts them in the bundle. NavArgsLazy builds it through fromBundle.
 */
public class ViewLogFragmentArgs implements NavArgs {
    private final String logId;
    private final String logName;

    private ViewLogFragmentArgs(String logId, String logName) {
        this.logId = logId;
        this.logName = logName;
    }

    public static ViewLogFragmentArgs fromBundle(Bundle bundle) {
        // Missing keys give null fields rather than an error; the key names must match those the
        // directions write.
        return new ViewLogFragmentArgs(bundle.getString("logId"), bundle.getString("logName"));
    }

    public String getLogId() {
        return logId;
    }

    public String getLogName() {
        return logName;
    }
}
