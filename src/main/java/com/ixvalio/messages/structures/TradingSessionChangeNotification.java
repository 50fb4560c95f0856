/*
 * A message class that adds no fields; its codec type is the constant 163, which getCodecType
 * returns unchanged for each instance, whatever that instance holds.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The trading session change notification message.
 */
public class TradingSessionChangeNotification extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant TradingSessionChangeNotification_CODEC_TYPE.
     */
    public static final short TradingSessionChangeNotification_CODEC_TYPE = 163;

    @Override
    public short getCodecType() {
        return TradingSessionChangeNotification_CODEC_TYPE;
    }
}
