// Stand-in for the Vungle ads SDK ad configuration: empty; not the real SDK.
package com.vungle.warren;

public class AdConfig {
    public AdConfig() {
    }
}
