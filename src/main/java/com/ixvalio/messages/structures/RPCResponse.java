/*
 * Message with no fields of its own; its only behavior is reporting the fixed codec type 154.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The RPC response message.
 */
public class RPCResponse extends Message {

    /**
     * Changing this value breaks deserializing earlier instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The Constant RPCResponse_CODEC_TYPE.
     */
    public static final short RPCResponse_CODEC_TYPE = 154;

    @Override
    public short getCodecType() {
        return RPCResponse_CODEC_TYPE;
    }
}
