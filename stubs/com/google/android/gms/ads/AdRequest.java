// Stand-in for the Google Mobile Ads AdRequest: an empty request, since no ad is ever loaded.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
