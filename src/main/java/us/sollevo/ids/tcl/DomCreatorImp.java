/*
 * Reports the Tcl API version constant held by DomExploreImpl. The configuration setter ignores
 * its argument.
 */
package us.sollevo.ids.tcl;

import org.dom4j.Document;

public class DomCreatorImp {

	public void setIdsConfig (Document idsConfigXml){
		return;
	}
	public String get_tcl_api_version_impl () {
		return DomExploreImpl.TCL_API_VERSION;
	};
}
