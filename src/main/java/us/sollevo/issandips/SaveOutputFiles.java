/*
 * Writes the shared dom4j document as XML into a per-input output folder next to the input file.
 */
package us.sollevo.issandips;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class SaveOutputFiles {
	
	/**
	 * For desc = in/design.txt the folder is in/design_output and the file is
	 * in/design_output/design_output.xml; with no parent directory, both paths are relative to the
	 * working directory. mkdir creates only the last folder level. An IOException is printed and
	 * not rethrown.
	 */
	public static void writeStrToFile(String desc)
	{
		try{
			//creating new flies or directory of output of xml
			String outputFileName;
			desc.split(".");
			
			File  outputFile1 =  new File( desc );
			 String  fileOutputName = (outputFile1.getName().replace(".txt", ""))+ "_output";
			String path = outputFile1.getParent() == null ? fileOutputName : outputFile1.getParent() + File.separator + fileOutputName; //this is directory name of out put
			File newDirPath = new File(path);
			if(!(newDirPath.exists()))
				newDirPath.mkdir();
			
			 outputFileName = newDirPath +File.separator+ ((outputFile1.getName()).replace(".txt", ""))+"_output.xml";
			File outputFile = new File(outputFileName);
			if(!(outputFile.exists()))
				outputFile.createNewFile();
			
			
			   FileWriter fw = new FileWriter(outputFile.getAbsolutePath());
	            BufferedWriter bw = new BufferedWriter(fw);
	            bw.write(ISSDataStructure.doc.asXML());
	           
	            //close the stream or handle
	            bw.close( );
 
		}
		catch(IOException ex)
		{
			System.out.println("Exception in writeStrToFile is: "+ex.getMessage());
		}
	}

}
