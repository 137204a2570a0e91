/*
 * Builds ICE transport objects and chooses the remote candidate to use for an ICE negotiation. The
 * three builders wrap each candidate in an i.a.a and add it to a fresh i.a, keeping the input
 * order; the list and iterator forms differ only in how they walk the input. isAcceptableCandidate
 * decides which candidates the base class stores as remote candidates, and selectBestCandidate
 * ranks a snapshot of that store by preference.
 */
package org.jivesoftware.smackx.jingle.nat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smackx.jingle.h;
import org.jivesoftware.smackx.jingle.packet.i;

public final class TransportNegotiator$Ice extends TransportNegotiator
{
    public TransportNegotiator$Ice(h session,
            TransportResolver resolver, String type)
    {
        super(session, resolver, type);
    }

    @Override
    public final i createTransport(
            Iterator<TransportCandidate> candidates)
    {
        i.a transport = new i.a();
        // An empty iterator yields a transport with no candidates.
        while (candidates.hasNext())
        {
            TransportCandidate candidate = (TransportCandidate) candidates
                    .next();

            i.a.a c = new i.a.a(candidate);
            transport.a(c);
        }

        return transport;
    }

    @Override
    public final i createTransportFromList(
            List<TransportCandidate> candidates)
    {
        i.a transport = new i.a();
        for (final TransportCandidate candidate : candidates)
        {
            i.a.a c = new i.a.a(
                    candidate);
            transport.a(c);
        }

        return transport;
    }

    @Override
    public final boolean isAcceptableCandidate(TransportCandidate candidate,
            List<TransportCandidate> currentBest)
    {
        boolean isAcceptable = false;

        // Only ICECandidate instances pass, and a candidate equal to an entry already in
        // currentBest is rejected, which keeps the remote list free of duplicates.
        if ((candidate instanceof ICECandidate)
                && !currentBest.contains(candidate))
        {
            isAcceptable = true;
        }

        return isAcceptable;
    }

    @Override
    public final i createSingleCandidateTransport(
            TransportCandidate bestCandidate)
    {
        i.a transport = new i.a();
        i.a.a c = new i.a.a(bestCandidate);
        transport.a(c);

        return transport;
    }

    @Override
    public final TransportCandidate selectBestCandidate()
    {
        // Works on a copy taken under the list's lock, so candidates added concurrently do not
        // disturb the scan.
        ArrayList<ICECandidate> remotes = this.copyRemoteCandidates();
        ICECandidate bestCandidate = null;
        if (remotes.isEmpty())
        {
        }
        else
        {
            // Strict > with a start of -1 keeps the earliest of equal preferences: preferences 10,
            // 30, 30 choose the first 30. An empty list, or one whose preferences are all -1 or
            // lower, leaves the result null.
            int max = -1;
            for (final ICECandidate candidate : remotes)
            {
                if (candidate.getPreference() > max)
                {
                    bestCandidate = candidate;
                    max = candidate.getPreference();
                }
            }
        }

        // Only logs when the chosen candidate is a relay; the choice itself is not changed.
        if (bestCandidate != null
                && bestCandidate.getType().equals(
                        ICECandidate.Type.relay))
        {
            LOGGER.r("Relay Type");
        }

        return bestCandidate;
    }

}
