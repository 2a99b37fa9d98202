/*
 * Declares the licensing service's SOAP contract as a JAX-WS endpoint interface, from whose
 * annotations a proxy turns each call into a SOAP request. Each method names its SOAP action, its
 * result element and the request and response wrapper classes that JAXB marshals, such as
 * IsProductAvailable and SubmitUserInfoResponse. All elements share one target namespace.
 * isProductAvailable takes the company id before the product name, the same order the wrapper's
 * propOrder fixes on the wire.
 */
package us.sollevo.auto.license;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The name and namespace form the port type's qualified name, which has to match the service
 * description for the proxy to bind.
 */
@WebService(name = "ILicenseService", targetNamespace = "http://tempuri.org/")
@XmlSeeAlso({
    // Adds ObjectFactory to the JAXB context built for this interface; the wrappers' JAXBElement
    // fields use XmlElementRef and are resolved against the element declarations such a factory
    // registers.
    ObjectFactory.class
})
public interface ILicenseService {


    // operationName keeps the service's capitalised name while the Java method is camel-case;
    // action is the SOAPAction sent with each request.
    @WebMethod(operationName = "GetData", action = "http://tempuri.org/ILicenseService/GetData")
    @WebResult(name = "GetDataResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "GetData", targetNamespace = "http://tempuri.org/", className = "us.sollevo.auto.license.GetData")
    @ResponseWrapper(localName = "GetDataResponse", targetNamespace = "http://tempuri.org/", className = "us.sollevo.auto.license.GetDataResponse")
    public String getData(
            @WebParam(name = "value", targetNamespace = "http://tempuri.org/")
            Integer value);

    /**
     *
     * @param composite
     * @return
     *     returns us.sollevo.auto.license.CompositeType
     */
    @WebMethod(operationName = "GetDataUsingDataContract", action = "http://tempuri.org/ILicenseService/GetDataUsingDataContract")
    @WebResult(name = "GetDataUsingDataContractResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "GetDataUsingDataContract", targetNamespace = "http://tempuri.org/", className = "us.sollevo.auto.license.GetDataUsingDataContract")
    @ResponseWrapper(localName = "GetDataUsingDataContractResponse", targetNamespace = "http://tempuri.org/", className = "us.sollevo.auto.license.GetDataUsingDataContractResponse")
    public CompositeType getDataUsingDataContract(
            @WebParam(name = "composite", targetNamespace = "http://tempuri.org/")
            CompositeType composite);

    /**
     *
     * @param cust
     * @return
     *     returns us.sollevo.auto.license.Customer
     */
    @WebMethod(action = "http://tempuri.org/ILicenseService/submitUserInfo")
    @WebResult(name = "submitUserInfoResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "submitUserInfo", targetNamespace = "http://tempuri.org/", className = "us.sollevo.auto.license.SubmitUserInfo")
    @ResponseWrapper(localName = "submitUserInfoResponse", targetNamespace = "http://tempuri.org/", className = "us.sollevo.auto.license.SubmitUserInfoResponse")
    public Customer submitUserInfo(
            @WebParam(name = "cust", targetNamespace = "http://tempuri.org/")
            Customer cust);

    /**
     *
     * @param productName
     * @param cid
     * @return
     *     returns java.lang.Boolean
     */
    @WebMethod(action = "http://tempuri.org/ILicenseService/isProductAvailable")
    @WebResult(name = "isProductAvailableResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "isProductAvailable", targetNamespace = "http://tempuri.org/", className = "us.sollevo.auto.license.IsProductAvailable")
    @ResponseWrapper(localName = "isProductAvailableResponse", targetNamespace = "http://tempuri.org/", className = "us.sollevo.auto.license.IsProductAvailableResponse")
    public Boolean isProductAvailable(
            @WebParam(name = "cid", targetNamespace = "http://tempuri.org/")
            String cid,
            @WebParam(name = "productName", targetNamespace = "http://tempuri.org/")
            String productName);

}
