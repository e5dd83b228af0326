// Stand-in for the Vungle ads SDK settings: holds the values it is built with; not the real SDK.
package com.vungle.warren;

public class VungleSettings {
    private final long minimumSpaceForAd;
    private final long minimumSpaceForInit;

    private VungleSettings(long minimumSpaceForAd, long minimumSpaceForInit) {
        this.minimumSpaceForAd = minimumSpaceForAd;
        this.minimumSpaceForInit = minimumSpaceForInit;
    }

    public static class Builder {
        private long minimumSpaceForAd;
        private long minimumSpaceForInit;

        public Builder() {
        }

        public Builder setMinimumSpaceForAd(long bytes) {
            minimumSpaceForAd = bytes;
            return this;
        }

        public Builder setMinimumSpaceForInit(long bytes) {
            minimumSpaceForInit = bytes;
            return this;
        }

        public VungleSettings build() {
            return new VungleSettings(minimumSpaceForAd, minimumSpaceForInit);
        }
    }
}
