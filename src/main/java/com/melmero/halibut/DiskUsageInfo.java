/*
 * Holds one block device's name, its two cumulative counters and the two difference values
 * supplied alongside them. It is a plain mutable holder: the constructor and setters store values
 * unchanged, and toString prints every field.
 */
package com.melmero.halibut;

public class DiskUsageInfo {
    String type;
    /**
     * Filled from the "sectors read" and "sectors written" columns of a diskstats line, parsed as
     * long.
     */
    long read;
    long write;

    /**
     * Computed by the caller before construction; this class never derives them from read and
     * write.
     */
    long diffRead;
    long diffWrite;

    public DiskUsageInfo(String type, long read, long write, long diffRead, long diffWrite) {
        this.type = type;
        this.read = read;
        this.write = write;
        this.diffRead = diffRead;
        this.diffWrite = diffWrite;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getRead() {
        return read;
    }

    public void setRead(long read) {
        this.read = read;
    }

    public long getWrite() {
        return write;
    }

    public void setWrite(long write) {
        this.write = write;
    }

    public long getDiffRead() {
        return diffRead;
    }

    public void setDiffRead(long diffRead) {
        this.diffRead = diffRead;
    }

    public long getDiffWrite() {
        return diffWrite;
    }

    public void setDiffWrite(long diffWrite) {
        this.diffWrite = diffWrite;
    }

    @Override
    public String toString() {
        return "DiskUsageInfo{" +
                "type='" + type + '\'' +
                ", read=" + read +
                ", write=" + write +
                ", diffRead=" + diffRead +
                ", diffWrite=" + diffWrite +
                '}';
    }
}
