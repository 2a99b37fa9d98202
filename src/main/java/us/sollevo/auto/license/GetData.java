/*
 * JAXB root element GetData, with an anonymous type holding one optional integer child, value.
 */
package us.sollevo.auto.license;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "value"
})
@XmlRootElement(name = "GetData")
public class GetData {

    // Integer rather than int lets null stand for a missing value element.
    @XmlElement(name = "value")
    protected Integer value;

}
