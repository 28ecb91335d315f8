/*
 * Holds a mute check reply: the raw integer flag, a boolean form of it set separately, and a tip
 * text that has a getter only.
 */
package com.calbedor.plugin.live.entity;

/**
 * 禁言检查结果：forbid_speaking 为接口原值，forbidSpeaking 由 servant 换算
 */
public class CheckForbidSpeakingModel extends BaseModel {

    private int forbid_speaking;
    private boolean forbidSpeaking;
    private String tip;

    public int getForbid_speaking() {
        return forbid_speaking;
    }

    public void setForbid_speaking(int forbid_speaking) {
        this.forbid_speaking = forbid_speaking;
    }

    public boolean isForbidSpeaking() {
        return forbidSpeaking;
    }

    /**
     * Not derived from forbid_speaking here; callers must set it, otherwise it stays false.
     */
    public void setForbidSpeaking(boolean forbidSpeaking) {
        this.forbidSpeaking = forbidSpeaking;
    }

    public String getTip() {
        return tip;
    }
}
