// Stand-in for Twitter Kit (a sign-in service, not rebuilt): it keeps the configuration it was
// initialised with and signs nobody in.
package com.twitter.sdk.android.core;

public class Twitter {
    public static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
