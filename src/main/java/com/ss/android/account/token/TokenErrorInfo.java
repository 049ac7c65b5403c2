package com.ss.android.account.token;

/**
 * Why a request's session token was refused. Holds nothing yet: no code in the build fills it.
 */
public class TokenErrorInfo {
}
