package logviewer;

import android.os.Bundle;

import androidx.navigation.NavArgs;

/**
 * Arguments of the view-log destination: the log's id and name, as ActionLogsFragmentDirections
 * puts them in the bundle. NavArgsLazy builds it through fromBundle.
 */
public class ViewLogViewModel implements NavArgs {
    private final String logId;
    private final String logName;

    private ViewLogViewModel(String logId, String logName) {
        this.logId = logId;
        this.logName = logName;
    }

    public static ViewLogViewModel fromBundle(Bundle bundle) {
        return new ViewLogViewModel(bundle.getString("logId"), bundle.getString("logName"));
    }

    public String getLogId() {
        return logId;
    }

    public String getLogName() {
        return logName;
    }
}
