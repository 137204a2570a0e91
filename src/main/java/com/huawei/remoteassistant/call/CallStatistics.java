/*
 * Keeps timing marks, a state code, a codec label and running sums of frame-rate and size samples
 * for one call. Callers add samples with addSample and read them back from getAverages as two
 * integer averages joined by "&". reset clears only the sums and the sample count, so times, state
 * and codec survive it.
 */
package com.huawei.remoteassistant.call;

class CallStatistics {
    private String codecType;
    private long endTime;
    private long frameSum;
    private long lastTime;
    private int sampleCount;
    private long sizeSum;
    private long startTime;
    private int state;

    public CallStatistics() {
        this.startTime = 0;
        this.endTime = 0;
        this.lastTime = 0;
        this.state = 0;
        this.codecType = "";
        this.frameSum = 0;
        this.sizeSum = 0;
        this.sampleCount = 0;
    }

    public void setLastTime(long time) {
        this.lastTime = time;
    }

    public void setEndTime(long time) {
        this.endTime = time;
    }

    public void setStartTime(long time) {
        this.startTime = time;
    }

    public long getLastTime() {
        return this.lastTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void reset() {
        this.sampleCount = 0;
        this.frameSum = 0;
        this.sizeSum = 0;
    }

    /**
     * Maps state 5 to 1, 4 to 4, 3 to 2 and 2 to 3. Any other state, including the initial 0,
     * gives 0.
     */
    public int getCallType() {
        if (5 == this.state) {
            return 1;
        }
        if (4 == this.state) {
            return 4;
        }
        if (3 == this.state) {
            return 2;
        }
        if (2 == this.state) {
            return 3;
        }
        return 0;
    }

    /**
     * With no samples the count is forced to 1, so the result is "0&0" instead of a division by
     * zero; this writes the field. For example, samples (30, 1000) and (25, 800) give 55/2 and
     * 1800/2, which is "27&900" after truncation.
     */
    public String getAverages() {
        if (this.sampleCount == 0) {
            this.sampleCount = 1;
        }
        long frameAvg = this.frameSum / ((long) this.sampleCount);
        long sizeAvg = this.sizeSum / ((long) this.sampleCount);
        String averages = "" + frameAvg;
        return averages + "&" + sizeAvg;
    }

    public String getCodecType() {
        return this.codecType;
    }

    public void setState(int newState) {
        this.state = newState;
    }

    /**
     * Only "1" and "2" change the label. Any other value, including null, keeps the previous
     * label, which starts empty.
     */
    public void setCodecType(String codec) {
        if ("1".equals(codec)) {
            this.codecType = "crl";
        } else if ("2".equals(codec)) {
            this.codecType = "crled";
        }
    }

    /**
     * Each value is widened to long before it is added, so the sums are kept in long arithmetic.
     */
    public void addSample(int frameRate, int size) {
        this.frameSum += (long) frameRate;
        this.sizeSum += (long) size;
        this.sampleCount++;
    }
}
