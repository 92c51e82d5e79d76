/*
 * Stand-in for the network kit's file transfer (com.huawei.hms.network.file.api): how far a
 * transfer has got.
 */
package com.huawei.hms.network.file.api;

public class Progress {
    private final long finishedSize;
    private final long totalSize;
    private final long speed;

    public Progress(long finishedSize, long totalSize, long speed) {
        this.finishedSize = finishedSize;
        this.totalSize = totalSize;
        this.speed = speed;
    }

    public long getFinishedSize() {
        return finishedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /** Bytes per second. */
    public long getSpeed() {
        return speed;
    }

    /** Percent done, 0 to 100. */
    public int getProgress() {
        return totalSize > 0 ? (int) (finishedSize * 100 / totalSize) : 0;
    }

    @Override
    public String toString() {
        return finishedSize + "/" + totalSize + " (" + getProgress() + "%, " + speed + " B/s)";
    }
}
