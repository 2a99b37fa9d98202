/*
 * Checks a Velocity template, before it is merged, for calls on the ids reference that name no
 * known method. validateTemplate reads the file line by line and pulls out each name written after
 * ids. with a regular expression. It then asks isMethodExists whether that name appears in
 * TEMPLATE_METHODS_NAMELIST, which the static block fills once when the class loads.
 */
package us.sollevo.velocity;

import edu.emory.mathcs.backport.java.util.Collections;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator 
{
	//returns true if exists else false
	public static boolean isMethodExists(String funName)
	{
		// Linear scan using exact, case-sensitive equals; a null funName matches nothing and gives
		// false.
		boolean b=false;
			for(String methodName:TEMPLATE_METHODS_NAMELIST)
			{
				if(methodName.equals(funName))
				{
					
					b=true;
					break;
				}
			}
		
		return b;
	}
	
	
	public List<String> validateTemplate(File file) throws FileNotFoundException, IOException
	{
		//Reading the template file
		BufferedReader bf= new BufferedReader(new FileReader(file));
		String line;
		List<String> errorList=new ArrayList<String>();
		
		// Starts at 1 and rises after every line, so each message gives the line number as an
		// editor shows it.
		int lineNum=1;
		
		try
		{
		while((line=bf.readLine())!=null)
		{
			//Regular Expression
			String regex="\\$!?\\{?ids\\.(\\w+)";
			Pattern p=Pattern.compile(regex);
			Matcher m = p.matcher(line);
			
			// Loops on find so that every call on a line is checked, not just the first.
			while(m.find()==true)
			{
				String funName=m.group(1);
				
				boolean isAvailable=isMethodExists(funName);
				
				if(isAvailable==false)
				{
					String ERROR="ERROR-C : line "+lineNum+" Method "+funName+"( ) not found ";
					
					// Inserting at index 0 puts later findings first, so the list runs from the
					// last bad line back to the first; an empty list means no unknown names were
					// found.
					errorList.add(0, ERROR);
				}
				
				
			}
			lineNum++;
		}
		}
		finally
		{
			bf.close();
		}
		
		return errorList;
	}
	
	
	
	
	/**
	 * Holds the snake_case names a template may call on ids. A name missing from this list fails
	 * validation even if the template object has such a method.
	 */
	static final List<String> TEMPLATE_METHODS_NAMELIST = new ArrayList<String>();
	static 
	{
		TEMPLATE_METHODS_NAMELIST.add("get_ids_version");
		TEMPLATE_METHODS_NAMELIST.add("get_velocity_api_version");
		TEMPLATE_METHODS_NAMELIST.add("get_system");
		TEMPLATE_METHODS_NAMELIST.add("get_board");
		TEMPLATE_METHODS_NAMELIST.add("get_chip");
		TEMPLATE_METHODS_NAMELIST.add("get_block");
		TEMPLATE_METHODS_NAMELIST.add("get_fields");
		TEMPLATE_METHODS_NAMELIST.add("get_field_default");
		TEMPLATE_METHODS_NAMELIST.add("get_objects");
		TEMPLATE_METHODS_NAMELIST.add("get_object_by_name");
		TEMPLATE_METHODS_NAMELIST.add("get_top");
		
		TEMPLATE_METHODS_NAMELIST.add("get_prop");
		TEMPLATE_METHODS_NAMELIST.add("get_parent");
		TEMPLATE_METHODS_NAMELIST.add("get_type");
		TEMPLATE_METHODS_NAMELIST.add("get_enums");
		TEMPLATE_METHODS_NAMELIST.add("get_defines");
		TEMPLATE_METHODS_NAMELIST.add("get_params");
		TEMPLATE_METHODS_NAMELIST.add("get_variants");
		TEMPLATE_METHODS_NAMELIST.add("get_default_value_enum");
		TEMPLATE_METHODS_NAMELIST.add("get_value_constraint");
		TEMPLATE_METHODS_NAMELIST.add("get_unique_name");
		TEMPLATE_METHODS_NAMELIST.add("get_reg_width");
		
		TEMPLATE_METHODS_NAMELIST.add("get_unit");
		TEMPLATE_METHODS_NAMELIST.add("get_domains");
		TEMPLATE_METHODS_NAMELIST.add("get_id");
		TEMPLATE_METHODS_NAMELIST.add("is_equal");
		TEMPLATE_METHODS_NAMELIST.add("get_username");
		TEMPLATE_METHODS_NAMELIST.add("is_null");
		TEMPLATE_METHODS_NAMELIST.add("get_all_props");
		TEMPLATE_METHODS_NAMELIST.add("get_offset_value");
		TEMPLATE_METHODS_NAMELIST.add("set_data");
		
		Collections.unmodifiableList(TEMPLATE_METHODS_NAMELIST);
		
	}
	
}
