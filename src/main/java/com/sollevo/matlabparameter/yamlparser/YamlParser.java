/*
 * Reads a YAML list of field maps, turns each non-analog field into a Parameters object whose size
 * is reduced to a bit count, and main passes the list to LocationOptimizer. readYamlData runs the
 * loop and calls finalzeSize for each entry. fi on its own turns a real value into a saturated
 * fixed-point integer string.
 */
package com.sollevo.matlabparameter.yamlparser;

import com.sollevo.matlabparameter.LocationOptimizer;
import com.sollevo.matlabparameter.model.Parameters;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class YamlParser {

    public static void main(String[] args) {
     try{
        File file = new File("C:\\Users\\demo\\Desktop\\Final_Sample_Data.yml");
        YamlParser paser = new YamlParser();
        ArrayList<Parameters> paramList = paser.readYamlData(file);
				LocationOptimizer opt = new LocationOptimizer();
		        opt.optimizeLocation(paramList);

        }
     catch(Exception e)
     {
         e.printStackTrace();
         
     }
    }
    /**
     * Any exception stops the loop, and the entries built so far are still returned; a missing
     * Type or Size key leaves a null string, which throws on first use.
     */
    public ArrayList readYamlData(File file) {

        ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
        ArrayList<Parameters> paramList = new ArrayList<Parameters>();
             try {
            YamlHeader user = mapper.readValue(file, YamlHeader.class);

            System.out.println("Read and parsed Person from JSON: " + user.getFields());
             int length = user.getFields().size();
            for (int i = 0; i < length; i++) {
                String type = (String) user.getFields().get(i).get("Type");
                String name = (String) user.getFields().get(i).get("Name");
                String size = (String) user.getFields().get(i).get("Size");
                String finalSize=finalzeSize(size);
                String desc = (String) user.getFields().get(i).get("Desc");
                
               
                // Entries whose Type is analog, in any letter case, are left out.
                if(!type.equalsIgnoreCase("analog"))
                {
                        Parameters para = new Parameters(name,finalSize,type,desc);
                       
                        paramList.add(para);
                    
                }
                
                
            }

        } 
        catch(Exception e){
         System.err.println("Error occure in read yamal Data "+e);
         }
        return paramList;
    }

    /**
     * Maps size text to a bit width. For fixdt, the second comma-separated argument inside the
     * parentheses is taken, so fixdt(1,16,8) gives "16". Both double and auto give "32", and text
     * that matches no case is returned unchanged.
     */
    private String finalzeSize(String size)
    {
       
      if(size.contains("fixdt"))
          {
              String str1 = size.substring(size.indexOf("(")+1, size.indexOf(")"));
              String[] st = str1.split(",");
              size=st[1].trim();
          }
      else if(size.equalsIgnoreCase("double"))
      {
          size="32";
      }
       else if (size.equalsIgnoreCase("Uint8") || size.equalsIgnoreCase("int8"))
      {
         size ="8";
      

      }
      else if (size.equalsIgnoreCase("Uint16") || size.equalsIgnoreCase("int16"))
      {
          size="16";
         
      }
      else if (size.equalsIgnoreCase("Uint32") || size.equalsIgnoreCase("int32"))
      {
          size="32";
         
      }
      else if (size.equalsIgnoreCase("auto"))
      {
          size="32";
      }
       else if (size.equalsIgnoreCase("boolean"))
      {
          size="1";
      }
      return size;
    }
    
    
    	// Converts a real value to its fixed-point integer form, saturating at the word-length limits.
    	public String fi(double realValue, long signValue, long wordLength, long fracLength) {
		long temp = 0, intval = 0;
		long abs_f = 0;

		try {
			// An unsigned type (signValue 0) with negative input returns a message instead of a
			// number.
			if ((signValue == 0) && (realValue < 0)) {
				return "Error occure! Negative value cannot be driven for unsigned type";
			}

			// Scales by 2^fracLength and rounds, so 1.3 with fracLength 4 gives round(20.8) = 21;
			// a negative fracLength divides instead.
			if (fracLength >= 0)
				temp = Math.round(realValue * Math.pow(2, fracLength));
			else if (fracLength < 0) {
				abs_f = -fracLength;
				temp = Math.round(realValue * (1 / (Math.pow(2, abs_f))));
			}

			// Signed results outside the range saturate by the sign of realValue, so with
			// wordLength 8 a value of 200 becomes 127.
			if (signValue == 1) {
				/* word length handling    */
				if (temp < Math.pow(2, ((wordLength) - 1)) - 1 && temp > -Math.pow(2, ((wordLength) - 1))) {
					intval = temp;
				} else {

					if (realValue >= 0) {
						intval = (long) ((Math.pow(2, (wordLength - 1))) - 1);
					} else if (realValue < 0) {
						intval = (long) (-Math.pow(2, (wordLength - 1)));
					}

				}
			} else if (signValue == 0) {
				// Unsigned results past the top saturate to 2^wordLength-1, for example 255 for
				// wordLength 8.
				if (temp < (Math.pow(2, wordLength) - 1) && (temp >= 0))
					intval = temp;
				else
					intval = (long) ((Math.pow(2, wordLength)) - 1);
			}
		} catch (Exception ex) {
			
               return "ERROR : Exception occur "+ex.getMessage();
		} 
                return String.valueOf(intval);
	}
        
         /**
          * Keeps only the text before the first slash of the "type" entry, so "a/b" gives "a".
          */
         private String finalzeType(Map<String, String> map) {
        String type = "";
        type = map.get("type");
        if (type.contains("/")) {
            String st[] = type.split("/");
            type = st[0];
        }
        return type;

    }
    
}
