package com.caltalia.sdk.common.pay.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One pay channel of the game as cmd 208 lists it: the channel code and whether it is on
 * (state 1).
 */
public class PayTypeInfo {
    /**
     * Fields missing from the JSON stay 0, so a missing state does not count as on.
     */
    @SerializedName("type") private int type;
    @SerializedName("state") private int state;

    public PayTypeInfo() {
    }

    /**
     * Parses the JSON array of the "list" key.
     */
    public static List<PayTypeInfo> parse(String json) {
        // Gson returns null, not an empty list, for a null or empty string, so callers must handle
        // null.
        return new Gson().fromJson(json, new TypeToken<List<PayTypeInfo>>() {
        }.getType());
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }
}
