package com.sollevo.license;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class LicUtils {

    /**
     * Turns the text that names a machine (host name and hardware address)
     * into a fixed-form identifier: the name-based UUID of the text. The same
     * text always gives the same identifier.
     */
    public static String convertToUniqueIdentifier(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
