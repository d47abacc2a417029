/*
 * Wraps one stored feedback JSON object; an absent or unknown "state" becomes a null state.
 */
package com.dramenia.model;

import org.json.JSONObject;

public final class FeedbackItem {
    public SendState state;
    public JSONObject json;

    FeedbackItem(JSONObject json) {
        this.json = json;
        this.state = SendState.parse(json.optString("state"));
    }
}
