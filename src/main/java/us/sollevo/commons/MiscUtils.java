package us.sollevo.commons;

public class MiscUtils {

	/**
	 * Short name of the running platform: "windows", "mac", "linux", or the
	 * lower-case os.name of any other system.
	 */
	public static String getOsName() {
		String os = System.getProperty("os.name", "").toLowerCase();
		if (os.startsWith("windows")) {
			return "windows";
		}
		if (os.startsWith("mac")) {
			return "mac";
		}
		if (os.contains("linux")) {
			return "linux";
		}
		return os;
	}
}
