/*
 * Stand-in for the maker's licence-file checker, which cannot be had here. It always refuses:
 * a licence file is found when it exists, but it is never valid, never matches this machine,
 * holds no product and no feature, and counts as expired.
 */
package com.sollevo.commons;

import java.io.File;

public class SollevoToolsSecure {

    /** Licence file to use instead of the AGNI_LICENSE_FILE environment variable. */
    public static String internalLicensePath = null;

    private final File licFile;

    public SollevoToolsSecure() {
        String path = internalLicensePath;
        if (path == null) {
            path = System.getenv("AGNI_LICENSE_FILE");
        }
        licFile = (path == null || path.trim().equals("")) ? null : new File(path.trim());
    }

    public boolean isAvailable() {
        return licFile != null && licFile.isFile();
    }

    public boolean isLicFileValid() {
        return false;
    }

    public boolean isUUIDValid() {
        return false;
    }

    public boolean isProductAvailable(String product) {
        return false;
    }

    public boolean isExpired(String product) {
        return true;
    }

    public long getExpiryInDays(String product) {
        return 0;
    }

    public String getLicenseLocation() {
        return licFile == null ? null : licFile.getAbsolutePath();
    }

    public boolean isFeatureActive(String product, String feature) {
        return false;
    }
}
