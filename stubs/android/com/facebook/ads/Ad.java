// Stand-in for the Audience Network ad interface.
package com.facebook.ads;

public interface Ad {
}
