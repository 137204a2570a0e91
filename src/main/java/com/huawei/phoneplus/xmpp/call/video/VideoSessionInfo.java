/*
 * Groups one Send snapshot and one Receive snapshot into a single holder that only hands them
 * back. The nested static classes can be created on their own. They declare only getters over int
 * fields and one int array, with no setters or constructors.
 */
package com.huawei.phoneplus.xmpp.call.video;

/**
 * 带宽信息
 * 
 */
public class VideoSessionInfo {
    
    /**
     * Both references are fixed at construction and have no setters. null is accepted and returned
     * unchanged.
     */
    private Send send;
    private Receive receive;
    
    /**
     * Stores the references as passed, not copies. Anything done to those objects elsewhere shows
     * through this holder.
     */
    public VideoSessionInfo(Send send, Receive receive) {
        super();
        this.send = send;
        this.receive = receive;
    }
    
    public Receive getReceive() {
        return receive;
    }

    public Send getSend() {
        return send;
    }

    /**
     * 发送信息
     *
     */
    public static class Send{
        /**
         * No constructor or setter in Send assigns these fields, so a Send created with new
         * reports 0 from every getter.
         */
        private int ucChanId;
        private int ucType;
        private int ucLen;
        private int usTxBrRaw;
        private int usTxBrTotal;
        private int usAckARQCnt;
        private int usTxTimeInterval;
        private int usAckIFrameCnt;
        private int ucTxFps;
        private int ucTxMaxFecNum;
        private int usTxArqCnt;
        private int ucTxMaxFecRate;
        public int getUcChanId() {
            return ucChanId;
        }
        public int getUcType() {
            return ucType;
        }
        public int getUcLen() {
            return ucLen;
        }
        public int getUsTxBrRaw() {
            return usTxBrRaw;
        }
        public int getUsTxBrTotal() {
            return usTxBrTotal;
        }
        public int getUsAckARQCnt() {
            return usAckARQCnt;
        }
        public int getUsTxTimeInterval() {
            return usTxTimeInterval;
        }
        public int getUsAckIFrameCnt() {
            return usAckIFrameCnt;
        }
        public int getUcTxFps() {
            return ucTxFps;
        }
        public int getUcTxMaxFecNum() {
            return ucTxMaxFecNum;
        }
        public int getUsTxArqCnt() {
            return usTxArqCnt;
        }
        public int getUcTxMaxFecRate() {
            return ucTxMaxFecRate;
        }
        
        
    }
    /**
     * 接收信息
     *
     */
    public static class Receive{
        /**
         * As with Send, nothing in this class writes its fields. A new Receive returns 0 from its
         * int getters and null from getUsRxLostNum.
         */
        private int ucChanId;
        private int ucType;
        private int ucLen;
        private int usRxBrRaw;
        private int usRxBrTotal;
        private int usRxTimeInterval;
        private int ucRxMaxFecRate;
        private int usRxMaxPktIntervalMs;
        /**
         * This is the only array field, and its length is not fixed anywhere in this class.
         */
        private int[] usRxLostNum;
        private int usRxJBMaxDepthMs;
        private int usTxMaxRTT;
        private int usFecNotRecoverNum;
        private int ucRxFps;
        private int ucRxMaxFecNum;
        private int ucRxlostRate;
        private int ucTxLostRateByRtcp;
        public int getUcChanId() {
            return ucChanId;
        }
        public int getUcType() {
            return ucType;
        }
        public int getUcLen() {
            return ucLen;
        }
        public int getUsRxBrRaw() {
            return usRxBrRaw;
        }
        public int getUsRxBrTotal() {
            return usRxBrTotal;
        }
        public int getUsRxTimeInterval() {
            return usRxTimeInterval;
        }
        public int getUcRxMaxFecRate() {
            return ucRxMaxFecRate;
        }
        public int getUsRxMaxPktIntervalMs() {
            return usRxMaxPktIntervalMs;
        }
        /**
         * Returns the internal array itself, which may be null. Writes into it change this Receive
         * for every other holder of the same object.
         */
        public int[] getUsRxLostNum() {
            return usRxLostNum;
        }
        public int getUsRxJBMaxDepthMs() {
            return usRxJBMaxDepthMs;
        }
        public int getUsTxMaxRTT() {
            return usTxMaxRTT;
        }
        public int getUsFecNotRecoverNum() {
            return usFecNotRecoverNum;
        }
        public int getUcRxFps() {
            return ucRxFps;
        }
        public int getUcRxMaxFecNum() {
            return ucRxMaxFecNum;
        }
        public int getUcRxlostRate() {
            return ucRxlostRate;
        }
        public int getUcTxLostRateByRtcp() {
            return ucTxLostRateByRtcp;
        }  
        
    }
    
    
    
    


}
