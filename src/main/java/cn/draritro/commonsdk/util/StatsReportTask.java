/*
 * Sends the buffer's text to CommonApi on whatever thread runs this task. The buffer is read only
 * at run time.
 */
package cn.draritro.commonsdk.util;

import cn.draritro.commonsdk.api.CommonApi;

class StatsReportTask implements Runnable {
    final StatsReporter owner;
    final StringBuffer buffer;

    StatsReportTask(StatsReporter owner, StringBuffer buffer) {
        this.owner = owner;
        this.buffer = buffer;
    }

    @Override
    public void run() {
        CommonApi.getInstance(this.owner.context).reportStats(this.buffer.toString());
    }
}
