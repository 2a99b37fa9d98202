/*
 * STAND-IN for the licence web service (not the real licence server): a small SOAP endpoint on
 * 127.0.0.1 answering the ILicenseService operations. It ALWAYS REFUSES: no product is
 * available for any company, and submitUserInfo hands the customer back with a message and no
 * licence. Point the client at it with -Dlicense.service.url=http://127.0.0.1:PORT/Service1.svc.
 * Start: java us.sollevo.auto.license.LicenseServerStandIn [port]   (default 8095)
 */
package us.sollevo.auto.license;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

@WebService(endpointInterface = "us.sollevo.auto.license.ILicenseService", targetNamespace = "http://tempuri.org/",
        serviceName = "LicenseService", portName = "BasicHttpBinding_ILicenseService")
public class LicenseServerStandIn implements ILicenseService {

    public String getData(Integer value) {
        return String.valueOf(value);
    }

    public CompositeType getDataUsingDataContract(CompositeType composite) {
        return composite;
    }

    public Customer submitUserInfo(Customer cust) {
        cust.lic = null;
        cust.msgForUsersList = new ObjectFactory().createCustomerMsgForUsersList(new ArrayOfanyType());
        cust.msgForUsersList.getValue().getAnyType().add("No licence issued: no product is available.");
        return cust;
    }

    public Boolean isProductAvailable(String cid, String productName) {
        return false;
    }

    public static void main(String[] args) {
        String address = "http://127.0.0.1:" + (args.length > 0 ? args[0] : "8095") + "/Service1.svc";
        Endpoint.publish(address, new LicenseServerStandIn());
        System.out.println("Licence server stand-in (always refuses) at " + address);
    }
}
