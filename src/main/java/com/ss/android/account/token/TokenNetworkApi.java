package com.ss.android.account.token;

/**
 * How the token SDK fetches a URL: returns the body text, throws on failure.
 */
public interface TokenNetworkApi {
    String execute(int retry, String url) throws Exception;
}
