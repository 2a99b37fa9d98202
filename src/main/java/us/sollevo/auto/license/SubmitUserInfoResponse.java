package us.sollevo.auto.license;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "submitUserInfoResult"
})
@XmlRootElement(name = "submitUserInfoResponse")
public class SubmitUserInfoResponse {

    @XmlElementRef(name = "submitUserInfoResult", namespace = "http://tempuri.org/", type = JAXBElement.class, required = false)
    protected JAXBElement<Customer> submitUserInfoResult;

    /**
     * Gets the value of the submitUserInfoResult property.
     *
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Customer }{@code >}
     *
     */
    public JAXBElement<Customer> getSubmitUserInfoResult() {
        return submitUserInfoResult;
    }

    /**
     * Sets the value of the submitUserInfoResult property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Customer }{@code >}
     *
     */
    public void setSubmitUserInfoResult(JAXBElement<Customer> value) {
        this.submitUserInfoResult = value;
    }

}
