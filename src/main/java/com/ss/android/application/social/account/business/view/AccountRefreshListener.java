package com.ss.android.application.social.account.business.view;

/**
 * Hears when the signed-in account is refreshed.
 */
public interface AccountRefreshListener {
}
