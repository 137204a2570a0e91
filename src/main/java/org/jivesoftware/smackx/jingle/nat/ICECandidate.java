/*
 * Describes one ICE transport candidate on top of TransportCandidate. It adds a type, channel,
 * protocol, credentials, a preference, and numeric values that callers fill through setters after
 * construction. The full constructor fixes the protocol to UDP and the channel to MYRTPVOICE,
 * while the no-argument constructor leaves both null. compareTo sorts candidates by preference.
 * equals checks the base class first and then hands the second half of its field checks to
 * returnOtherEquals. A pwd and ufrag pair is also kept in static fields shared by every instance,
 * separate from each candidate's own password and username.
 */
package org.jivesoftware.smackx.jingle.nat;

import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.jingleold.nat.TransportCandidate;

@SuppressWarnings("rawtypes")
public class ICECandidate extends TransportCandidate implements Comparable {
    private Type type;

    /**
     * Candidate kinds; getType returns one of these, or null if no type was ever set.
     */
    public enum Type {
        relay, srflx, prflx, local,
        host
    }

    private Channel channel;
    private int network;
    private String username;
    private int preference;
    private Protocol proto;
    private String proString;

    private String id;
    private int iType;
    private int iProtocol;

    private int iPriority;

    private int relPort;

    private String foundation;
    private long intIP;
    private long intRelIP;
    private int componentid;

    /**
     * These are static, so one value holds for the whole process and any later setPwd or setUfrag
     * call overwrites it. The constructor's pwd1 and ufrag1 do not touch these fields.
     */
    private static String pwd = null;
    private static String ufrag = null;

    public ICECandidate() {
        super();
    }

    /**
     * generation is stored in network, pwd1 in the inherited password field and ufrag1 in
     * username. ip, componentId1 and port are passed to the base constructor.
     */
    public ICECandidate(String ip, int port, int generation, String pwd1,
            int componentId1, String ufrag1, int preference1, Type type1) {
        super(ip, componentId1, port);
        this.proto = Protocol.UDP;
        this.channel = Channel.MYRTPVOICE;
        this.network = generation;
        this.password = pwd1;
        this.username = ufrag1;
        this.preference = preference1;
        this.type = type1;
    }

    public void setProto(Protocol proto1) {
        this.proto = proto1;
    }

    public void setStrProtocol(String proStr) {
        this.proString = proStr;
    }

    public void setIntRelIP(long relIP) {
        this.intRelIP = relIP;
    }

    public void setRelPort(int relAddr) {
        this.relPort = relAddr;
    }

    public void setPriority(int priority1) {
        this.iPriority = priority1;
    }

    public void setIProtocol(int iProtocol1) {
        this.iProtocol = iProtocol1;
    }

    public void setIType(int iType1) {
        this.iType = iType1;
    }

    public static String getPwd() {
        return pwd;
    }

    public static void setPwd(String pwd1) {
        pwd = pwd1;
    }

    public static String getUfrag() {
        return ufrag;
    }

    public static void setUfrag(String ufrag1) {
        ufrag = ufrag1;
    }

    public void setId(String id1) {
        this.id = id1;
    }

    public void setComponentid(int componentid1) {
        this.componentid = componentid1;
    }

    public void setFoundation(String str) {
        foundation = str;
    }

    public void setIntIP(long intIP1) {
        this.intIP = intIP1;
    }

    public void setUsername(String str) {
        username = str;
    }

    public void setNetwork(int network1) {
        this.network = network1;
    }

    @Override
    public boolean isNull() {
        if (super.isNull())
            return true;
        TransportCandidate.Protocol prot = this.getProto();
        if ((prot.isNull())) {
            return true;
        }
        TransportCandidate.Channel chan = this.getChannel();
        if ((chan.isNull())) {
            return true;
        }
        return false;
    }

    public TransportCandidate.Channel getChannel() {
        return channel;
    }

    public int getComponentid() {
        return componentid;
    }

    public String getFoundation() {
        return foundation;
    }

    public int getIProtocol() {
        return iProtocol;
    }

    public int getIType() {
        return iType;
    }

    public String getId() {
        return id;
    }

    public long getIntIP() {
        return intIP;
    }

    public long getIntRelIP() {
        return intRelIP;
    }

    public int getNetwork() {
        return network;
    }

    public int getPreference() {
        return preference;
    }

    public int getPriority() {
        return iPriority;
    }

    public TransportCandidate.Protocol getProto() {
        return proto;
    }

    public int getRelPort() {
        return relPort;
    }

    public String getStrProtocol() {
        return proString;
    }

    public Type getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Changes the priority of whichever thread calls it, not of some particular ICE thread. An
     * exception is logged and swallowed, so the caller keeps running at its previous priority.
     */
    public static void setIceThreadPriority() {
        LogUtils.d("ICEErrorType", "setIceThreadPriority");
        try {
            android.os.Process
                    .setThreadPriority(-11);
        } catch (Exception e) {
            LogUtils.e("ICEErrorType", "setIceThreadPriority Exception :");
        }
    }

    public void setType(Type aType) {
        this.type = aType;
    }

    public void setChannel(Channel channels) {
        this.channel = channels;
    }

    @Override
    public int compareTo(Object obj) {
        if ((obj instanceof ICECandidate)) {
            ICECandidate cad = (ICECandidate) obj;
            if (this.getPreference() < cad.getPreference()) {
                return -1;
            } else if (this.getPreference() > cad.getPreference()) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public int hashCode() {
        return 42;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        Class objcls = obj.getClass();
        if ((ICECandidate.class != objcls)) {
            return false;
        }
        ICECandidate other = (ICECandidate) obj;
        if (this.getChannel() == null) {
            if ((other.getChannel() != null)) {
                return false;
            }
        } else if ((!this.getChannel().equals(other.getChannel()))) {
            return false;
        }

        if (this.getId() == null) {
            if ((other.getId() != null)) {
                return false;
            }
        } else if ((!this.getId().equals(other.getId()))) {
            return false;
        }

        if (this.getNetwork() != other.getNetwork()) {
            return false;
        }

        if (this.getPassword() == null) {
            if ((other.getPassword() != null)) {
                return false;
            }
        } else if ((!this.getPassword().equals(other.password))) {
            return false;
        }

        if (this.getPreference() != other.getPreference()) {
            return false;
        }

        return returnOtherEquals(other);
    }

    /**
     * Compares proto, strProtocol, username, ip, port and type null-safely and returns true only
     * if all of them match. It skips the checks equals performs before calling it, so calling it
     * alone does not establish equality.
     */
    public boolean returnOtherEquals(ICECandidate other) {
        boolean returnBool = false;
        if (this.getProto() == null) {
            if ((other.getProto() != null))
                return returnBool;
        } else if (!this.getProto().equals(other.getProto()))
            return returnBool;
        if (this.getStrProtocol() == null) {
            if (other.getStrProtocol() != null)
                return returnBool;
        } else if (!this.getStrProtocol().equals(other.getStrProtocol()))
            return returnBool;
        if (this.getUsername() == null) {
            if (other.getUsername() != null)
                return returnBool;
        } else if (!this.getUsername().equals(other.getUsername()))
            return returnBool;
        if (this.getIp() == null) {
            if (other.getIp() != null)
                return returnBool;
        } else if (!this.getIp().equals(other.getIp()))
            return returnBool;
        if (this.getPort() != other.getPort()) {
            return returnBool;
        }

        if (this.getType() == null) {
            if (other.getType() != null)
                return returnBool;
        } else if (!this.getType().equals(other.getType())) {
            return returnBool;
        }
        returnBool = true;
        return returnBool;
    }
}
