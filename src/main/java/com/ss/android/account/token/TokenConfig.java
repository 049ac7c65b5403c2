package com.ss.android.account.token;

import java.util.ArrayList;
import java.util.List;

/**
 * The token SDK's settings; each setter returns this, so they chain.
 */
public class TokenConfig {
    boolean enabled;
    String host;
    List<String> domains = new ArrayList<>();
    long updateInterval;
    TokenNetworkApi networkApi;
    TokenMonitor monitor;

    public TokenConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public TokenConfig setHost(String host) {
        this.host = host;
        return this;
    }

    /** The hosts (and their subdomains) whose requests carry the token. */
    public TokenConfig setDomains(List<String> domains) {
        this.domains = domains;
        return this;
    }

    public TokenConfig setUpdateInterval(long updateInterval) {
        this.updateInterval = updateInterval;
        return this;
    }

    public TokenConfig setNetworkApi(TokenNetworkApi networkApi) {
        this.networkApi = networkApi;
        return this;
    }

    public TokenConfig setMonitor(TokenMonitor monitor) {
        this.monitor = monitor;
        return this;
    }
}
