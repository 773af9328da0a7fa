// Stand-in for the Facebook Audience Network SDK (not served, not rebuilt): only the members this app calls.
package com.facebook.ads;

public interface Ad {
}
