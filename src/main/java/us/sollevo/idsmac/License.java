/*
 * Prints a console report of license checks, one line per item. The product checks all use the
 * PRODUCT key. The machine UUID comes from MachineUUID directly rather than from the license
 * object.
 */
package us.sollevo.idsmac;

import com.sollevo.commons.SollevoToolsSecure;
import com.sollevo.license.MachineUUID;

public class License {

	/**
	 * This key is passed to isProductAvailable, isExpired and getExpiryInDays, and it is also
	 * shown in the product line.
	 */
	static final String PRODUCT = "IDSBatch";

	/**
	 * Prints what the license object reports about its file, this machine
	 * and the IDSBatch product.
	 */
	public static void printLicDetail(SollevoToolsSecure lic) {
		System.out.println("License file      : " + lic.getLicenseLocation());
		System.out.println("File available    : " + lic.isAvailable());
		System.out.println("File valid        : " + lic.isLicFileValid());
		System.out.println("System UUID       : " + MachineUUID.getSystemUUIDData());
		System.out.println("UUID valid        : " + lic.isUUIDValid());
		System.out.println("Product " + PRODUCT + " : " + lic.isProductAvailable(PRODUCT));
		System.out.println("Expired           : " + lic.isExpired(PRODUCT));
		System.out.println("Expires in (days) : " + lic.getExpiryInDays(PRODUCT));
	}
}
