/*
 * Send states of a feedback item, matched by their lower-case names.
 */
package com.dramenia.model;

/**
 * Stored in lower case, so a stored array with a failed item holds the word "fail".
 */
public enum SendState {
    Sent, Fail, Resending;

    @Override
    public String toString() {
        return name().toLowerCase();
    }

    /**
     * Matching is exact: "fail" gives Fail, while "Fail", "" or null give null.
     */
    public static SendState parse(String value) {
        for (SendState state : values()) {
            if (state.toString().equals(value)) {
                return state;
            }
        }
        return null;
    }
}
