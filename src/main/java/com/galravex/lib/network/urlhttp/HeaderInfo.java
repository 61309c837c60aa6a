package com.galravex.lib.network.urlhttp;

/**
 * One addHeader or setHeader call of a Request.Builder, kept in call order.
 */
public class HeaderInfo {
    private final String key;
    private final String value;
    private final boolean isSet;

    public HeaderInfo(String key, String value, boolean isSet) {
        this.key = key;
        this.value = value;
        this.isSet = isSet;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isSet() {
        return isSet;
    }
}
