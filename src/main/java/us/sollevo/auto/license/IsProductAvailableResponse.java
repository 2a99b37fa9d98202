package us.sollevo.auto.license;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "isProductAvailableResult"
})
@XmlRootElement(name = "isProductAvailableResponse")
public class IsProductAvailableResponse {

    protected Boolean isProductAvailableResult;

    /**
     * Gets the value of the isProductAvailableResult property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isIsProductAvailableResult() {
        return isProductAvailableResult;
    }

    /**
     * Sets the value of the isProductAvailableResult property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setIsProductAvailableResult(Boolean value) {
        this.isProductAvailableResult = value;
    }

}
