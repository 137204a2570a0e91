package com.huawei.phoneplus.xmpp.call.nat;

/**
 * Interface for receiving STUN candidates gathering results from STUN resolver;
 * 
 */
public interface ICandidateGatherListener {
    /**
     * Method calls when STUN resolver failed to gather candidates.
     */
    void onFailed(int candidateMediaID, int statusMediaID, String statusPrivate);

    /**
     * Method calls when STUN resolver successfully gather candidates.
     * 
     * @param result STUN candidates results obtained
     */
    void onSuccess(int candidateMediaID, CandidateGatherResult result);

    /**
     * Method calls when STUN resolver timeout to gather candidates.
     */
    void onTimeout(int candidateMediaID);
}
