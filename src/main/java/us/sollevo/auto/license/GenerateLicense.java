/*
 * Requests an evaluation license from a remote SOAP licensing service and stores it in the install
 * directory. generateLic first asks whether the company may use the fixed product "eval1", then
 * sends a Customer carrying this machine's UUID and host name, and writes the returned license
 * text to license.dat. Problems are printed to standard output with an ERROR-B prefix. The only
 * shared state is the static license path, which is set solely by a successful write.
 */
package us.sollevo.auto.license;

import com.sollevo.license.MachineUUID;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBElement;
import javax.xml.ws.WebServiceRef;

import org.apache.commons.io.FileUtils;

import us.sollevo.idsbatch.IDSBatch;

public class GenerateLicense {

    @WebServiceRef(wsdlLocation = "http://licensing.example/Service1.svc?wsdl")
    static LicenseService service = new LicenseService();
    /**
     * Never reset, so a call that writes nothing returns the path from an earlier successful
     * write, or null if there was none.
     */
    static String licPath = null;

    /**
     * Returns null as soon as the reply carries any message for the user; companyID goes first
     * because isProductAvailable takes the company id before the product name.
     */
    public static String generateLic(String companyID, String userEmailID) {

        ILicenseService ser = service.getBasicHttpBindingILicenseService();

        if (ser.isProductAvailable(companyID, "eval1")) {

            ObjectFactory factory = new ObjectFactory();

            JAXBElement<String> prodName = factory.createCustomerProductName("eval1");
            JAXBElement<String> features = factory.createCustomerFeatures(" ");
            JAXBElement<String> cust_uuid = factory.createCustomerCustUUID(getMachineUUID());
            JAXBElement<String> hostName = factory.createCustomerHostName(getMachineHOST());
            JAXBElement<String> compID = factory.createCustomerCompanyID(companyID);
            JAXBElement<String> email = factory.createCustomerCustEmail(userEmailID);
            JAXBElement<ArrayOfanyType> loglist = factory.createCustomerLogList(factory.createArrayOfanyType());
            JAXBElement<ArrayOfanyType> mglist = factory.createCustomerMsgForUsersList(factory.createArrayOfanyType());

            Customer customer = factory.createCustomer();
            customer.productName = prodName;
            customer.features = features;
            customer.custUUID = cust_uuid;
            customer.hostName = hostName;
            customer.custEmail = email;
            customer.logList = loglist;
            customer.msgForUsersList = mglist;
            customer.companyID = compID;

            // The reply replaces the local Customer, so every field read below comes from the
            // service.
            customer = ser.submitUserInfo(customer);

            // Any user message counts as an error: it is printed and nothing is written, even if a
            // license came back.
            if (readERRORResponse(customer.msgForUsersList.getValue().getAnyType())) {
                return null;
            }

            if (customer.lic != null) {
                writeLicFile(customer.lic.getValue());
            } else {
                System.out.println("ERROR-B : Unable to generate auto license. Please contact to support@vendor.example");
            }

        } else {
            System.out.println("ERROR-B : Please enter valid company ID.");
        }

        return licPath;
    }

    private static String getMachineUUID() {
        String mUUID = MachineUUID.getSystemUUIDData();
        MachineUUID.getSystemUUIDData();
        return mUUID;
    }

    /**
     * Falls back to "Unknown" when the host name cannot be resolved; the failure is only logged,
     * so the request still goes out.
     */
    private static String getMachineHOST() {
        String mHOST = "Unknown";
        try {
            mHOST = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException ex) {
            Logger.getLogger(GenerateLicense.class.getName()).log(Level.SEVERE, null, ex);
        }
        return mHOST;
    }

    /**
     * True for a non-null list with at least one entry, printed whole via toString; null or empty
     * means success.
     */
    private static boolean readERRORResponse(List errorList) {
        if (errorList != null && errorList.size() > 0) {
            System.out.println("ERROR-B : " + errorList.toString());
            return true;
        }
        return false;
    }

    /**
     * Overwrites any existing license.dat using the platform default encoding; licPath changes
     * only after the write succeeds, so an IOException leaves it as it was.
     */
    private static void writeLicFile(String licData) {

        if (IDSBatch.INSTALLPATH != null) {
            try {
                File licFile = new File(IDSBatch.INSTALLPATH + File.separator + "license.dat");
                FileUtils.writeStringToFile(licFile, licData);
                licPath = licFile.getAbsolutePath();
            } catch (IOException ex) {
                System.out.println("ERROR-B : Permission denied in " + IDSBatch.INSTALLPATH);
            }

        } else {
            System.out.println("ERROR-B : License can not set automatically because you have changed idsbatch script file.");
        }
    }

    public static boolean validateEMAILID(String email) {
        /*
         Local part of allowed characters (alphanumeric, underscore, minus, plus), optionally
         followed by dot-separated parts, one @ symbol, a domain name and a purely alphabetic
         top-level domain of at least two letters.
         */
        final String EMAIL_PATTERN
                = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
}
