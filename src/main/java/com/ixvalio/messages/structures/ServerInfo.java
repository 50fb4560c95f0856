/*
 * Defines a message type with no fields beyond those it inherits; every instance reports the same
 * codec type, 93, from getCodecType.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The server info message.
 */
public class ServerInfo extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant ServerInfo_CODEC_TYPE.
     */
    public static final short ServerInfo_CODEC_TYPE = 93;

    @Override
    public short getCodecType() {
        return ServerInfo_CODEC_TYPE;
    }
}
