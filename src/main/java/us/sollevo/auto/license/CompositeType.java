/*
 * JAXB binding of the CompositeType schema type, which has no fields and so maps to an empty
 * element.
 */
package us.sollevo.auto.license;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CompositeType")
public class CompositeType {

}
