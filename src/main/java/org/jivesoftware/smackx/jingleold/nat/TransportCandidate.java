package org.jivesoftware.smackx.jingleold.nat;

/** An address a media stream can be reached at. */
public abstract class TransportCandidate {
    private String ip;
    private String localIp;
    private int port;
    private int generation;
    protected String password;

    public TransportCandidate() {
    }

    public TransportCandidate(String ip, int generation, int port) {
        this.ip = ip;
        this.generation = generation;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getGeneration() {
        return generation;
    }

    public void setGeneration(int generation) {
        this.generation = generation;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isNull() {
        return ip == null || ip.length() == 0 || port < 0;
    }

    @Override
    public int hashCode() {
        return (ip == null ? 0 : ip.hashCode()) * 31 + port;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TransportCandidate other = (TransportCandidate) obj;
        return port == other.port && generation == other.generation
                && (ip == null ? other.ip == null : ip.equals(other.ip));
    }

    /** Transport protocol of a candidate. */
    public static class Protocol {
        public static final Protocol UDP = new Protocol("udp");
        public static final Protocol TCP = new Protocol("tcp");

        private final String value;

        public Protocol(String value) {
            this.value = value;
        }

        public boolean isNull() {
            return value == null || value.length() == 0;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /** RTP or RTCP component of a candidate. */
    public static class Channel {
        public static final Channel MYRTPVOICE = new Channel("myrtpvoice");
        public static final Channel MYRTCPVOICE = new Channel("myrtcpvoice");

        private final String value;

        public Channel(String value) {
            this.value = value;
        }

        public boolean isNull() {
            return value == null || value.length() == 0;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
