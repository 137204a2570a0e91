/*
 * Holds one gathering step's ICE candidates, carrier, carrier candidates and route rules. Arrays
 * are cloned when stored and again when read, so callers never share the stored arrays. An array
 * that was never given reads back as an empty one.
 */
package com.huawei.phoneplus.xmpp.call.nat;

import org.jivesoftware.smackx.jingle.nat.ICECandidate;

/**
 * @Purpose Store candidate gather result.
 */
public class CandidateGatherResult {
	private ICECandidate[] candidates;
	private Carrier carrier;
	private CarrierCandidate[] carrierCandidates;
	private RouteRules routeRules;
	
	public CandidateGatherResult() {
		
	}
	
	public CandidateGatherResult(final ICECandidate[] candidates,
			final Carrier carrier,
			final CarrierCandidate[] carrierCandidates,
			final RouteRules routeRules) {
		// A null array stays null here, and the getters turn it into an empty array. The clone is
		// shallow, so the element objects are still shared.
		if (candidates != null) {
			this.candidates = candidates.clone();
		}
		this.carrier = carrier;
		if (carrierCandidates != null) {
			this.carrierCandidates = carrierCandidates.clone();
		}
		this.routeRules = routeRules;
	}

	public ICECandidate[] getCandidates() {
		return candidates == null
				? new ICECandidate[] {} : candidates.clone();
	}

	public Carrier getCarrier() {
		return carrier;
	}

	public CarrierCandidate[] getCarrierCandidates() {
		return carrierCandidates == null
				? new CarrierCandidate[] {} : carrierCandidates.clone();
	}

	public RouteRules getRouteRules() {
		return routeRules;
	}
	
}
