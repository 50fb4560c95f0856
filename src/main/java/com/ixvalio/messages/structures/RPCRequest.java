/*
 * Message with no fields of its own; its only behavior is reporting the fixed codec type 372.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The RPC request message.
 */
public class RPCRequest extends Message {

    /**
     * Changing this value breaks deserializing earlier instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The Constant RPCRequest_CODEC_TYPE.
     */
    public static final short RPCRequest_CODEC_TYPE = 372;

    @Override
    public short getCodecType() {
        return RPCRequest_CODEC_TYPE;
    }
}
