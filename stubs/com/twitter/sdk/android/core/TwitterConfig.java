package com.twitter.sdk.android.core;

import android.content.Context;

import java.util.concurrent.ExecutorService;

/** Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core, not on Maven Central); a plain stand-in: the Twitter sign-in service is not rebuilt, so nobody is ever signed in. The kit's settings. */
public class TwitterConfig {
    final TwitterAuthConfig authConfig;

    TwitterConfig(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public static class Builder {
        private TwitterAuthConfig authConfig;

        public Builder(Context context) {
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public Builder executorService(ExecutorService executorService) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(authConfig);
        }
    }
}
