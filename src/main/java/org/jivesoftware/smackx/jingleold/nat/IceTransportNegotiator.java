package org.jivesoftware.smackx.jingleold.nat;

import java.util.List;

import org.jivesoftware.smackx.jingle.nat.ICECandidate;
import org.jivesoftware.smackx.jingleold.JingleSession;
import org.jivesoftware.smackx.jingleold.packet.JingleTransport;

/** Negotiates an ICE transport. */
public final class IceTransportNegotiator extends TransportNegotiator
{
    public IceTransportNegotiator(JingleSession session,
            TransportResolver resolver, String type)
    {
        super(session, resolver, type);
    }

    /**
     * One entry per candidate, in list order.
     */
    @Override
    public JingleTransport getJingleTransportHaveListCandidates(
            List<TransportCandidate> candidates)
    {
        JingleTransport.Ice transport = new JingleTransport.Ice();
        for (final TransportCandidate candidate : candidates)
        {
            JingleTransport.Ice.Candidate c = new JingleTransport.Ice.Candidate(
                    candidate);
            transport.addCandidate(c);
        }

        return transport;
    }

    /**
     * Accepts only ICECandidate instances that the list does not already contain by equals.
     */
    @Override
    public boolean acceptableTransportCandidate(TransportCandidate candidate,
            List<TransportCandidate> currentBest)
    {
        boolean isAcceptable = false;

        if ((candidate instanceof ICECandidate)
                && !currentBest.contains(candidate))
        {
            isAcceptable = true;
        }

        return isAcceptable;
    }
}
