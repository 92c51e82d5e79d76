/*
 * Extends the ExoPlayer HTTP data source so that each open reports its outcome under a source id.
 * A successful open reports its elapsed time, and a failed open reports the exception message and
 * then rethrows. Every report goes both to the "state_changed" VideoEventBus channel and to the
 * CallbackDispatcher listeners. With a null source id nothing is reported, and open behaves like
 * the parent's.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.os.SystemClock;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * MonitoredHttpDataSource
 *
 */
public class MonitoredHttpDataSource extends DefaultHttpDataSource {
    /**
     * Key attached to every report; a null value turns reporting off.
     */
    private final String sourceId;

    /**
     * MonitoredHttpDataSource
     *
     * @param saveId sourceId
     * @param userAgent userAgent
     * @param transferListener transferListener
     * @param connectTimeoutMillis connectTimeoutMillis
     * @param readTimeoutMillis readTimeoutMillis
     * @param allowCrossProtocolRedirects allowCrossProtocolRedirects
     * @param defaultRequestProperties defaultRequestProperties
     */
    public MonitoredHttpDataSource(String saveId, String userAgent, TransferListener transferListener,
            int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects,
            HttpDataSource.RequestProperties defaultRequestProperties) {
        super(userAgent, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects,
                defaultRequestProperties);
        // A null listener is skipped rather than registered.
        if (transferListener != null) {
            addTransferListener(transferListener);
        }

        this.sourceId = saveId;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
        // elapsedRealtime is monotonic, so changes to the wall clock cannot skew the measured
        // duration.
        long startTime = SystemClock.elapsedRealtime();
        long length;
        try {
            length = super.open(dataSpec);
        } catch (HttpDataSource.HttpDataSourceException e) {
            // report the failed open, then rethrow
            if ((e instanceof HttpDataSource.InvalidResponseCodeException)
                    || (e instanceof HttpDataSource.InvalidContentTypeException)) {
                // Invalid response code and invalid content type failures report third argument 3,
                // while every other HttpDataSourceException reports 4.
                if (sourceId != null) {
                    VideoEventBus.get("state_changed").postValue(new ReportEvent(
                            sourceId, 6, 3, e.getMessage()));
                    CallbackDispatcher.getInstance().notifyListeners(new ReportEvent(sourceId, 6,
                            3, e.getMessage()));
                }
            } else if (sourceId != null) {
                VideoEventBus.get("state_changed").postValue(new ReportEvent(
                        sourceId, 6, 4, e.getMessage()));
                CallbackDispatcher.getInstance().notifyListeners(new ReportEvent(
                        sourceId, 6, 4, e.getMessage()));
            }
            // Rethrowing leaves the caller's error handling intact and skips the success report
            // below.
            throw e;
        }

        long endTime = SystemClock.elapsedRealtime();
        // The duration covers only super.open, not the body reads that follow. For example, a
        // start of 1000 ms and an end of 1250 ms gives 250.
        long timeConsuming = endTime - startTime;
        if (sourceId != null) {
            VideoEventBus.get("state_changed").postValue(new ReportEvent(
                    sourceId, 6, 5, timeConsuming));
            CallbackDispatcher.getInstance().notifyListeners(new ReportEvent(
                    sourceId, 6, 5, timeConsuming));
        }

        return length;
    }
}
