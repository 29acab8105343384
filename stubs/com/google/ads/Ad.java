// Stand-in for the ad SDK, which no registry here serves: an ad that the listener is told about.
package com.google.ads;

public interface Ad {
}
