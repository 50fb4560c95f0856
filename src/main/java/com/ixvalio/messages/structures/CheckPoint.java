package com.ixvalio.messages.structures;

import com.ixvalio.messages.AbstractMessageElement;

/**
 * A time stamp taken at a named point of a message's way.
 */
public class CheckPoint extends AbstractMessageElement {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant CheckPoint_CODEC_TYPE.
     */
    public static final short CheckPoint_CODEC_TYPE = 450;

    private String checkPointName;

    private boolean isSetCheckPointName;

    private Long time;

    private boolean isSetTime;

    @Override
    public short getCodecType() {
        return CheckPoint_CODEC_TYPE;
    }

    /**
     * Gets the checkPointName.
     *
     * @return the checkPointName
     */
    public String getCheckPointName() {
        return checkPointName;
    }

    /**
     * Sets the checkPointName, which marks it set.
     *
     * @param checkPointName the checkPointName
     */
    public void setCheckPointName(String checkPointName) {
        this.checkPointName = checkPointName;
        this.isSetCheckPointName = true;
    }

    /**
     * Tells whether the checkPointName is set.
     *
     * @return true, if it is set
     */
    public boolean isSetCheckPointName() {
        return isSetCheckPointName;
    }

    /**
     * Gets the time.
     *
     * @return the time
     */
    public Long getTime() {
        return time;
    }

    /**
     * Sets the time, which marks it set.
     *
     * @param time the time
     */
    public void setTime(Long time) {
        this.time = time;
        this.isSetTime = true;
    }

    /**
     * Tells whether the time is set.
     *
     * @return true, if it is set
     */
    public boolean isSetTime() {
        return isSetTime;
    }
}
