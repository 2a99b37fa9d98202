/*
 * JAXB root element GetDataUsingDataContractResponse, with an anonymous type holding one
 * CompositeType child. The explicit element name keeps the capital G of
 * GetDataUsingDataContractResult.
 */
package us.sollevo.auto.license;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getDataUsingDataContractResult"
})
@XmlRootElement(name = "GetDataUsingDataContractResponse")
public class GetDataUsingDataContractResponse {

    @XmlElement(name = "GetDataUsingDataContractResult")
    protected CompositeType getDataUsingDataContractResult;

}
