/*
 * Stand-in for the maker's floating-licence server client; the server cannot be had here.
 * It contacts no server and always refuses: a checkout grants nothing and ends the program
 * (the callers check nothing after a checkout), no feature is active, the feature list is empty.
 */
package com.sollevo.license;

import java.util.ArrayList;
import java.util.List;

public class LicenseApi {

    private final String product;

    public LicenseApi(String product) {
        this.product = product;
    }

    public void checkoutLicense() {
        System.out.println("ERROR: The license server granted no license for '" + product + "'.");
        System.exit(-1);
    }

    public void checkinLicense() {
    }

    public boolean isIsFeatureActive() {
        return false;
    }

    public List<String> getFeatureList() {
        return new ArrayList<String>();
    }
}
