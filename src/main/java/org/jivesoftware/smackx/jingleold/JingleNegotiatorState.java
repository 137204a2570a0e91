package org.jivesoftware.smackx.jingleold;

public enum JingleNegotiatorState {
    UNKOWNED, PENDING, SUCCEEDED, FAILED
}
