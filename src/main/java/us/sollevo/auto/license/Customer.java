/*
 * JAXB binding of the service's Customer type: nine optional elements, each held in a JAXBElement
 * wrapper and not as a bare value. propOrder fixes the order in which the elements are written,
 * which here is alphabetical by element name. The wrappers come from the matching ObjectFactory
 * methods, which supply each element's qualified name and its Customer scope. The two list-valued
 * elements hold ArrayOfanyType, and the rest hold strings.
 */
package us.sollevo.auto.license;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Customer", propOrder = {
    "companyID",
    "custEmail",
    "custUUID",
    "features",
    "hostName",
    "lic",
    "logList",
    "msgForUsersList",
    "productName"
})
public class Customer {

    // With required = false, an element missing from the XML leaves its field null.
    @XmlElementRef(name = "companyID", namespace = "http://tempuri.org/", type = JAXBElement.class, required = false)
    protected JAXBElement<String> companyID;
    @XmlElementRef(name = "custEmail", namespace = "http://tempuri.org/", type = JAXBElement.class, required = false)
    protected JAXBElement<String> custEmail;
    @XmlElementRef(name = "custUUID", namespace = "http://tempuri.org/", type = JAXBElement.class, required = false)
    protected JAXBElement<String> custUUID;
    @XmlElementRef(name = "features", namespace = "http://tempuri.org/", type = JAXBElement.class, required = false)
    protected JAXBElement<String> features;
    @XmlElementRef(name = "hostName", namespace = "http://tempuri.org/", type = JAXBElement.class, required = false)
    protected JAXBElement<String> hostName;
    @XmlElementRef(name = "lic", namespace = "http://tempuri.org/", type = JAXBElement.class, required = false)
    protected JAXBElement<String> lic;
    // logList and msgForUsersList wrap ArrayOfanyType values, so their items are reached through
    // getAnyType.
    @XmlElementRef(name = "logList", namespace = "http://tempuri.org/", type = JAXBElement.class, required = false)
    protected JAXBElement<ArrayOfanyType> logList;
    @XmlElementRef(name = "msgForUsersList", namespace = "http://tempuri.org/", type = JAXBElement.class, required = false)
    protected JAXBElement<ArrayOfanyType> msgForUsersList;
    @XmlElementRef(name = "productName", namespace = "http://tempuri.org/", type = JAXBElement.class, required = false)
    protected JAXBElement<String> productName;

}
