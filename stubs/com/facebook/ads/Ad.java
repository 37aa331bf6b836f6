// Stand-in for the Facebook Audience Network SDK (stubs/): any ad.
package com.facebook.ads;

public interface Ad {
}
