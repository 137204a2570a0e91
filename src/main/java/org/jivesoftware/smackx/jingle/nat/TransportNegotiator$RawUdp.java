/*
 * Builds raw-UDP transport objects and picks the remote candidate for a raw-UDP negotiation. Each
 * builder wraps every candidate in an i.c.a and adds it to a fresh i.c in input order.
 * isAcceptableCandidate limits the base class's remote list to TransportCandidate.Fixed instances
 * without duplicates. selectBestCandidate takes the first entry of a snapshot of that list, with
 * no ranking.
 */
package org.jivesoftware.smackx.jingle.nat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smackx.jingle.a_2;
import org.jivesoftware.smackx.jingle.h;
import org.jivesoftware.smackx.jingle.packet.i;

public final class TransportNegotiator$RawUdp extends TransportNegotiator {
    /**
     * The content argument is not stored; only session, resolver and type reach the base class.
     */
    public TransportNegotiator$RawUdp(final h session,
            final TransportResolver resolver, a_2 content, String type) {
        super(session, resolver, type);
    }

    @Override
    public final i createTransport(
            Iterator<TransportCandidate> candidates) {
        final i.c transport = new i.c();
        while (candidates.hasNext()) {
            final TransportCandidate candidate = (TransportCandidate) candidates
                    .next();
            final i.c.a c = new i.c.a(candidate);
            transport.a(c);
        }
        return transport;
    }

    @Override
    public final i createTransportFromList(
            List<TransportCandidate> candidates) {
        final i.c transport = new i.c();
        for (final TransportCandidate candidate : candidates) {
            final i.c.a c = new i.c.a(
                    candidate);
            transport.a(c);
        }
        return transport;
    }

    @Override
    public final boolean isAcceptableCandidate(TransportCandidate candidate,
            List<TransportCandidate> currentBest) {
        boolean isAcceptable = false;

        // Candidates of any other class, including ICE ones, are refused, and so is one equal to
        // an entry already present.
        if ((candidate instanceof TransportCandidate.Fixed)
                && !currentBest.contains(candidate)) {
            isAcceptable = true;
        }

        return isAcceptable;
    }

    @Override
    public final i createSingleCandidateTransport(
            TransportCandidate bestCandidate) {
        final i.c transport = new i.c();
        final i.c.a c = new i.c.a(
                bestCandidate);
        transport.a(c);
        return transport;
    }

    @Override
    public final TransportCandidate selectBestCandidate() {
        ArrayList remotes = this.copyRemoteCandidates();
        TransportCandidate bestCandidate = null;
        // Arrival order decides: the earliest accepted remote candidate wins, and null is returned
        // and logged when none has arrived.
        if (!remotes.isEmpty()) { // grab first one
            LOGGER.r("RAW CAND");
            bestCandidate = ((TransportCandidate) remotes.get(0));
        } else {
            LOGGER.r("No Remote Candidate");
        }

        return bestCandidate;
    }

}
