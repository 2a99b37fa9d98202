package us.sollevo.auto.license;

import java.net.MalformedURLException;
import java.net.URL;
import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceException;

/**
 * The licence web service, read from the WSDL that the service hands out at its address +
 * "?wsdl". The address is the system property license.service.url, by default this machine
 * (127.0.0.1:8095, where the licence-server stand-in listens), never the address GenerateLicense names.
 */
public class LicenseService extends Service {

    private final static QName LICENSESERVICE_QNAME = new QName("http://tempuri.org/", "LicenseService");
    private final static QName BASICHTTPBINDINGILICENSESERVICE_QNAME = new QName("http://tempuri.org/", "BasicHttpBinding_ILicenseService");

    public LicenseService() {
        super(wsdlLocation(), LICENSESERVICE_QNAME);
    }

    private static URL wsdlLocation() {
        try {
            return new URL(System.getProperty("license.service.url", "http://127.0.0.1:8095/Service1.svc") + "?wsdl");
        } catch (MalformedURLException ex) {
            throw new WebServiceException(ex);
        }
    }

    @WebEndpoint(name = "BasicHttpBinding_ILicenseService")
    public ILicenseService getBasicHttpBindingILicenseService() {
        return super.getPort(BASICHTTPBINDINGILICENSESERVICE_QNAME, ILicenseService.class);
    }

}
