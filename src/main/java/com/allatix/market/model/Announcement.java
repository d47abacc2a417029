/*
 * A Serializable holder for an announcement's notes, code and name strings. Each accessor reads or
 * writes its field directly with no checks or defaults, so unset fields stay null.
 */
package com.allatix.market.model;

import java.io.Serializable;

public final class Announcement implements Serializable {
    private String notes;
    private String code;
    private String name;

    public final String getNotes() {
        return this.notes;
    }

    public final void setNotes(String notes) {
        this.notes = notes;
    }

    public final String getCode() {
        return this.code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
