/*
 * Describes a carrier: a STUN server IP held as a long, its port, a type, a code, a list of
 * carrier candidates and a list of specific-net codes. The object is filled through the
 * constructors and the two add methods. toXML writes it as a carrier element whose specific-net
 * children come before each candidate's own XML. Adds to either list, and the candidate loop in
 * toXML, lock on that list itself.
 */
package com.huawei.phoneplus.xmpp.call.nat;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.LogUtils;

public class Carrier{

	public static final String NODENAME = "carrier";
	public static final String NODENAME_SPEC_NET = "specific-net";
	public static final String TAG = "Carrier";
	private final List<CarrierCandidate> carrierCandidates = new ArrayList<CarrierCandidate>();
	private final List<Integer> specNetCountryNumbers = new ArrayList<Integer>();
	private long mStunIP;
	private int mStunPort;
	private int mCarrierType;
	private int mCountryCode;

	public Carrier() {

	}

	public String getElementName() {
		return NODENAME;
	}

	/**
	 * A null candidate is silently ignored.
	 */
	public void addCarrierCandidate(CarrierCandidate carrierCandidate) {

		if (carrierCandidate != null) {
			synchronized (carrierCandidates) {
				carrierCandidates.add(carrierCandidate);
			}
		}
	}

	/**
	 * -1 is dropped, which is the value CarrierSpecificNetProvider returns when it parsed no code.
	 */
	public void addSpecNetCountryCodes(int countryCodes) {
		if (countryCodes != -1) {
			synchronized (specNetCountryNumbers) {
				specNetCountryNumbers.add(countryCodes);
			}
		}
	}

	public CarrierCandidate[] getAllCarrierCandidates() {
		return carrierCandidates.toArray(new CarrierCandidate[carrierCandidates.size()]);
	}

	public int getCarrierType() {
		return mCarrierType;
	}

	/**
	 * Returns null rather than an empty array when no codes are stored, so callers must check for
	 * null. Each Integer is unboxed into the array in list order.
	 */
	public int[] getSpecNetCountryCodes() {
		int length = specNetCountryNumbers.size();

		int[] countries = null;
		if (length > 0) {
			countries = new int[length];
			for (int i = 0; i < length; i++) {
				countries[i] = specNetCountryNumbers.get(i);
			}
		}
		return countries;
	}

	public long getStunIP() {
		return mStunIP;
	}

	public int getStunPort() {
		return mStunPort;
	}

	/**
	 * Attributes are written in the order stunip, stunport, type, code. For example, port 5000,
	 * type 1, code 2 and one specific-net code 3 give <carrier stunip="…" stunport="5000" type="1"
	 * code="2"><specific-net code="3"/>…</carrier>.
	 */
	public String toXML() {
		StringBuilder buf = new StringBuilder("<");
		buf.append(getElementName());
		buf.append(" stunip=\"").append(HuaweiNat.long2Ip(mStunIP)).append("\"");
		buf.append(" stunport=\"").append(mStunPort).append("\"");
		buf.append(" type=\"").append(mCarrierType).append("\"");
		buf.append(" code=\"").append(mCountryCode).append("\"");
		buf.append(">");
		for (int i = 0; i < specNetCountryNumbers.size(); i++) {
			buf.append("<").append(NODENAME_SPEC_NET);
			buf.append(" code=\"").append(specNetCountryNumbers.get(i)).append("\"");
			buf.append("/>");
		}
		synchronized (carrierCandidates) {
			if (carrierCandidates.size() > 0) {
				for (CarrierCandidate carrierCandidate : carrierCandidates) {
					buf.append(carrierCandidate.toXML());
				}
			}
		}
		buf.append("</").append(getElementName()).append(">");

		return buf.toString();
	}

	public Carrier(long stunIP, int stunPort, int carrierType, int code) {
		this.mStunIP = stunIP;
		this.mStunPort = stunPort;
		this.mCarrierType = carrierType;
		this.mCountryCode = code;
	}

	/**
	 * The countries array is copied into the list one element at a time, and a null array leaves
	 * the list empty. Unlike addSpecNetCountryCodes, this loop does not filter out -1 entries.
	 */
	public Carrier(long stunIP, int stunPort, int carrierType, int exclusive, int code, int[] countries) {
		this.mStunIP = stunIP;
		this.mStunPort = stunPort;
		this.mCarrierType = carrierType;
		this.mCountryCode = code;

		if (countries != null) {
			LogUtils.d(TAG, "length = " + countries.length);
			for (int i = 0; i < countries.length; i++) {
				specNetCountryNumbers.add(Integer.valueOf(countries[i]));
				LogUtils.d(TAG, "countries = " + countries[i]);
			}
		}
	}

}
