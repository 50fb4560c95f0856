package com.ixvalio.stamp4j;

/**
 * A message of a STAMP session.
 */
public interface STAMPMsg {

    /**
     * @return the message's sequence number in its session, from 1
     */
    long getSequenceNumber();
}
