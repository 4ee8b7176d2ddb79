// Stand-in for the ad SDK's AdRequest: the builder only takes what the app hands it.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {

    public static final class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
