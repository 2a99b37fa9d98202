/*
 * Runs one template-to-file generation. It first checks the template with Validator. Only when no
 * unknown ids method is found does it parse the XML with dom4j, expose it to the template as ids
 * through VelocityApi, merge, and write the output. When validation fails it prints the errors and
 * the known names instead, and writes no output.
 */
package us.sollevo.velocity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.MacroOverflowException;
import org.apache.velocity.exception.MathException;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.exception.TemplateInitException;
import org.apache.velocity.exception.VelocityException;
import org.dom4j.Document;
import org.dom4j.io.SAXReader;

public class Velo_main {

	public static void main(String[] args) {
		
		try{
	
			// Input, template and output folder are fixed here. getBaseName strips only the last
			// extension, so a template named abc.h.vm is written to run_abc.h.
			String XRSL_PATH="E:\\Files\\SPE.xml";
			File TEMPLATE_PATH=new File("E:\\Files\\abc.h.vm");
			
			
			//OUTPUT FILE LOCATION 
			
			String OUT_PATH="E:\\Files\\run_"+FilenameUtils.getBaseName(TEMPLATE_PATH.getName());
				
			
			//Validate template File
			
			List<String> error_list=new Validator().validateTemplate(TEMPLATE_PATH);
			
			if(error_list.size()>0){
				
				for (String err:error_list)
				System.err.println(err);
				
				System.out.println("Available Method is:- ");
				for(String Avl_method:Validator.TEMPLATE_METHODS_NAMELIST)
					System.err.println(Avl_method+"()");
			}
			else{
			
			VelocityEngine ve = new VelocityEngine();
			VelocityContext context = new VelocityContext();
			File inputFile = new File(XRSL_PATH);
			
			 SAXReader reader = new SAXReader();
			
			 Document document = reader.read(inputFile);
			 // The key ids matches the prefix that Validator scans for, so the names it accepts
			 // are resolved as methods on this VelocityApi.
			 context.put("ids", new VelocityApi(document));
			
			// Points the file resource loader at the template's own folder, so the template can be
			// fetched by its bare file name.
			ve.setProperty("file.resource.loader.path",TEMPLATE_PATH.getParent());
			Template t = ve.getTemplate(TEMPLATE_PATH.getName());
			
			BufferedWriter writer = new BufferedWriter(new FileWriter(OUT_PATH));
			
			// Added before the merge, so the template can read the XML path as $path.
			context.put("path", XRSL_PATH);
			
			
			//template merge
		
			 
			try {
				t.merge(context, writer);
			
			
			//flush the writer
			writer.flush();
			} finally {
			// Closed in finally, so a failed merge still releases the output file.
			writer.close();
			}
			
			}
			
		}
		catch(MacroOverflowException e)
		{
			// The Velocity exception types are caught before VelocityException, and
			// FileNotFoundException before Exception, because Java rejects a catch that follows
			// one for its superclass. dom4j read errors fall through to the last handler.
			System.err.println("MacroOverflowException occured :-  \n  "+e);
		}
		catch(MathException e)
		{
			System.err.println("MathException occur in Velocity  \n "+e);
		}
		catch(MethodInvocationException e)
		{
			System.err.println("MethodInvocationException occured :-\n "+e);
		}
		catch(ParseErrorException e)
		{
			System.err.println("ParseErrorException occured :-  \n "+e);
		}
		catch(ResourceNotFoundException e)
		{
			System.err.println("ResourceNotFoundException occured :-\n "+e);
		}
		catch(TemplateInitException e)
		{
			System.err.println("TemplateInitException occured :-  \n "+e);
		}
		catch(VelocityException e)
		{
			System.err.println("VelocityException occured :-  \n "+e);
		}
		catch(FileNotFoundException e)
		{
			System.err.println("FileNotFoundException occured :-  \n "+e);
		}
		catch(Exception e)
		{
			System.err.println("UnExpected Exception occured :-  \n "+e);
		}
		
		
	}

}
