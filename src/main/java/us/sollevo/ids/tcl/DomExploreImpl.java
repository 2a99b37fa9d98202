/*
 * Answers queries about a dom4j document whose elements form a nested hierarchy of the kinds
 * listed in IDSElems, handing callers IdsTemplate handles instead of DOM nodes. ObjectMapHandler
 * converts between handles and XPath strings. Most methods therefore resolve a handle to its path,
 * append an XPath suffix, evaluate it, and return new handles or lists of plain strings. The
 * shared NULLOBJ handle stands for "nothing found", while null handles raise
 * IDSNullArgumentException. Only setProperty and setError write to the DOM, and setProperty does
 * so only while the static setPropertyCheck flag is on.
 */
package us.sollevo.ids.tcl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.XPath;

import us.sollevo.ids.tcl.attributes.AttributeHandler;
import us.sollevo.ids.tcl.core.IdsTemplate;
import us.sollevo.ids.tcl.exceptions.IDSArgumentHasNoEffectException;
import us.sollevo.ids.tcl.exceptions.IDSIlleagalOperationException;
import us.sollevo.ids.tcl.exceptions.IDSNullArgumentException;
import us.sollevo.idsbatch.IDSBatch;

public class DomExploreImpl {

	/**
	 * Returned as-is by get_tcl_api_version_impl.
	 */
	static String TCL_API_VERSION = "2.3";

	/**
	 * When true, emptyspace objects pass validateIDSElem and validateAllIDSElems, so
	 * get_objects_impl lists them and get_unit_impl and get_reg_width_impl accept them.
	 */
	boolean velocityCall = false;

	public void setVelocityCall(boolean val) {
		velocityCall = val;
	}

	/**
	 * One sentinel handle per instance, built with IdsTemplate(true), returned instead of Java
	 * null whenever a lookup finds no object.
	 */
	private IdsTemplate NULLOBJ;
	private ObjectMapHandler objMapHandler;
	private AttributeHandler attribHandler;
	private IDSConfigXMLHandler confHandler;

	private Document _DOM;

	/**
	 * get_type_impl returns a constant's name(), so the string checks against "system", "board",
	 * "chip" and "block" in the navigation methods rely on these exact spellings.
	 */
	public enum IDSElems {system, board, chip, block, reg, reggroup, field, mem, indirect_reggroup, indirect_reg,indirect_field,indirect_mem,emptyspace};

	/**
	 * Static, so one setting covers every instance; while false, setProperty returns without
	 * touching the DOM.
	 */
	public static boolean setPropertyCheck = false;

	/**
	 * objMapHandler must exist before attribHandler, which is given it. The AddressCalc instance
	 * is not kept, so whatever it does happens inside its constructor.
	 */
	public DomExploreImpl(Document dom) {
		_DOM = dom;
		objMapHandler = new ObjectMapHandler(_DOM);
		attribHandler = new AttributeHandler(_DOM,objMapHandler);
		NULLOBJ = new IdsTemplate(true);
		new AddressCalc(_DOM);
		confHandler = new IDSConfigXMLHandler();
	}

	/**
	 * Passes the same configuration handler to the attribute handler, so attribute lookups and
	 * get_config_impl read one shared configuration.
	 */
	public void setIdsConfig(Document idsConfigXml) {
		confHandler.setIdsConfig(idsConfigXml);
		attribHandler.setIDSConfigHandler(confHandler);
	}

	public String get_tcl_api_version_impl() {
		return TCL_API_VERSION;
	}

	/**
	 * Reports the batch-mode version held by IDSBatch, which is separate from TCL_API_VERSION.
	 */
	public String get_ids_version_impl() {
		return IDSBatch.BATCHMODE_VERSION;
	}

	/**
	 * The root's unique path (for example "/system") is mapped back to a handle. A document
	 * without a root element yields NULLOBJ.
	 */
	public IdsTemplate get_top_impl() {
		Element rootElem = _DOM.getDocument().getRootElement();
		if (rootElem == null) {
			return NULLOBJ;
		}
		String topElem = rootElem.getUniquePath();
		return objMapHandler.getObjByXPath(topElem);
	}

	/**
	 * The names sw, hw and default edit the text of a child element of that name when one exists;
	 * any other name, or one of these three without such a child, sets an attribute. Before the
	 * first change, the old value is saved once in original_<name>. For example, width="8" set to
	 * 16 and then 32 ends with original_width="8" and width="32". A new attribute gets no
	 * original_ copy, and an unresolved path is silently ignored.
	 */
	public void setProperty(IdsTemplate anyObj, String propName, String propVal) throws IDSNullArgumentException {
		if (setPropertyCheck == true) {
			if (is_null_impl(anyObj)) {
				throw new IDSNullArgumentException();
			}
			if (_DOM != null) {
				String xpath = objMapHandler.getXPathByObj(anyObj);
				Element selectedNode = (Element) _DOM.selectSingleNode(xpath);

				if (selectedNode != null) {
					if (propName.equalsIgnoreCase("sw") && selectedNode.element("sw") != null) {
						// The saved text is trimmed, and it is written only if no earlier call
						// already stored one.
						if (selectedNode.element("sw").attribute("original_sw") == null)
							selectedNode.element("sw").addAttribute("original_sw", selectedNode.element("sw").getTextTrim());
						selectedNode.element("sw").setText(propVal);

					} else if (propName.equalsIgnoreCase("hw") && selectedNode.element("hw") != null) {
						if (selectedNode.element("hw").attribute("original_hw") == null)
							selectedNode.element("hw").addAttribute("original_hw", selectedNode.element("hw").getTextTrim());
						selectedNode.element("hw").setText(propVal);
					} else if (propName.equalsIgnoreCase("default") && selectedNode.element("default") != null) {
						if (selectedNode.element("default").attribute("original_default") == null)
							selectedNode.element("default").addAttribute("original_default", selectedNode.element("default").getTextTrim());
						selectedNode.element("default").setText(propVal);
					} else {
						// Here propName may also be sw, hw or default when the matching child
						// element is missing.
						Attribute existingProp = selectedNode.attribute(propName);
						if (existingProp != null && selectedNode.attribute("original_" + propName) == null)
							selectedNode.addAttribute("original_" + propName, existingProp.getValue());
						selectedNode.addAttribute(propName, propVal);
					}
				}
			}
		}
	}

	/**
	 * IDSBatch.customCheck is set before the null check, so it is set even when this call throws.
	 * A new message goes in front of any existing one: "b" added to "a" gives "b\na".
	 */
	public void setError(IdsTemplate anyObj, String errMSG) throws IDSNullArgumentException {

		IDSBatch.customCheck = true;

		if (is_null_impl(anyObj)) {
			throw new IDSNullArgumentException();
		}
		if (_DOM != null) {
			String xpath = objMapHandler.getXPathByObj(anyObj);
			Element selectedNode = (Element) _DOM.selectSingleNode(xpath);

			if (selectedNode != null) {
					if(selectedNode.attribute("msg") != null){
					String existingError = selectedNode.attribute("msg").getValue();
					errMSG = errMSG+"\n"+existingError;
				}
				selectedNode.addAttribute("msg", errMSG);
			}
		}
	}

	/**
	 * All attribute resolution is delegated to AttributeHandler, which may apply the configuration
	 * given through setIdsConfig.
	 */
	public String get_property_impl(IdsTemplate anyObj, String attribute) throws IDSNullArgumentException {
		String attribVal = "";
		if (objMapHandler.isObjectNull(anyObj)) {
			throw new IDSNullArgumentException();
		}
		String val = attribHandler.getAttributeValueForObject(anyObj, attribute);
		return val;
	}

	/**
	 * Always returns the same six keys. name and offset are read straight from the node's own
	 * attributes and default to "" when absent. The other four come through AttributeHandler, so
	 * they may differ from the raw attributes.
	 */
	public Map get_Allproperty_impl(IdsTemplate anyObj) throws IDSNullArgumentException {
		if (objMapHandler.isObjectNull(anyObj)) {
			throw new IDSNullArgumentException();
		}
		IDSElems objtype = objMapHandler.getObjType(anyObj);

		String path = objMapHandler.getXPathByObj(anyObj);
		String all_props = path.concat("/@*");
		List all_prop_list = objMapHandler.getXPathResults(all_props);
		List enum_f_obj = new ArrayList();
		Attribute enumField = null;
		String field_name = "";
		String field_offset = "";

		// Each attribute is visited once; an attribute name occurs at most once per element, so
		// name and offset are never overwritten within this loop.
		ListIterator fI = all_prop_list.listIterator();
		while (fI.hasNext()) {
			enumField = (Attribute) fI.next();
			enum_f_obj.add(enumField.getValue());
			if ("name".equals(enumField.getName())) {
				field_name = enumField.getValue();
			}else if ("offset".equals(enumField.getName())) {
				field_offset = enumField.getValue();
			}
		}

		String sw_access = attribHandler.getAttributeValueForObject(anyObj, "sw_access");
		String hw_access = attribHandler.getAttributeValueForObject(anyObj, "hw_access");
		String doc = attribHandler.getAttributeValueForObject(anyObj, "doc");
		String default_value = attribHandler.getAttributeValueForObject(anyObj, "default");

		Map map = new HashMap();
		map.put("name",field_name);
		map.put("offset",field_offset);
		map.put("sw_access",sw_access);
		map.put("hw_access",hw_access);
		map.put("doc",doc);
		map.put("default", default_value);

		return map;
	}

	/**
	 * Equality means the two handles resolve to the same XPath string, compared
	 * case-insensitively.
	 */
	public boolean is_equal_impl(IdsTemplate anyObj1, IdsTemplate anyObj2) throws IDSNullArgumentException {
		if (is_null_impl(anyObj1) || is_null_impl(anyObj2)) {
			throw new IDSNullArgumentException();
		}
		String path1 = objMapHandler.getXPathByObj(anyObj1);
		String path2 = objMapHandler.getXPathByObj(anyObj2);
		return path1.equalsIgnoreCase(path2);
	}

	/**
	 * Cuts the object's path just before the first "board" in the path text, dropping the
	 * separating slash. For example, "/system/board[2]/chip" has "board" at index 8, which gives
	 * substring(0,7) = "/system". Paths without "board" throw, and an empty prefix yields NULLOBJ.
	 */
	public IdsTemplate get_system_impl(IdsTemplate anyObj) throws IDSIlleagalOperationException, IDSNullArgumentException {
		if (objMapHandler.isObjectNull(anyObj)) {
			throw new IDSNullArgumentException();
		}
		if (get_type_impl(anyObj).equalsIgnoreCase("system")) {
			throw new IDSIlleagalOperationException();
		}
		String objpath = objMapHandler.getXPathByObj(anyObj);
		if (objpath.indexOf("board") < 0) {
			throw new IDSIlleagalOperationException();
		}
		String pathForSys = objpath.substring(0, objpath.indexOf("board") - 1);
		IdsTemplate obj = NULLOBJ;
		if (pathForSys != null && !pathForSys.equalsIgnoreCase("")) {
			obj = objMapHandler.getObjByXPath(pathForSys);
		}
		return obj;
	}

	/**
	 * Same text cut as get_system_impl, made at the first "chip". For example,
	 * "/system/board/chip/block" gives "/system/board". System and board objects are rejected
	 * first.
	 */
	public IdsTemplate get_board_impl(IdsTemplate anyObj) throws IDSIlleagalOperationException, IDSNullArgumentException {
		if (objMapHandler.isObjectNull(anyObj)) {
			throw new IDSNullArgumentException();
		}
		if (get_type_impl(anyObj).equalsIgnoreCase("system") || get_type_impl(anyObj).equalsIgnoreCase("board")) {
			throw new IDSIlleagalOperationException();
		}
		String objpath = objMapHandler.getXPathByObj(anyObj);
		if (objpath.indexOf("chip") < 0) {
			throw new IDSIlleagalOperationException();
		}
		String pathForSys = objpath.substring(0, objpath.indexOf("chip") - 1);
		IdsTemplate obj = NULLOBJ;
		if (pathForSys != null && !pathForSys.equalsIgnoreCase("")) {
			obj = objMapHandler.getObjByXPath(pathForSys);
		}
		return obj;
	}

	/**
	 * Same text cut, made at the first "block", so "/system/board/chip/block/reg" gives
	 * "/system/board/chip". Objects at chip level or higher are rejected.
	 */
	public IdsTemplate get_chip_impl(IdsTemplate anyObj) throws IDSIlleagalOperationException, IDSNullArgumentException {
		if (objMapHandler.isObjectNull(anyObj)) {
			throw new IDSNullArgumentException();
		}
		if (get_type_impl(anyObj).equalsIgnoreCase("system") || get_type_impl(anyObj).equalsIgnoreCase("board") || get_type_impl(anyObj).equalsIgnoreCase("chip")) {
			throw new IDSIlleagalOperationException();
		}
		String objpath = objMapHandler.getXPathByObj(anyObj);
		if (objpath.indexOf("block") < 0) {
			throw new IDSIlleagalOperationException();
		}
		String pathForSys = objpath.substring(0, objpath.indexOf("block") - 1);
		IdsTemplate obj = NULLOBJ;
		if (pathForSys != null && !pathForSys.equalsIgnoreCase("")) {
			obj = objMapHandler.getObjByXPath(pathForSys);
		}
		return obj;
	}

	/**
	 * Only system objects are refused. A null parent from the handler becomes NULLOBJ rather than
	 * an exception.
	 */
	public IdsTemplate get_parent_impl(IdsTemplate anyObj) throws IDSIlleagalOperationException, IDSNullArgumentException {
		if (objMapHandler.isObjectNull(anyObj)) {
			throw new IDSNullArgumentException();
		}
		if (get_type_impl(anyObj).equalsIgnoreCase("system")) {
			throw new IDSIlleagalOperationException();
		}
		IdsTemplate resultObj = NULLOBJ;
		IdsTemplate parent_obj = objMapHandler.getParentObj(anyObj);
		if (parent_obj != null) {
			resultObj = parent_obj;
		}
		return resultObj;
	}

	/**
	 * Unlike the sibling lookups, this walks real DOM parents instead of cutting path text.
	 * getParent returns null above the root, which ends the loop, so an object with no block
	 * ancestor yields NULLOBJ.
	 */
	public IdsTemplate get_block_impl(IdsTemplate anyObj) throws IDSIlleagalOperationException, IDSNullArgumentException {
		if (objMapHandler.isObjectNull(anyObj)) {
			throw new IDSNullArgumentException();
		}
		if (get_type_impl(anyObj).equalsIgnoreCase("system") || get_type_impl(anyObj).equalsIgnoreCase("board")|| get_type_impl(anyObj).equalsIgnoreCase("chip")|| get_type_impl(anyObj).equalsIgnoreCase("block")) {
			throw new IDSIlleagalOperationException();
		}
		String objpath = objMapHandler.getXPathByObj(anyObj);
		String pathForBlkChild = null;

		Element blkElem = (Element) _DOM.selectSingleNode(objpath);
		while (blkElem != null && !"block".equals(blkElem.getName())) {
			blkElem = blkElem.getParent();
		}
		if (blkElem != null) {
			pathForBlkChild = blkElem.getUniquePath();
		}

		IdsTemplate obj = NULLOBJ;
		if (pathForBlkChild != null && !pathForBlkChild.equals("")) {
			obj = objMapHandler.getObjByXPath(pathForBlkChild);
		}
		return obj;
	}

	public ArrayList<IdsTemplate> get_objects_impl(IdsTemplate anyObj) throws IDSNullArgumentException, IDSIlleagalOperationException {
		if (objMapHandler.isObjectNull(anyObj)) {
			throw new IDSNullArgumentException();
		}
		ArrayList<IdsTemplate> result = new ArrayList<IdsTemplate>();
		if (validateIDSElem(anyObj)) {
			String path = objMapHandler.getXPathByObj(anyObj);
			path = path.concat("/*");
			XPath childPath = DocumentHelper.createXPath(path);
			List nodeLst = childPath.selectNodes(_DOM);
			ListIterator nodeIter = nodeLst.listIterator();
			while (nodeIter.hasNext()) {
				Element elem = (Element) nodeIter.next();
				String xpath = elem.getUniquePath();
				IdsTemplate obj = objMapHandler.getObjByXPath(xpath);
				if (validateIDSElem(obj)) {
					result.add(obj);
				}
			}
			return result;
		} else {
			throw new IDSIlleagalOperationException();
		}
	}

	/**
	 * Each value under the object's define list becomes a triple [name, text, doc]. Only doc falls
	 * back to "". A value without a name attribute leaves null in the first slot, because
	 * attributeValue returns null for an absent attribute.
	 */
	public ArrayList<List> get_defines_impl(IdsTemplate anyObj) throws IDSNullArgumentException, IDSIlleagalOperationException {
		if (objMapHandler.isObjectNull(anyObj)) {
			throw new IDSNullArgumentException();
		}
		ArrayList overall_result = new ArrayList();
		IDSElems objType = objMapHandler.getObjType(anyObj);
		// Indirect kinds and emptyspace are refused here, even though validateIDSElem accepts
		// them.
		if (objType != IDSElems.system && objType != IDSElems.board &&objType != IDSElems.chip && objType != IDSElems.block && objType != IDSElems.reggroup && objType != IDSElems.reg && objType != IDSElems.field && objType != IDSElems.mem) {
			throw new IDSIlleagalOperationException();
		}

		String path = objMapHandler.getXPathByObj(anyObj);
		String all_define_path = path.concat("/doc/list[@type='define']/value");
		List allDefines = objMapHandler.getXPathResults(all_define_path);
		ArrayList res_def_list = new ArrayList();

		if (allDefines != null) {
			ListIterator li = allDefines.listIterator();
			while (li.hasNext()) {
				Element define_lst_val_elem = (Element) li.next();
				List define_varelem = new ArrayList();
				String defineVar = define_lst_val_elem.attributeValue("name");
				String defineVal = define_lst_val_elem.getText();
				String defineDesc = define_lst_val_elem.attributeValue("doc");
				if (defineDesc == null)
					defineDesc = "";
				define_varelem.add(defineVar);
				define_varelem.add(defineVal);
				define_varelem.add(defineDesc);
				res_def_list.add(define_varelem);
			}
		}
		return res_def_list;
	}

	/**
	 * Only two places are tried: the object's own config/addressunit, then the top object's.
	 * Intermediate ancestors are not consulted. The first match is trimmed, and "" is returned
	 * when neither has one.
	 */
	public String get_unit_impl(IdsTemplate anyObj) throws IDSNullArgumentException, IDSIlleagalOperationException {
		if (objMapHandler.isObjectNull(anyObj)) {
			throw new IDSNullArgumentException();
		}
		String result = "";
		IDSElems objType = objMapHandler.getObjType(anyObj);
		if (validateAllIDSElems(anyObj)) {
			String path = objMapHandler.getXPathByObj(anyObj);
			String addrUnit = path.concat("/config/addressunit");
			List addrUnitList = objMapHandler.getXPathResults(addrUnit);

			// fall back to the top object's configuration
			if (addrUnitList == null || addrUnitList.size() <= 0) {
				IdsTemplate topObj = get_top_impl();
				path = objMapHandler.getXPathByObj(topObj);
				addrUnit = path.concat("/config/addressunit");
				addrUnitList = objMapHandler.getXPathResults(addrUnit);
			}
			if (addrUnitList != null && addrUnitList.size() > 0) {
				Element unit = (Element) addrUnitList.get(0);
				result = unit.getTextTrim();
			}
			;

			return result;
		} else {
			throw new IDSIlleagalOperationException();
		}
	}

	/**
	 * Same two-step lookup as get_unit_impl, for config/regwidth: the object's own value first,
	 * then the top object's, otherwise "".
	 */
	public String get_reg_width_impl(IdsTemplate anyObj) throws IDSNullArgumentException, IDSIlleagalOperationException {
		if (objMapHandler.isObjectNull(anyObj)) {
			throw new IDSNullArgumentException();
		}
		String result = "";
		IDSElems objType = objMapHandler.getObjType(anyObj);
		if (validateAllIDSElems(anyObj)) {
			String path = objMapHandler.getXPathByObj(anyObj);
			String width = path.concat("/config/regwidth");
			List widthList = objMapHandler.getXPathResults(width);

			// fall back to the top object's configuration
			if (widthList == null || widthList.size() <= 0) {
				IdsTemplate topObj = get_top_impl();
				path = objMapHandler.getXPathByObj(topObj);
				width = path.concat("/config/regwidth");
				widthList = objMapHandler.getXPathResults(width);
			}
			if (widthList != null && widthList.size() > 0) {
				Element unit = (Element) widthList.get(0);
				result = unit.getTextTrim();
			}
			;

			return result;
		} else {
			throw new IDSIlleagalOperationException();
		}
	}

	/**
	 * Same shape as get_defines_impl, for the list typed param: [name, text, doc], with only doc
	 * defaulting to "".
	 */
	public ArrayList<List> get_params_impl(IdsTemplate anyObj) throws IDSNullArgumentException, IDSIlleagalOperationException {
		if (objMapHandler.isObjectNull(anyObj)) {
			throw new IDSNullArgumentException();
		}
		ArrayList overall_result = new ArrayList();
		IDSElems objType = objMapHandler.getObjType(anyObj);
		if (objType != IDSElems.system && objType != IDSElems.board &&objType != IDSElems.chip && objType != IDSElems.block && objType != IDSElems.reggroup && objType != IDSElems.reg && objType != IDSElems.field && objType != IDSElems.mem) {
			throw new IDSIlleagalOperationException();
		}
		String path = objMapHandler.getXPathByObj(anyObj);
		String all_param_path = path.concat("/doc/list[@type='param']/value");
		List allParams = objMapHandler.getXPathResults(all_param_path);
		ArrayList res_param_list = new ArrayList();
		if (allParams != null) {
			ListIterator li = allParams.listIterator();
			while (li.hasNext()) {
				Element param_lst_val_elem = (Element) li.next();
				List param_varelem = new ArrayList();
				String paramVar = param_lst_val_elem.attributeValue("name");
				String paramVal = param_lst_val_elem.getText();
				String paramDesc = param_lst_val_elem.attributeValue("doc");
				if (paramDesc == null)
					paramDesc = "";
				param_varelem.add(paramVar);
				param_varelem.add(paramVal);
				param_varelem.add(paramDesc);
				res_param_list.add(param_varelem);
			}
		}
		return res_param_list;
	}

	/**
	 * Each busdomain gives [name, bus, addressUnit], all read as attributes. None is defaulted, so
	 * a missing attribute leaves null in that slot.
	 */
	public ArrayList<List> get_domains_impl(IdsTemplate anyObj) throws IDSNullArgumentException, IDSIlleagalOperationException {
		if (objMapHandler.isObjectNull(anyObj)) {
			throw new IDSNullArgumentException();
		}
		ArrayList overall_result = new ArrayList();
		IDSElems objType = objMapHandler.getObjType(anyObj);
		if (objType != IDSElems.system && objType != IDSElems.board &&objType != IDSElems.chip && objType != IDSElems.block && objType != IDSElems.reggroup && objType != IDSElems.reg && objType != IDSElems.field && objType != IDSElems.mem) {
			throw new IDSIlleagalOperationException();
		}
		String path = objMapHandler.getXPathByObj(anyObj);
		String all_busdomain_path = path.concat("/config/busdomains/busdomain");
		List allBusdomains = objMapHandler.getXPathResults(all_busdomain_path);
		ArrayList res_busdomain_list = new ArrayList();
		if (allBusdomains != null) {
			ListIterator li = allBusdomains.listIterator();
			while (li.hasNext()) {
				Element bisdomain_lst_val_elem = (Element) li.next();
				List busdomain_varelem = new ArrayList();
				String name = bisdomain_lst_val_elem.attributeValue("name");
				String bus = bisdomain_lst_val_elem.attributeValue("bus");
				String unit = bisdomain_lst_val_elem.attributeValue("addressUnit");
				busdomain_varelem.add(name);
				busdomain_varelem.add(bus);
				busdomain_varelem.add(unit);
				res_busdomain_list.add(busdomain_varelem);
			}
		}
		return res_busdomain_list;
	}

	/**
	 * Each variant gives [name, isselected, doc]. Here doc is the text of a doc child element, not
	 * an attribute. elementText returns null when that child is missing, which is then replaced by
	 * "".
	 */
	public ArrayList<List> get_variants_impl(IdsTemplate anyObj) throws IDSNullArgumentException, IDSIlleagalOperationException {
		if (objMapHandler.isObjectNull(anyObj))
			throw new IDSNullArgumentException();
		ArrayList overall_result = new ArrayList();
		IDSElems objType = objMapHandler.getObjType(anyObj);
		if (objType != IDSElems.system && objType != IDSElems.board &&objType != IDSElems.chip && objType != IDSElems.block && objType != IDSElems.reggroup && objType != IDSElems.reg && objType != IDSElems.field && objType != IDSElems.mem) {
			throw new IDSIlleagalOperationException();
		}
		String path = objMapHandler.getXPathByObj(anyObj);
		String all_variant_path = path.concat("/config/variants/variant");
		List allVariants = objMapHandler.getXPathResults(all_variant_path);
		ArrayList res_variant_list = new ArrayList();
		if (allVariants != null) {
			ListIterator li = allVariants.listIterator();
			while (li.hasNext()) {
				Element param_lst_val_elem = (Element) li.next();
				List variant_varelem = new ArrayList();
				String variantVar = param_lst_val_elem.attributeValue("name");
				String variantVal = param_lst_val_elem.attributeValue("isselected");
				String variantDesc = param_lst_val_elem.elementText("doc");
				if (variantDesc == null)
					variantDesc = "";
				variant_varelem.add(variantVar);
				variant_varelem.add(variantVal);
				variant_varelem.add(variantDesc);
				res_variant_list.add(variant_varelem);
			}
		}
		return res_variant_list;
	}
	
	/**
	 * Returns the qualified names (prefix included) of the object's own attributes, skipping any
	 * listed in AttributeHandler.propExclusion. Values are not returned.
	 */
	public List<String> get_all_property_impl(IdsTemplate anyObj) throws IDSNullArgumentException, IDSIlleagalOperationException{
		if (objMapHandler.isObjectNull(anyObj)) {
			throw new IDSNullArgumentException();
		}
		IDSElems objtype = objMapHandler.getObjType(anyObj);

		String path = objMapHandler.getXPathByObj(anyObj);
		String all_props = path.concat("/@*");
		List all_prop_list = objMapHandler.getXPathResults(all_props);
		Attribute enumField = null;
		String f_mnemonic = "";
		List enum_f_obj = new ArrayList();
		ListIterator fI = all_prop_list.listIterator();
		while (fI.hasNext()) {
			enumField = (Attribute) fI.next();
			f_mnemonic = enumField.getQualifiedName();
			if(!AttributeHandler.propExclusion.contains(f_mnemonic)){
				enum_f_obj.add(f_mnemonic);}
		}
		return enum_f_obj;
	}

	/**
	 * Collects the object's enum lists and shapes them through getTclEnumList.
	 */
	public ArrayList<List> get_enums_impl(IdsTemplate anyObj) throws IDSNullArgumentException, IDSIlleagalOperationException {
		if (objMapHandler.isObjectNull(anyObj))
			throw new IDSNullArgumentException();
		IDSElems objType = objMapHandler.getObjType(anyObj);
		if (objType != IDSElems.system && objType != IDSElems.board &&objType != IDSElems.chip && objType != IDSElems.block && objType != IDSElems.reggroup && objType != IDSElems.reg && objType != IDSElems.field && objType != IDSElems.mem) {
			throw new IDSIlleagalOperationException();
		}
		String path = objMapHandler.getXPathByObj(anyObj);
		String all_enum_path = path.concat("/doc/list[@type='enum']");
		List allenum = objMapHandler.getXPathResults(all_enum_path);
		ArrayList resultenum_lst = getTclEnumList(allenum);
		return resultenum_lst;
	}

	public boolean is_null_impl(IdsTemplate anyObj) {
		return objMapHandler.isObjectNull(anyObj);
	}

	/**
	 * Non-register types raise IDSNullArgumentException here, not IDSIlleagalOperationException.
	 * An indirect_reg is searched for indirect_field children and a reg for field children. The
	 * results are not filtered by validateIDSElem.
	 */
	public List<IdsTemplate> get_fields_impl(IdsTemplate anyObj) throws IDSNullArgumentException {
		if (objMapHandler.isObjectNull(anyObj)) {
			throw new IDSNullArgumentException();
		}
		List result = new ArrayList<IdsTemplate>();
		IDSElems objType = objMapHandler.getObjType(anyObj);
		if (objType != IDSElems.reg && objType != IDSElems.indirect_reg) {
			throw new IDSNullArgumentException();
		}

		String path = objMapHandler.getXPathByObj(anyObj);
		if(objType == IDSElems.indirect_reg)
			path = path.concat("/indirect_field");
		else
			path = path.concat("/field");

		XPath childPath = DocumentHelper.createXPath(path);
		List nodeLst = childPath.selectNodes(_DOM);
		ListIterator nodeIter = nodeLst.listIterator();
		while (nodeIter.hasNext()) {
			Element elem = (Element) nodeIter.next();
			String xpath = elem.getUniquePath();
			IdsTemplate obj = objMapHandler.getObjByXPath(xpath);
			result.add(obj);
		}
		return result;
	}

	/**
	 * Returns a handle for the field's default child (indirect_default for an indirect_field), or
	 * NULLOBJ when there is none.
	 */
	public IdsTemplate get_field_default_impl(IdsTemplate anyObj) throws IDSNullArgumentException {
		if (objMapHandler.isObjectNull(anyObj)) {
			throw new IDSNullArgumentException();
		}
		IDSElems objType = objMapHandler.getObjType(anyObj);
		if (objType != IDSElems.field && objType != IDSElems.indirect_field) {
			throw new IDSNullArgumentException();
		}

		
		String path = objMapHandler.getXPathByObj(anyObj);
		if(objType == IDSElems.indirect_field)
			path = path.concat("/indirect_default");
		else
			path = path.concat("/default");

		XPath childPath = DocumentHelper.createXPath(path);
		Element elem = (Element) childPath.selectSingleNode(_DOM);
		if (elem == null) {
			return NULLOBJ;
		}
		String xpath = elem.getUniquePath();
		IdsTemplate obj = objMapHandler.getObjByXPath(xpath);
			
		return obj;
	}

	/**
	 * Yields the enum constant's name, for example "reggroup".
	 */
	public String get_type_impl(IdsTemplate anyObj) throws IDSNullArgumentException {
		if (is_null_impl(anyObj)) {
			throw new IDSNullArgumentException();
		}
		return (objMapHandler.getObjType(anyObj)).name();
	}

	public List<String> get_default_value_enum_impl(IdsTemplate field_obj) throws IDSNullArgumentException {
		if (is_null_impl(field_obj) || objMapHandler.getObjType(field_obj) != IDSElems.field) {
			throw new IDSNullArgumentException();
		}
		String objPath = objMapHandler.getXPathByObj(field_obj);
		String default_enum_ref_path = objPath.concat("/default/@ref");
		String enum_ref = objMapHandler.getXPathValue(default_enum_ref_path);
		String enum_path = "";
		if (enum_ref == null) {
			enum_path = objPath + "/doc/list[@type='enum']";
		} else {
			enum_path = objPath + "/ancestor-or-self::node()/doc/list[@type='enum'][@name=" + toXPathLiteral(enum_ref) + "]";
		}
		List allenum = objMapHandler.getXPathResults(enum_path);
		ArrayList resultenum_lst = getTclEnumList(allenum);
		return resultenum_lst;
	}

	/**
	 * Each list becomes [name, [[mnemonic, value, doc], ...]]. An unnamed list takes its
	 * grandparent's name plus "_e". For example, a list under doc under field name="mode" becomes
	 * "mode_e". If the grandparent has no name either, the string concatenation gives "null_e".
	 * When the value query returns null, the entry holds only the name.
	 */
	private ArrayList getTclEnumList(List allenum) {
		ArrayList resultenum_lst = new ArrayList();
		if (allenum != null) {
			ListIterator li = allenum.listIterator();
			while (li.hasNext()) {
				Element enum_lst_elem = (Element) li.next();
				String enumName = enum_lst_elem.attributeValue("name");
				if (enumName == null || enumName.trim().equals("")) {
					enumName = enum_lst_elem.getParent().getParent().attributeValue("name");
					enumName = enumName + "_e";
				}

				ArrayList enum_obj = new ArrayList();
				enum_obj.add(enumName);
				List enum_fields_obj = new ArrayList();
				List enum_fields = objMapHandler.getXPathResults(enum_lst_elem.getUniquePath() + "/value");

				if (enum_fields != null) {
					ListIterator fI = enum_fields.listIterator();
					while (fI.hasNext()) {
						Element enumField = (Element) fI.next();
						List enum_f_obj = new ArrayList();
						String f_mnemonic = enumField.attributeValue("name");
						String f_val = enumField.getText();
						String f_desc = enumField.attributeValue("doc");
						if (f_desc == null)
							f_desc = "";
						enum_f_obj.add(f_mnemonic);
						enum_f_obj.add(f_val);
						enum_f_obj.add(f_desc);
						enum_fields_obj.add(enum_f_obj);
					}
					enum_obj.add(enum_fields_obj);
				}
				resultenum_lst.add(enum_obj);
			}
		}
		return resultenum_lst;
	}

	/**
	 * Returns ["min X", "max Y"] only when both trimmed bounds are present and non-empty. For
	 * example, min " 0 " and max "15" give ["min 0", "max 15"]. If either bound is missing, the
	 * list is empty.
	 */
	public List get_value_constraint_impl(IdsTemplate field_obj) throws IDSNullArgumentException {
		if (is_null_impl(field_obj) || objMapHandler.getObjType(field_obj) != IDSElems.field) {
			throw new IDSNullArgumentException();
		}
		String objPath = objMapHandler.getXPathByObj(field_obj);
		String cons_path = objPath.concat("/constraint");
		List enumvalLst = objMapHandler.getXPathResults(cons_path);
		List cons_pair = new ArrayList();
		String pair = "";

		if (enumvalLst != null) {

			String minval_path = objPath.concat("/constraint/value/min");
			String minval = objMapHandler.getXPathValue(minval_path);
			String maxval_path = objPath.concat("/constraint/value/max");
			String maxval = objMapHandler.getXPathValue(maxval_path);

			String minHolder = "";
			String maxHolder = "";

			boolean minDone = false, maxDone = false;

			if (minval != null && !minval.equalsIgnoreCase("")) {
				minval = minval.trim();
				minHolder = "min ".concat(minval);
				minDone = true;
			}
			if (maxval != null && !maxval.equalsIgnoreCase("")) {
				maxval = maxval.trim();
				maxHolder = "max ".concat(maxval);
				maxDone = true;
			}

			if (minDone && maxDone) {
				cons_pair.add(minHolder);
				cons_pair.add(maxHolder);
			}
		}

		return cons_pair;
	}

	// Quotes a value as an XPath string literal, using concat() when it holds both quote kinds.
	private String toXPathLiteral(String value) {
		if (value.indexOf('\'') < 0) {
			return "'" + value + "'";
		}
		if (value.indexOf('"') < 0) {
			return "\"" + value + "\"";
		}
		// Each single quote closes the current literal, inserts a double-quoted quote, and
		// reopens. For example, a'b"c becomes concat('a',"'",'b"c').
		return "concat('" + value.replace("'", "',\"'\",'") + "')";
	}

	private String convertHierNameToXPath(String hier_obj_name) {
		String res = null;
		if (hier_obj_name != null) {
			String[] elems = hier_obj_name.split("/");
			for (String e : elems) {
				if (e != null && !e.trim().equals("")) {
					String xpElem = "/node()[@name=" + toXPathLiteral(e) + "]";
					if (res == null) {
						res = "";
					}
					res = res + xpElem;
				}
			}
		}
		return res;
	}

	/**
	 * A name that yields no XPath returns NULLOBJ without throwing. Otherwise the handle comes
	 * from whatever the XPath resolves to.
	 */
	public IdsTemplate get_object_by_name_impl(String hier_object_name) {
		IdsTemplate required_obj = NULLOBJ;
		String eqXPath = convertHierNameToXPath(hier_object_name);
		if (eqXPath != null) {
			required_obj = objMapHandler.getObjByXPath(eqXPath);
		}
		return required_obj;
	}

	/**
	 * The id is the object's XPath itself, so two handles share an id exactly when is_equal_impl
	 * would match them, apart from letter case.
	 */
	public String get_id_impl(IdsTemplate anyObj) throws IDSNullArgumentException {
		if (is_null_impl(anyObj)) {
			throw new IDSNullArgumentException();
		}
		return objMapHandler.getXPathByObj(anyObj);
	}

	/**
	 * A non-IdsTemplate obj is ignored, and an empty separator becomes "_". Starting at the
	 * object, the walk records each level's name attribute and strips the last "/step" with the
	 * regex, stopping before the reference path or when the path is empty. For example,
	 * "/system/board/chip" with reference "/system" collects chip and then board, and the reversed
	 * list joins to "board_chip" (using the name attributes). A reference that is never reached
	 * throws IDSArgumentHasNoEffectException.
	 */
	public String get_unique_name_impl(IdsTemplate anyObj, Object obj, String separator) throws IDSNullArgumentException, IDSArgumentHasNoEffectException {
		if (is_null_impl(anyObj))
			throw new IDSNullArgumentException();
		IdsTemplate refObj = null;
		if (obj instanceof IdsTemplate) {
			refObj = (IdsTemplate) obj;
			if (is_null_impl(refObj)) {
				throw new IDSNullArgumentException();
			}
		}

		String sepraString = "_";
		if (!separator.equalsIgnoreCase(""))
			sepraString = separator;

		String uniq_name = "";
		String objPath = objMapHandler.getXPathByObj(anyObj);
		String refObjPath = "";
		if (refObj != null) {
			refObjPath = objMapHandler.getXPathByObj(refObj);
		}
		List namelst = new ArrayList();
		boolean refObjMatch = false;

		// walk up the path, collecting names until the reference object is reached
		while (objPath.length() > 0) {
			if (objPath.equals(refObjPath)) {
				refObjMatch = true;
				break;
			}
			String elemname = objMapHandler.getXPathValue(objPath + "/@name");
			namelst.add(elemname);
			objPath = objPath.replaceAll("/[^/]+$", "");
		}

		if(!refObjPath.equalsIgnoreCase("") && !refObjMatch)
			throw new IDSArgumentHasNoEffectException();

		ListIterator iter = namelst.listIterator(namelst.size());
		while (iter.hasPrevious()) {
			String nameElem = (String) iter.previous();
			if (uniq_name.equalsIgnoreCase("")) {
				uniq_name = uniq_name.concat(nameElem);
			} else {
				uniq_name = uniq_name.concat(sepraString).concat(nameElem);
			}
		}
		return uniq_name;
	}

	/**
	 * A non-blank key gives a one-element list with that entry's value. A blank or whitespace-only
	 * key returns everything from confHandler.asList().
	 */
	public List<List> get_config_impl(String confElem) {
		List confList = new ArrayList();
		if (!confElem.trim().equalsIgnoreCase("")) {
			confList.add(confHandler.getConfElemValue(confElem));
		} else {
			confList = confHandler.asList();
		}
		return confList;
	}

	/**
	 * The group's children are appended once per repetition given by its count attribute. For
	 * example, count 2 with children r0 and g1 (g1 holding r2) gives [r0, r2, r0, r2] when
	 * recursive, or [r0, g1, r0, g1] when not. Nested groups apply their own count. Other child
	 * kinds are added as handles unchanged.
	 */
	public List get_flat_regGroup_impl(IdsTemplate regGroupObj, boolean recursive) throws IDSNullArgumentException, IDSIlleagalOperationException {
		if (objMapHandler.isObjectNull(regGroupObj)) 
			throw new IDSNullArgumentException();
		IDSElems objType = objMapHandler.getObjType(regGroupObj);
		if (objType != IDSElems.reggroup) {
			throw new IDSIlleagalOperationException();
		}
		List<IdsTemplate> res = new ArrayList<IdsTemplate>();
		String SectionPath = objMapHandler.getXPathByObj(regGroupObj);
		XPath repPath = DocumentHelper.createXPath(SectionPath + "/@count");
		String repCount = objMapHandler.getXPathValue(repPath);
		if (repCount == null || repCount.equalsIgnoreCase("")) {
			repCount = "1"; // a missing count means a single repetition
		}
		// A count that is not a decimal integer raises NumberFormatException. A count of 0 or less
		// skips the loop and returns an empty list.
		long repCountL = Long.parseLong(repCount);
		for (int repeat_level = 1; repeat_level <= repCountL; repeat_level++) {
			
			// The child list is fetched again on every repetition, so each pass produces the same
			// handles in the same order.
			ArrayList reg_n_regGrps = this.get_objects_impl(regGroupObj);
			ListIterator elems = reg_n_regGrps.listIterator();
			while (elems.hasNext()) {
				IdsTemplate child = (IdsTemplate) elems.next();
				if (objMapHandler.getObjType(child) == IDSElems.reg) {
					res.add(child);
				} else {
					if (recursive && objMapHandler.getObjType(child) == IDSElems.reggroup) {
						List<IdsTemplate> allRegs = get_flat_regGroup_impl(child, true);
						res.addAll(allRegs);
					} else {
						res.add(child);
					}
				}
		
			}
		}
		return res;
	}

	/**
	 * Excludes field and indirect_field, and accepts emptyspace only while velocityCall is set.
	 */
	private boolean validateIDSElem(IdsTemplate anyObj) {
		IDSElems objType = objMapHandler.getObjType(anyObj);
		return (objType == IDSElems.system || objType == IDSElems.board || objType == IDSElems.chip || objType == IDSElems.block
				|| objType == IDSElems.reg || objType == IDSElems.reggroup || objType == IDSElems.mem
				|| objType == IDSElems.indirect_reggroup || objType == IDSElems.indirect_reg || objType == IDSElems.indirect_mem
				|| (objType == IDSElems.emptyspace && velocityCall));
	}

	/**
	 * Accepts every IDSElems constant except emptyspace, which still needs velocityCall.
	 */
	private boolean validateAllIDSElems(IdsTemplate anyObj) {
		IDSElems objType = objMapHandler.getObjType(anyObj);
		return (objType == IDSElems.system || objType == IDSElems.board || objType == IDSElems.chip || objType == IDSElems.block
				|| objType == IDSElems.reg || objType == IDSElems.reggroup || objType == IDSElems.mem
				|| objType == IDSElems.field
				|| objType == IDSElems.indirect_reggroup || objType == IDSElems.indirect_field|| objType == IDSElems.indirect_reg || objType == IDSElems.indirect_mem
				|| (objType == IDSElems.emptyspace && velocityCall));
	}
}
