package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The node status request message.
 */
public class NodeStatusRequest extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant NodeStatusRequest_CODEC_TYPE.
     */
    public static final short NodeStatusRequest_CODEC_TYPE = 94;

    private Object peerID;

    @Override
    public short getCodecType() {
        return NodeStatusRequest_CODEC_TYPE;
    }

    /**
     * Gets the peerID.
     *
     * @return the peerID
     */
    public Object getPeerID() {
        return peerID;
    }

    /**
     * Sets the peerID.
     *
     * @param peerID the peerID
     */
    public void setPeerID(Object peerID) {
        this.peerID = peerID;
    }
}
