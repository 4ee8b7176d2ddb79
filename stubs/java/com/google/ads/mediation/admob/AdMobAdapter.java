// Stand-in for the ad SDK's mediation adapter, which the app names only as the key of its extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
