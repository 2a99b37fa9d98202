package us.sollevo.auto.license;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cust"
})
@XmlRootElement(name = "submitUserInfo")
public class SubmitUserInfo {

    @XmlElementRef(name = "cust", namespace = "http://tempuri.org/", type = JAXBElement.class, required = false)
    protected JAXBElement<Customer> cust;

    /**
     * Gets the value of the cust property.
     *
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Customer }{@code >}
     *
     */
    public JAXBElement<Customer> getCust() {
        return cust;
    }

    /**
     * Sets the value of the cust property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Customer }{@code >}
     *
     */
    public void setCust(JAXBElement<Customer> value) {
        this.cust = value;
    }

}
