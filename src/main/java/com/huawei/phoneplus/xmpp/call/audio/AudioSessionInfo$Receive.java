/*
 * Holds receive-side statistics for one channel: channel id and type, frame rate, raw and total
 * bit rates, loss rates and lost counts, FEC limits and the unrecovered count, jitter-buffer
 * depth, packet interval and RTT figures, all readable through getters only.
 */
package com.huawei.phoneplus.xmpp.call.audio;

public class AudioSessionInfo$Receive {
        /**
         * No constructor or setter in this class assigns these fields, so a new instance reports 0
         * from every int getter and null from getUsRxLostNum.
         */
        private int ucChanId;
        private int ucLen;
        private int ucRxFps;
        private int ucRxMaxFecNum;
        private int ucRxMaxFecRate;
        private int ucRxlostRate;
        private int ucTxLostRateByRtcp;
        private int ucType;
        private int usFecNotRecoverNum;
        private int usRxBrRaw;
        private int usRxBrTotal;
        private int usRxJBMaxDepthMs;
        /**
         * Lost counts are held as an array, and getUsRxLostNum returns this same array rather than
         * a copy, so a caller's changes to it show up here.
         */
        private int[] usRxLostNum;
        private int usRxMaxPktIntervalMs;
        private int usRxTimeInterval;
        private int usTxMaxRTT;

        public int getUcChanId() {
            return this.ucChanId;
        }

        public int getUcLen() {
            return this.ucLen;
        }

        public int getUcRxFps() {
            return this.ucRxFps;
        }

        public int getUcRxMaxFecNum() {
            return this.ucRxMaxFecNum;
        }

        public int getUcRxMaxFecRate() {
            return this.ucRxMaxFecRate;
        }

        public int getUcRxlostRate() {
            return this.ucRxlostRate;
        }

        public int getUcTxLostRateByRtcp() {
            return this.ucTxLostRateByRtcp;
        }

        public int getUcType() {
            return this.ucType;
        }

        public int getUsFecNotRecoverNum() {
            return this.usFecNotRecoverNum;
        }

        public int getUsRxBrRaw() {
            return this.usRxBrRaw;
        }

        public int getUsRxBrTotal() {
            return this.usRxBrTotal;
        }

        public int getUsRxJBMaxDepthMs() {
            return this.usRxJBMaxDepthMs;
        }

        public int[] getUsRxLostNum() {
            return this.usRxLostNum;
        }

        public int getUsRxMaxPktIntervalMs() {
            return this.usRxMaxPktIntervalMs;
        }

        public int getUsRxTimeInterval() {
            return this.usRxTimeInterval;
        }

        public int getUsTxMaxRTT() {
            return this.usTxMaxRTT;
        }
    }
