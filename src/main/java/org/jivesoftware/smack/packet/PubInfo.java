package org.jivesoftware.smack.packet;

/**
 * Which of a user's details are public, as its provider parses them; received only.
 */
public class PubInfo extends IQ {

    private String ismobilepub;
    private String isemailpub;
    private String issearchable;

    public void setIsmobilepub(String ismobilepub) {
        this.ismobilepub = ismobilepub;
    }

    public void setIsemailpub(String isemailpub) {
        this.isemailpub = isemailpub;
    }

    public void setIssearchable(String issearchable) {
        this.issearchable = issearchable;
    }

    /**
     * Holds the parsed reply; it is never serialised back.
     */
    @Override
    public String getChildElementXML() {
        return null;
    }
}
