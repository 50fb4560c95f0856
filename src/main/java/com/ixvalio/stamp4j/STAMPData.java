package com.ixvalio.stamp4j;

/**
 * A business message of a STAMP session: a sequence number and the bytes the peer sent.
 */
public class STAMPData implements STAMPMsg {

    private final long sequenceNumber;
    private final byte[] data;

    STAMPData(long sequenceNumber, byte[] data) {
        this.sequenceNumber = sequenceNumber;
        this.data = data;
    }

    @Override
    public long getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * @return the message body, as received (not copied)
     */
    public byte[] getData() {
        return data;
    }
}
