package cn.draritro.commonsdk.util;

import android.content.Context;

/**
 * Sends one line of stats (fields joined by '|') to the common server off the main thread.
 */
public class StatsReporter {

    final Context context;

    public StatsReporter(Context context) {
        // Application context, so the report thread holds no activity.
        this.context = context.getApplicationContext();
    }

    public void report(String... fields) {
        StringBuffer buffer = new StringBuffer();
        for (String field : fields) {
            // ("login", "ysdk", "qq") becomes "login|ysdk|qq"; an empty first field leaves no
            // separator.
            if (buffer.length() > 0) {
                buffer.append('|');
            }
            buffer.append(field);
        }
        new Thread(new StatsReportTask(this, buffer)).start();
    }
}
