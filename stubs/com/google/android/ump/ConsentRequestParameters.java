package com.google.android.ump;

/** Stand-in for UMP's ConsentRequestParameters (see UserMessagingPlatform): no options are set. */
public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
