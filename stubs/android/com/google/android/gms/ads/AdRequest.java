// Stand-in for the Google Mobile Ads ad request; it only carries the optional location.
package com.google.android.gms.ads;

import android.location.Location;

public class AdRequest {
    private final Location location;

    public AdRequest(Builder builder) {
        location = builder.location;
    }

    public static class Builder {
        private Location location;

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
