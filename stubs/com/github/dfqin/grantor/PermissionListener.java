// Stand-in for grantor's PermissionListener: told whether requested permissions were granted; written from this app's calls.
package com.github.dfqin.grantor;

public interface PermissionListener {
    /** Some or all requested permissions are granted; gets those granted. */
    void permissionGranted(String[] permission);

    /** None of the requested permissions was granted; gets them all. */
    void permissionDenied(String[] permission);
}
