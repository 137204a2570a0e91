package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.util.StringUtils;

/**
 * One geoloc entry; every field is optional and null fields are left out of the XML.
 */
public class GeolocPacketExtension$Item{
	private String cid;
	private String position;
	private String latitude;
	private String longitude;

	public GeolocPacketExtension$Item(String latitude,String longitude, String position,String cid) {
		super();
		this.cid = cid;
		this.position=position;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	/**
	 * Position and cid stay null here, so only lat and lon are written.
	 */
	public GeolocPacketExtension$Item(String latitude,String longitude) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getCid() {
		return cid;
	}

	public String getPosition() {
		return position;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String toXML() {
		StringBuilder buf = new StringBuilder();
		// The lang attribute is fixed; the children follow in the order lat, lon, position, cid.
		buf.append("<item><geoloc xml:lang=\"en\">");
		if (latitude != null) {
			buf.append("<lat>").append(StringUtils.escapeForXML(latitude)).append("</lat>");
		}
		if (longitude != null) {
			buf.append("<lon>").append(StringUtils.escapeForXML(longitude)).append("</lon>");
		}
		if (position != null) {
			buf.append("<position>").append(StringUtils.escapeForXML(position)).append("</position>");
		}
		if (cid != null) {
			buf.append("<cid>").append(StringUtils.escapeForXML(cid)).append("</cid>");
		}

		buf.append("</geoloc>").append("</item>");
		return buf.toString();
	}
}
