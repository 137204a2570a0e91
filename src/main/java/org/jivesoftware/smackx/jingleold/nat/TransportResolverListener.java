package org.jivesoftware.smackx.jingleold.nat;

public interface TransportResolverListener {
    interface Resolver extends TransportResolverListener {
        void init();

        void candidateAdded(TransportCandidate candidate);

        void end();
    }
}
