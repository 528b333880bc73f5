package com.skplanet.helper;

/**
 * Stand-in for the T store IAP plugin's request parameter builder (a vendor jar, not served):
 * name=value pairs joined with '&', as the stand-in IapPlugin reads them.
 */
public class ParamsBuilder {
    private final StringBuilder params = new StringBuilder();

    public ParamsBuilder put(String name, String value) {
        if (params.length() > 0) params.append('&');
        params.append(name).append('=').append(value);
        return this;
    }

    public String build() {
        return params.toString();
    }
}
