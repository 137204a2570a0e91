package org.jivesoftware.smackx.jingleold.nat;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.jingle.nat.ICECandidate;
import org.jivesoftware.smackx.jingleold.JingleSession;

/**
 * Gathers the local candidates of one content and tells its listeners of each one. Also decides
 * which candidate protocols (UDP, TCP) the two sides have in common.
 */
public abstract class TransportResolver {
    public enum Type {
        ice
    }

    public enum SupportedCandType {
        NONE, UDP, TCP, BOTH, UDP_PREFER, TCP_PREFER
    }

    /** Its ordinal is handed to the native gathering. */
    public enum CandidateGatherType {
        GATHER_TYPE_ALL, GATHER_TYPE_ERROR
    }

    /** TCP once a full gathering on this network found TCP candidates only. */
    private static volatile SupportedCandType localSupportedCandType = SupportedCandType.NONE;

    protected CandidateGatherType candGatherType = CandidateGatherType.GATHER_TYPE_ALL;

    private Type type;
    private boolean initialized;
    private boolean resolving;
    private boolean resolved;
    private final List<TransportCandidate> candidates = new ArrayList<TransportCandidate>();
    private final List<TransportResolverListener> listeners = new ArrayList<TransportResolverListener>();

    public static void resetLocalSupportedCandType() {
        localSupportedCandType = SupportedCandType.NONE;
    }

    public static void setLocalSupportedCandType(SupportedCandType candType) {
        localSupportedCandType = candType;
    }

    public abstract void initialize() throws XMPPException;

    public abstract void resolve(JingleSession session) throws XMPPException;

    public abstract void cancel() throws XMPPException;

    public abstract List<TransportCandidate> getCandsByType(TransportCandidate[] candidates,
            SupportedCandType type);

    public abstract SupportedCandType getSurportedCandType(TransportCandidate[] candidates,
            boolean isProtocolNumber);

    public void close() {
    }

    public Type getType() {
        return type;
    }

    protected void setType(Type type) {
        this.type = type;
    }

    public CandidateGatherType getCandGatherType() {
        return candGatherType;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized void setInitialized() {
        initialized = true;
    }

    public synchronized boolean isResolving() {
        return resolving;
    }

    public synchronized boolean isResolved() {
        return resolved;
    }

    public synchronized void setResolveEnd() {
        resolving = false;
        resolved = true;
        for (TransportResolverListener listener : getResolverListeners()) {
            ((TransportResolverListener.Resolver) listener).end();
        }
    }

    public void addListener(TransportResolverListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    private List<TransportResolverListener> getResolverListeners() {
        List<TransportResolverListener> result = new ArrayList<TransportResolverListener>();
        synchronized (listeners) {
            for (TransportResolverListener listener : listeners) {
                if (listener instanceof TransportResolverListener.Resolver) {
                    result.add(listener);
                }
            }
        }
        return result;
    }

    /** A copy: callers may change it. */
    public List<TransportCandidate> getCandidatesList() {
        synchronized (candidates) {
            return new ArrayList<TransportCandidate>(candidates);
        }
    }

    public void addCandidate(TransportCandidate candidate) {
        synchronized (candidates) {
            candidates.add(candidate);
        }
        for (TransportResolverListener listener : getResolverListeners()) {
            ((TransportResolverListener.Resolver) listener).candidateAdded(candidate);
        }
    }

    public void clearCandidates() {
        synchronized (candidates) {
            candidates.clear();
        }
    }

    /**
     * The type the gathered candidates support; a network found TCP-only keeps TCP where the
     * candidates offer it.
     */
    protected SupportedCandType calculateLocalCandType(CandidateGatherType gatherType,
            ICECandidate[] localCands) {
        if (CandidateGatherType.GATHER_TYPE_ERROR == gatherType) {
            return SupportedCandType.NONE;
        }
        SupportedCandType candType = getSurportedCandType(localCands, true);
        if (SupportedCandType.TCP == localSupportedCandType && SupportedCandType.UDP != candType
                && SupportedCandType.NONE != candType) {
            return SupportedCandType.TCP;
        }
        return candType;
    }

    /**
     * A pure UDP or TCP side decides when the other side has that protocol too; two mixed sides
     * keep the local preference. NONE when nothing is shared.
     */
    public SupportedCandType calculateBestCommonCandType(SupportedCandType local,
            SupportedCandType remote) {
        if (SupportedCandType.NONE == local || SupportedCandType.NONE == remote) {
            return SupportedCandType.NONE;
        }
        if (local == remote) {
            return local;
        }
        if (SupportedCandType.UDP == local || SupportedCandType.TCP == local) {
            return (SupportedCandType.UDP == remote || SupportedCandType.TCP == remote)
                    ? SupportedCandType.NONE : local;
        }
        if (SupportedCandType.UDP == remote || SupportedCandType.TCP == remote) {
            return remote;
        }
        return SupportedCandType.BOTH == local ? remote : local;
    }
}
