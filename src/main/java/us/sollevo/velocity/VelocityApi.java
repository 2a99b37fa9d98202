/*
 * Serves as the object that templates call as ids. Most public methods forward to the matching
 * IDSDomImpl_Velo query, catch any exception, report it on standard error through isError, and
 * return a fallback value instead of throwing. Because of this, one failing call does not stop a
 * merge. The fallbacks are null for most objects and lists, an empty list for get_all_props, 0 for
 * ints, false for booleans, and a single space for get_prop and get_type. get_prop and
 * get_offset_value add logic of their own, while get_username and set_data do not touch the
 * document at all.
 */
package us.sollevo.velocity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;

import us.sollevo.ids.tcl.core.IdsTemplate;

public class VelocityApi 
{

	/**
	 * Stays null if construction fails. Every later call then throws NullPointerException inside
	 * its own try, which is caught and reported, so each method returns its fallback.
	 */
	IDSDomImpl_Velo obj;
	
	public VelocityApi(Document dom)
	{
		
		try
		{
			obj=new IDSDomImpl_Velo(dom);
			
		}
		catch(Exception e)
		{
			
			// Index 1 of the current stack trace is normally the running method, so for the
			// constructor the reported name is <init>.
			String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
			
			isError(method_name, e);
		}
		
	}
	
	public String get_ids_version()
	{
		String str=null;
		
		try
		{
			str=obj.getIdsVersion();
		}
		catch(Exception e)
		{
			String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
			
			isError(method_name, e);
		}
		
		return str;
		
	}
	
	public String get_velocity_api_version()
	{
		String str=null;
		
		try
		{
			str=obj.getVelocityApiVersion();
		}
		catch(Exception e)
		{
			String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
			
			isError(method_name, e);
		}
		
		return str;
		
	}
	
	//get_system
	public IdsTemplate get_system(IdsTemplate ids)
	{
		
		IdsTemplate idst=null;
		try
		{
			idst=obj.getSystem(ids);
		}
		catch(Exception e)
		{
			
			String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
			
			isError(method_name, e);
		}
		return idst;
	}
	
	
	//get_board
	public IdsTemplate get_board(IdsTemplate ids)
	{
		
		IdsTemplate idst=null;
		try
		{
			idst=obj.getBoard(ids);
		}
		catch(Exception e)
		{
			String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
			
			isError(method_name, e);
		}
		return idst;
		
	}
	
	//get_chip
	public IdsTemplate get_chip(IdsTemplate ids)
	{
		
		IdsTemplate idst=null;
		try
		{
			idst=obj.getChip(ids);
		}
		catch(Exception e)
		{
			
			String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
			
			isError(method_name, e);
		}
		return idst;
	}
	
	//get_block
	public IdsTemplate get_block(IdsTemplate ids)
	{
		
		IdsTemplate idst=null;
		try
		{
			idst=obj.getBlock(ids);
		}
		catch(Exception e)
		{
			
			String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
			
			isError(method_name, e);
		}
		return idst;
	}
	
	//get_fields
	public List<IdsTemplate> get_fields(IdsTemplate ids)
	{
		
		List<IdsTemplate> idsList=null;
		try
		{
			idsList=obj.getFields(ids);
			
		}
		catch(Exception e)
		{
			
			String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
			
			isError(method_name, e);
		}
		return idsList;
		
	}

	//get_field_default
		public IdsTemplate get_field_default(IdsTemplate ids)
		{
			
			IdsTemplate idsList=null;
			try
			{
				idsList=obj.getFieldDefault(ids);
				
			}
			catch(Exception e)
			{
				
				String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
				
				isError(method_name, e);
			}
			return idsList;
			
		}
		
	//get_objects
	public ArrayList<IdsTemplate> get_objects(IdsTemplate ids)
	{
		
		ArrayList<IdsTemplate> idsList=null;
		try
		{
			idsList=obj.getObjects(ids);
			
		}
		catch(Exception e)
		{
			
			String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
			
			isError(method_name, e);
		}
		return idsList;
		
	}
	
	
	//get_object_by_name
	public IdsTemplate get_object_by_name(String hier_object_name)
	{
		
		IdsTemplate idst=null;
		try
		{
			idst=obj.getObjectByName(hier_object_name);
		}
		catch(Exception e)
		{
			
			String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
			
			isError(method_name, e);
		}
		return idst;
	}
	
	//get_top
	public IdsTemplate get_top()
	{
		
		IdsTemplate idst=null;
		try
		{
			idst=obj.getTop();
		}
		catch(Exception e)
		{
			
			String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
			
			isError(method_name, e);
		}
		
		return idst;
	}

	
	
		//get_prop
		public String  get_prop(IdsTemplate ids,String name)
		{
			
			// Starts as a single space and is replaced only by a non-null property value, so the
			// result is never null. A null object, a missing property and a failure all give " ".
			String str=" ";
			try
			{
				// Checked first, so a null object is reported on standard output and skipped
				// rather than passed to getProp.
				if(obj.isNull(ids))
				{
					System.out.println("get_prop object is NULL");
				}
				else
				{
					str=obj.getProp(ids,name);
					if(str==null)
						str=" ";
				}
				
			}
			catch(Exception e)
			{
				String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
				
				isError(method_name, e);
			}
			
			return str;
		}
	
		
		//get_all_props
		public List get_all_props(IdsTemplate ids) throws Exception
		{
			
			// On success the list holds one element, the map from getAllProps; on failure it comes
			// back empty because the add is skipped.
			List list=new ArrayList();
			
			Map map=new HashMap();
			
			try
			{
				map=obj.getAllProps(ids);
				list.add(map);
			}
			catch(Exception e)
			{
				
				String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
				
				isError(method_name, e);
			}
			
			return list;
		}
		
		//get_parent
		public IdsTemplate  get_parent(IdsTemplate anyObj)
		{
			
			IdsTemplate idst=null;
			try
			{
				idst=obj.getParent(anyObj);
			}
			catch(Exception e)
			{
				
				String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
				
				isError(method_name, e);
			}
			
			return idst;
		}
	
		
		//get_type
	public String get_type(IdsTemplate anyObj)
	{
		
		// A null type becomes a single space, as in get_prop, so a template can print the result
		// without a null check.
		String str=" ";
		try
		{
			str=obj.getType(anyObj);
			if(str==null)
				str=" ";
		}
		catch(Exception e)
		{
			String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
			
			isError(method_name, e);
		}
		
		return str;
	}
	
	//get_enums
	public ArrayList<List> get_enums(IdsTemplate anyObj)
	{
		
		ArrayList<List> al=null;
		try
		{
			al=obj.getEnums(anyObj);
		}
		catch(Exception e)
		{
			String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
			
			isError(method_name, e);
		}
		
		return al;
	}
	
	//get_defines
	public ArrayList<List> get_defines(IdsTemplate anyObj)
	{
		
		ArrayList<List> al=null;
		try
		{
			al=obj.getDefines(anyObj);
		}
		catch(Exception e)
		{
			
		
			String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
			
			isError(method_name, e);
		}
		
		return al;
	}
	
	//get_params
	public ArrayList<List> get_params(IdsTemplate anyObj)
	{
		
		ArrayList<List> al=null;
		try
		{
			al=obj.getParams(anyObj);
		}
		catch(Exception e)
		{
			
			String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
			
			isError(method_name, e);
		}
		
		return al;
	}
	
	//get_variants
	public ArrayList<List> get_variants(IdsTemplate anyObj)
	{
		
		ArrayList<List> al=null;
		try
		{
			al=obj.getVariants(anyObj);
		}
		catch(Exception e)
		{
			
			String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
			
			isError(method_name, e);
		}
		
		return al;
	}
	
	//get_default_value_enum
	public List<String> get_default_value_enum(IdsTemplate field_obj)
	{
		
		List<String> al=null;
		try
		{
			al=obj.getDefaultEnumValue(field_obj);
		}
		catch(Exception e)
		{
			
			String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
			
			isError(method_name, e);
		}
		
		return al;
	}
	
	
	//get_value_constraint
	public List get_value_constraint(IdsTemplate field_obj)
	{
		
		List list=null;
		try
		{
			list=obj.getValueConstraint(field_obj);
		}
		catch(Exception e)
		{
			
			String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
			
			isError(method_name, e);
		}
		
		return list;
	}
	
	//get_unique_name
	
	public String get_unique_name(IdsTemplate anyObj,Object obj1,String separator)
	{
		
		String str=null;
		try
		{
			str=obj.getUniqueName(anyObj,obj1,separator);
		}
		catch(Exception e)
		{
			String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
			
			isError(method_name, e);
		}
		
		return str;
	}
	
	//get_reg_width
	public int get_reg_width(IdsTemplate anyObj)
	{
		
		int reg_width=0;
		try
		{
			// A width the explorer gives as non-numeric text throws inside getRegWidth and ends up
			// here, returning 0 just like a missing width.
			reg_width=obj.getRegWidth(anyObj);
		}
		catch(Exception e)
		{
			String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
			
			isError(method_name, e);
		}
		
		return reg_width;
	}
	
	//get_unit
	public String get_unit(IdsTemplate anyObj)
	{
		
		String str=null;
		try
		{
			str=obj.getUnit(anyObj);
		}
		catch(Exception e)
		{
			
			String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
			
			isError(method_name, e);
		}
		
		return str;
	}
	
	//get_domains
	public ArrayList<List> get_domains(IdsTemplate anyObj)
	{
		
		ArrayList<List> al=null;
		try
		{
			al=obj.getDomains(anyObj);
		}
		catch(Exception e)
		{
			
			String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
			
			isError(method_name, e);
		}
		
		return al;
	}
	
	//get_id
		public String get_id(IdsTemplate anyObj)
		{
			
			String str=null;
			try
			{
				str=obj.getId(anyObj);
			}
			catch(Exception e)
			{
				
				String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
				
				isError(method_name, e);
			}
			
			return str;
		}
		
		
		//is_equal
		public boolean is_equal(IdsTemplate anyObj1,IdsTemplate anyObj2)
		{
			
			// Stays false when the comparison throws, so an error reads the same as two unequal
			// objects.
			boolean b=false;
			
			try
			{
				b=obj.isEqual(anyObj1,anyObj2);
				
			}
			catch(Exception e)
			{
				
				String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
				
				isError(method_name, e);
			}
			
			return b;
		}
		
		//is_null
		public boolean is_null(IdsTemplate anyObj)
		{
			
			// A failure returns false, which a template will read as a non-null object.
			boolean b=false;
			
			try
			{
				b=obj.isNull(anyObj);
				
			}
			catch(Exception e)
			{
				
				
				String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
				
				isError(method_name, e);
			}
			
			return b;
		}
		
		
		//get_username
		public String get_username()
		{
			
			String str=" ";
			
			 // Returns the JVM's user.name system property, or null if that property is not set.
			 str=System.getProperty("user.name");
			
			
			return str;
		}
		
		
		//get offset
		
		public int get_offset_value(IdsTemplate ids) throws Exception
		{
			
			String str=null;
			
			int v=0;
			
			try
			{
				// get_prop never returns null, so contains is reached safely. A missing offset
				// comes back as " ", which has no colon and counts as 1.
				str=get_prop(ids, "offset");
				
				if(str.contains(":"))
				{
					String[] parts=str.split(":");
					
					int v0=Integer.parseInt(parts[0]);
					int v1=Integer.parseInt(parts[1]);
					
					// Treats the offset as a high:low range and counts its positions: "7:4" gives
					// 7 - 4 + 1 = 4, and "3:3" gives 1. A part that is not a number throws, and so
					// does text such as "7:", whose split leaves one part; in both cases the
					// method returns 0.
					v=v0-v1+1;
				}
				else
					v=1;
				
			}
			catch(Exception e)
			{
				
				String method_name=Thread.currentThread().getStackTrace()[1].getMethodName();
				
				isError(method_name, e);
			}
			
			return v;
		}
		
		

		/**
		 * Static, so text passed to set_data from any VelocityApi instance builds up in one buffer
		 * for as long as the class is loaded.
		 */
		static StringBuffer sf=new StringBuffer();
		
		
		public void set_data(String str)
		{
			// Echoes each piece to standard output before appending it.
			System.out.println("coming data "+str);
			
			  sf.append(str);
			
		}




	/**
	 * Only prints the method name and the exception's toString to standard error. The caller still
	 * returns its fallback, so the template itself sees no failure.
	 */
	private void isError(String method_name,Exception e)
	{
		
		
		System.err.println("Error Occured in "+method_name+" :-\n"+e);
	}
	
	
}
