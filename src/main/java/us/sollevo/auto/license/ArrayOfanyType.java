/*
 * JAXB binding of the ArrayOfanyType schema type, a sequence of anyType elements of which any may
 * be nil, held in a single list and accessed by field.
 */
package us.sollevo.auto.license;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfanyType", propOrder = {
    "anyType"
})
public class ArrayOfanyType {

    @XmlElement(nillable = true)
    protected List<Object> anyType;

    /**
     * Gets the value of the anyType property (the live list).
     *
     */
    public List<Object> getAnyType() {
        // The list is created on first use, so the getter never returns null; callers add to the
        // returned list because there is no setter.
        if (anyType == null) {
            anyType = new ArrayList<Object>();
        }
        return this.anyType;
    }

}
