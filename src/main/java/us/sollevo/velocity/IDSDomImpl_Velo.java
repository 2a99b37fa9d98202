/*
 * Adapts a dom4j Document for template use by handing it to a DomExploreImpl and exposing that
 * explorer's queries under camel-case names. Almost every public method passes its arguments
 * straight to one explorer method and returns the result unchanged, so the explorer holds all
 * state built from the document. getVelocityApiVersion and getRegWidth are the exceptions: the
 * first answers from a constant and the second converts text to an int. Construction must succeed
 * before any query, since every other call goes through the one explorer field.
 */
package us.sollevo.velocity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;

import us.sollevo.ids.tcl.DomExploreImpl;
import us.sollevo.ids.tcl.core.IdsTemplate;

public class IDSDomImpl_Velo 
{

	DomExploreImpl obj;
	/**
	 * Returned as is by getVelocityApiVersion; it is not read from the document.
	 */
	final static String VERSION="1.7";
	
	public IDSDomImpl_Velo(Document d) throws Exception
	{
	
		obj= new DomExploreImpl(d);
		// Set right after the explorer is built and before any query can reach it, so every later
		// call runs with the velocity-call flag on.
		obj.setVelocityCall(true);
		
	}
	
	public String getIdsVersion() throws Exception
	{
		return obj.get_ids_version_impl();
	}
	
	
	public String getVelocityApiVersion() throws Exception
	{
		return VERSION;
	}
	
	public IdsTemplate getSystem(IdsTemplate ids) throws Exception
	{
		return obj.get_system_impl(ids);
	}
	
	public IdsTemplate getBoard(IdsTemplate ids) throws Exception
	{
		return obj.get_board_impl(ids);
	}
	
	public IdsTemplate getChip(IdsTemplate ids) throws Exception
	{
		return obj.get_chip_impl(ids);
	}
	
	public IdsTemplate getBlock(IdsTemplate ids) throws Exception
	{
		return obj.get_block_impl(ids);
	}
	
	public List<IdsTemplate> getFields(IdsTemplate ids) throws Exception
	{
		return obj.get_fields_impl(ids);
	}

	public IdsTemplate getFieldDefault(IdsTemplate ids) throws Exception
	{
		return obj.get_field_default_impl(ids);
	}
	
	public ArrayList<IdsTemplate> getObjects(IdsTemplate ids) throws Exception
	{
		return obj.get_objects_impl(ids);
	}
	
	public IdsTemplate getObjectByName(String hier_object_name) throws Exception
	{
		return obj.get_object_by_name_impl(hier_object_name);
	}
	
	public IdsTemplate getTop() throws Exception
	{
		return obj.get_top_impl();
	}
	
	public String getProp(IdsTemplate ids,String name) throws Exception
	{
		return obj.get_property_impl(ids, name);
		
	}
	
	/**
	 * The raw Map is passed back exactly as the explorer returns it; its key and value types are
	 * not fixed here.
	 */
	public Map getAllProps(IdsTemplate ids) throws Exception
	{
		return obj.get_Allproperty_impl(ids);
	}
	
	public IdsTemplate getParent(IdsTemplate anyObj) throws Exception
	{
		return obj.get_parent_impl(anyObj);
	}
	
	public String getType(IdsTemplate anyObj) throws Exception
	{
		return obj.get_type_impl(anyObj);
	}
	
	public ArrayList<List> getEnums(IdsTemplate anyObj) throws Exception
	{
		return obj.get_enums_impl(anyObj);
	}
	
	public ArrayList<List> getDefines(IdsTemplate anyObj) throws Exception
	{
		return obj.get_defines_impl(anyObj); 
	}
	
	public ArrayList<List> getParams(IdsTemplate anyObj) throws Exception
	{
		return obj.get_params_impl(anyObj);
	}
	
	public ArrayList<List> getVariants(IdsTemplate anyObj) throws Exception
	{
		return obj.get_variants_impl(anyObj);
	}
	
	public List<String> getDefaultEnumValue(IdsTemplate field_obj) throws Exception
	{
		return obj.get_default_value_enum_impl(field_obj);
	}
	
	
	public List getValueConstraint(IdsTemplate field_obj) throws Exception
	{
		return obj.get_value_constraint_impl(field_obj);
	}
	
	/**
	 * obj1 is an untyped Object passed through unchanged, so the kinds of value it accepts are
	 * decided by the explorer.
	 */
	public String getUniqueName(IdsTemplate anyObj,Object obj1,String separator) throws Exception
	{
		return obj.get_unique_name_impl(anyObj,obj1 ,separator);
	}
	
	public int getRegWidth(IdsTemplate anyObj) throws Exception
	{
		// Reads the width as text and converts it. "32" gives 32, and a null result leaves the
		// default 0. Text that is not a whole number makes parseInt throw NumberFormatException
		// out of this method.
		String str=null;
		int reg_width=0;
		str=obj.get_reg_width_impl(anyObj);
		if(str!=null)
		 reg_width=Integer.parseInt(str);
		
		return reg_width;
	}
	
	public String getUnit(IdsTemplate anyObj) throws Exception
	{
		return obj.get_unit_impl(anyObj);
	}
	
	public ArrayList<List> getDomains(IdsTemplate anyObj) throws Exception
	{
		return obj.get_domains_impl(anyObj);
	}
	
	
	public String getId(IdsTemplate anyObj) throws Exception
	{
		return obj.get_id_impl(anyObj);
	}

	public boolean isEqual(IdsTemplate anyObj1,IdsTemplate anyObj2) throws Exception
	{
		return obj.is_equal_impl(anyObj1,anyObj2);
	}
	

	public boolean isNull(IdsTemplate anyObj) throws Exception
	{
		return obj.is_null_impl(anyObj);
		
	}

}
