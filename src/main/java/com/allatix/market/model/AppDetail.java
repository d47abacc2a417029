/*
 * Holds the text fields of one app detail record: nickname, message and creation time, plus rate
 * and mobile. Accessors read and write fields directly, and unset fields stay null.
 */
package com.allatix.market.model;

public final class AppDetail {
    private String nickname;
    private String message;
    private String created;
    private String rate;
    private String mobile;

    public final String getNickname() {
        return this.nickname;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final String getCreated() {
        return this.created;
    }

    public final void setCreated(String created) {
        this.created = created;
    }

    /**
     * rate and mobile can be set but have no getters, so nothing in this class reads them back.
     */
    public final void setRate(String rate) {
        this.rate = rate;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
