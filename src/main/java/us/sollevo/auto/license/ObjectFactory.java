/*
 * JAXB registry for the licence service types. It has plain factories for Customer and
 * ArrayOfanyType, plus one @XmlElementDecl method for each element that the bound classes hold as
 * a JAXBElement. Each of those methods builds a wrapper from the element's qualified name in the
 * service namespace, its value class, and the class that scopes it. JAXB reads the declarations to
 * map those elements in both directions, and the methods give Customer's fields the wrappers they
 * hold. Customer has nine such elements, IsProductAvailable two, and SubmitUserInfo and
 * SubmitUserInfoResponse one each.
 */
package us.sollevo.auto.license;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * This is the namespace of every element declared here. Customer's field annotations name the
     * same namespace, which lets JAXB match those fields to these declarations.
     */
    private final static String NS = "http://tempuri.org/";

    /**
     * JAXB can call these plain factories to create instances when it unmarshals.
     */
    public Customer createCustomer() {
        return new Customer();
    }

    public ArrayOfanyType createArrayOfanyType() {
        return new ArrayOfanyType();
    }

    /**
     * Because scope is Customer.class, this declaration applies only to companyID as a child of
     * Customer. The same local name can be declared again for another parent.
     */
    @XmlElementDecl(namespace = NS, name = "companyID", scope = Customer.class)
    public JAXBElement<String> createCustomerCompanyID(String value) {
        // The third argument repeats the annotation's scope class inside the wrapper itself.
        return new JAXBElement<String>(new QName(NS, "companyID"), String.class, Customer.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "custEmail", scope = Customer.class)
    public JAXBElement<String> createCustomerCustEmail(String value) {
        return new JAXBElement<String>(new QName(NS, "custEmail"), String.class, Customer.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "custUUID", scope = Customer.class)
    public JAXBElement<String> createCustomerCustUUID(String value) {
        return new JAXBElement<String>(new QName(NS, "custUUID"), String.class, Customer.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "features", scope = Customer.class)
    public JAXBElement<String> createCustomerFeatures(String value) {
        return new JAXBElement<String>(new QName(NS, "features"), String.class, Customer.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "hostName", scope = Customer.class)
    public JAXBElement<String> createCustomerHostName(String value) {
        return new JAXBElement<String>(new QName(NS, "hostName"), String.class, Customer.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "lic", scope = Customer.class)
    public JAXBElement<String> createCustomerLic(String value) {
        return new JAXBElement<String>(new QName(NS, "lic"), String.class, Customer.class, value);
    }

    /**
     * The list elements wrap ArrayOfanyType values, which can be built with createArrayOfanyType
     * and filled through getAnyType.
     */
    @XmlElementDecl(namespace = NS, name = "logList", scope = Customer.class)
    public JAXBElement<ArrayOfanyType> createCustomerLogList(ArrayOfanyType value) {
        return new JAXBElement<ArrayOfanyType>(new QName(NS, "logList"), ArrayOfanyType.class, Customer.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "msgForUsersList", scope = Customer.class)
    public JAXBElement<ArrayOfanyType> createCustomerMsgForUsersList(ArrayOfanyType value) {
        return new JAXBElement<ArrayOfanyType>(new QName(NS, "msgForUsersList"), ArrayOfanyType.class, Customer.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "productName", scope = Customer.class)
    public JAXBElement<String> createCustomerProductName(String value) {
        return new JAXBElement<String>(new QName(NS, "productName"), String.class, Customer.class, value);
    }

    /**
     * cid and productName are the two elements scoped to IsProductAvailable.
     */
    @XmlElementDecl(namespace = NS, name = "cid", scope = IsProductAvailable.class)
    public JAXBElement<String> createIsProductAvailableCid(String value) {
        return new JAXBElement<String>(new QName(NS, "cid"), String.class, IsProductAvailable.class, value);
    }

    /**
     * productName is declared twice, once for Customer and once for IsProductAvailable, and only
     * the scope keeps the two apart.
     */
    @XmlElementDecl(namespace = NS, name = "productName", scope = IsProductAvailable.class)
    public JAXBElement<String> createIsProductAvailableProductName(String value) {
        return new JAXBElement<String>(new QName(NS, "productName"), String.class, IsProductAvailable.class, value);
    }

    /**
     * cust and submitUserInfoResult both carry a whole Customer, the first scoped to
     * SubmitUserInfo and the second to SubmitUserInfoResponse.
     */
    @XmlElementDecl(namespace = NS, name = "cust", scope = SubmitUserInfo.class)
    public JAXBElement<Customer> createSubmitUserInfoCust(Customer value) {
        return new JAXBElement<Customer>(new QName(NS, "cust"), Customer.class, SubmitUserInfo.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "submitUserInfoResult", scope = SubmitUserInfoResponse.class)
    public JAXBElement<Customer> createSubmitUserInfoResponseSubmitUserInfoResult(Customer value) {
        return new JAXBElement<Customer>(new QName(NS, "submitUserInfoResult"), Customer.class, SubmitUserInfoResponse.class, value);
    }

}
