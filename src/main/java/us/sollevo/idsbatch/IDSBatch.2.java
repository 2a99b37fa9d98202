package us.sollevo.idsbatch;

import com.sollevo.license.LicenseApi;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;
import java.util.regex.Pattern;

public class IDSBatch {
	
	static LicenseApi  NEWLICENSE_INSTANCE = null;
	
	public static IDSMessages msgStore = new IDSMessages();
	public  enum OutputType {
		sv, verilog, verilog2001, vhdl, vhdlalt2, ovm, vmm, header, headeralt2, classes, html, htmlalt2, xrsl, pdf, pdfalt2,
		ipxact1_4, ipxact1_5, ipxact2014, rdl, word2007, word2010, excel, uvm, svg, erm, ivs, arv, autoseq, misrac, rtl_sysc, rtl_sysc_alt2, cmsis, perl, python, svheader, cpp,
		vheader, vhdheader, custom, csharp, ivs_html, ivs_graph, formal, customcsv, iss_sv, iss_uvm, iss_csv, iss_firmware, iss_html, worddatasheet,word
	};
	public  static boolean debug=false;
	public  static boolean verbose=false;
	static public StringBuffer allSetterTCLFiles = null;
	static public boolean verilog2001=false;
	static public boolean vhdlAlt2=false;
	static public boolean ipxact2014=false;
	public  static List<File> CustomGeneratorsForVelo_chip=null;
	
	
	private static String[] expandOpts(String[] in)
	{
		List AutoCompleteOptions = new ArrayList();
		AutoCompleteOptions.add("-output");
		AutoCompleteOptions.add("-tcl");
		AutoCompleteOptions.add("-input_type");
		AutoCompleteOptions.add("-top_element");
		AutoCompleteOptions.add("-annotate_only");
		AutoCompleteOptions.add("-bus");
		AutoCompleteOptions.add("-reg_width");
		AutoCompleteOptions.add("-bus_width");
		AutoCompleteOptions.add("-chip_addr_bits");
		AutoCompleteOptions.add("-block_addr_bits");
		AutoCompleteOptions.add("-reg_addr_bits");
		AutoCompleteOptions.add("-block_size");
		AutoCompleteOptions.add("-chip_size");
		AutoCompleteOptions.add("-board_size");
		AutoCompleteOptions.add("-variant");
		AutoCompleteOptions.add("-dir");
		AutoCompleteOptions.add("-config_file");
		AutoCompleteOptions.add("-unit");
		AutoCompleteOptions.add("-preserve_names");
		AutoCompleteOptions.add("-distributed_decode_n_readback");
		AutoCompleteOptions.add("-c_type");
		AutoCompleteOptions.add("-big_endian");
		AutoCompleteOptions.add("-little_endian");
		AutoCompleteOptions.add("-company");
		AutoCompleteOptions.add("-copyright");
		AutoCompleteOptions.add("-no_start_soffice");
		AutoCompleteOptions.add("-port");
		AutoCompleteOptions.add("-host");
		AutoCompleteOptions.add("-version");
		AutoCompleteOptions.add("-license_info");
		AutoCompleteOptions.add("-log");
		AutoCompleteOptions.add("-template_dir");
		AutoCompleteOptions.add("-sheet_number");
		AutoCompleteOptions.add("-template_file");
		AutoCompleteOptions.add("-force");
		AutoCompleteOptions.add("-ixq");
		AutoCompleteOptions.add("-backdoor");
		AutoCompleteOptions.add("-hdlpath");
		AutoCompleteOptions.add("-coverage");
		AutoCompleteOptions.add("-illegalbins");
		AutoCompleteOptions.add("-arv_constraint");
		AutoCompleteOptions.add("-arv_coverage");
		AutoCompleteOptions.add("-arv_assertion");
		AutoCompleteOptions.add("-rtl_wire");
		AutoCompleteOptions.add("-lowpower");
		AutoCompleteOptions.add("-design");
		AutoCompleteOptions.add("-bus_comp");
		AutoCompleteOptions.add("-noheirarchy");
		AutoCompleteOptions.add("-svinterface");
		AutoCompleteOptions.add("-memtechmapping");
		AutoCompleteOptions.add("-nocache");
		AutoCompleteOptions.add("-if");
		AutoCompleteOptions.add("-if_verilog");
		AutoCompleteOptions.add("-if_uvm");
		AutoCompleteOptions.add("-if_header");
		AutoCompleteOptions.add("-if_pdf");
		AutoCompleteOptions.add("-if_svheader");
		AutoCompleteOptions.add("-ltoc");
		AutoCompleteOptions.add("-addr_sort");
		AutoCompleteOptions.add("-csvheader");
		AutoCompleteOptions.add("-mbdc");
		AutoCompleteOptions.add("-c_api");
		AutoCompleteOptions.add("-docexclude");
		AutoCompleteOptions.add("-result");
		AutoCompleteOptions.add("-no_formatting");
		AutoCompleteOptions.add("-ipxact_comp");
		AutoCompleteOptions.add("-bus_comp");
		AutoCompleteOptions.add("-in_third_party");
		AutoCompleteOptions.add("-default_reset");
		AutoCompleteOptions.add("-rtl_no_error");
		AutoCompleteOptions.add("-bus_port_case");
		AutoCompleteOptions.add("-velocity");
		
		String[] result = null;
		Vector  tmpVector = new Vector();
		boolean errFound = false;
		for(int i=0 ; i<in.length ; i++)
		{
			String arg = in[i];
			if(Pattern.matches("^-.*", arg))
			{
				/* Handle the user giving a shorthand notation for an option */
				/* Save which partial matches they could have meant */
				List foundList = new ArrayList();
				/* Did they try to enter a full command argument? */
				ListIterator autoCompIter = AutoCompleteOptions.listIterator();
				while(autoCompIter.hasNext() == true)
				{
					String existingOption = (String)autoCompIter.next();
					if (arg.equals(existingOption))
					{
						foundList.add(existingOption);
						break;
					}
					/* Check to see if the current argument is a prefix of one of the options */
					else if (Pattern.matches(arg+".*", existingOption))
					{
						foundList.add(existingOption);
					}
				}
				
				/* If the user did not match any of the arguments with the tab-complete */
				/* then add the arguments as is */
				if(foundList.size()==0)
				{
					tmpVector.add(arg);
				}
				else
				{
					if(foundList.size() == 1)
					{
						tmpVector.add(foundList.get(0));
					}
					else
					{
						ListIterator iter = foundList.listIterator();
						String resolved_options = "";
						while(iter.hasNext() == true)
						{
							String opt = (String)iter.next();
							resolved_options = resolved_options.concat(opt+" ");
						}
						/* Can't resolve between multiple arguments */
						System.out.print(msgStore.getError(1507L, Arrays.asList(arg,resolved_options)));
						errFound = true;
						break;
					}
				}
			}
			else
				tmpVector.add(arg);
		}
		
		if(tmpVector != null)
		{
			int size = tmpVector.size();	
			if (tmpVector.contains("-verbose")) {
					verbose=true;
			}
			if(tmpVector.contains("-debug")) {
					debug=true;
					verbose=true;
			}
			 result = new String[size];
			 tmpVector.copyInto(result);
		}
		
		if(errFound == true)
			result  = null;
		
		return result;
	}
	
	private static void printHelp() {
		System.out.println("Usage: idsbatch [optional arguments] [out \"format(s)\" | -tcl \"<list of TCL files>\"] |  -velocity \"<list of velocity template files>\"] input_file");
		System.out.println("Where:");
		System.out.println("input_file:");
		System.out.println("       this is the input file to be transformed. Input files can be");
		System.out.println("       any one of the following types:\n");
		System.out.println("       IPXACT (.xml), XRSL (.xrsl), SystemRDL (.rdl), OpenOffice (.odt), ");
		System.out.println("       Excel(.xls, .xlsx, .csv), Word(.docx), Ralf(.ralf), Calc(.ods). \n");
		System.out.println("       The input type is automatically picked up by the file extension. ");
		System.out.println("       However, it can be forced by using the option -inp format.");
		System.out.println("");
		System.out.println("-out \"format(s)\":");
		System.out.println("       this is a space separated list of output formats. Output formats can "); 
		System.out.println("       be one or the following types:\n");
		System.out.println("       sv (verilog | verilog2001) (vhdl | vhdlalt2) ovm vmm uvm (header | headeralt2) html xrsl (pdf | pdfalt2) ipxact1_4 ipxact1_5 ipxact2014 rdl (word2007 | word)" + 
				"excel svg erm rtl_sysc  rtl_sysc_alt2  perl python svheader vheader vhdheader csharp worddatasheet" );
		System.out.println("       verilog|verilog2001      : Synthesizable Verilog RTL");
		System.out.println("       vhdl|vhdlalt2            : Synthesizable VHDL RTL");
		System.out.println("       sv                       : Synthesizable SV RTL");
		System.out.println("       rtl_sysc                 : Synthesizable  SYSTEMC RTL");
		System.out.println("       rtl_sysc_alt2            : Non-Synthesizable  SYSTEMC RTL");
		System.out.println("       ovm                      : Mentor Graphics OVM 1.0 Register Package");
		System.out.println("       vmm                      : Synopsys RALF version 1.13 for VMM");
		System.out.println("       uvm                      : UVM 1.1");
		System.out.println("       header|headeralt2|misrac : C Headers");
		System.out.println("       html|htmlalt2            : HTML");
		System.out.println("       xrsl                     : Internal XML format");
		System.out.println("       pdf|pdfalt2              : Adobe PDF format");
		System.out.println("       ipxact1_4                : IPXACT 1.4");
		System.out.println("       ipxact1_5                : IPXACT 1.5");
		System.out.println("       ipxact2014               : IPXACT 2014");
		System.out.println("       word2007|word2010        : Microsoft Word 2007 or Word 2010(IDSWord Format and Generate windows platform only)");
		System.out.println("       word                     : Microsoft Word(Generate windows/linux/mac platform)");
		System.out.println("       excel                    : Microsoft Excel(IDSExcel format)");
		System.out.println("       svg                      : SVG memory map");
		System.out.println("       erm                      : eRM register description");
		System.out.println("       ivs                      : IVerifySpec plan xml");
		System.out.println("       autoseq                  : Automatically generate register sequence");
		System.out.println("       cmsis                    : System view description format- ARM standard");
		System.out.println("       arv                      : Automatically generates register verification environment");
		System.out.println("       perl                     : Generates perl data structure");
		System.out.println("       python                   : Generates python data structure");
		System.out.println("       svheader                 : Generates sv header");
		System.out.println("       cpp                      : Generates c++ header");
		System.out.println("       vheader                  : Generates verilog header");
		System.out.println("       vhdheader                : Generates vhdl header");
		System.out.println("       formal                   : Assertion for formal verification ");
		System.out.println("       customcsv                : Generates custom csv ");
		System.out.println("       csharp                   : Generates csharp ");
		System.out.println("       worddatasheet            : Generates Microsoft(docx) format for SOC ");
		System.out.println("       iss_sv                   : Generates sequences in sv for validation ");
		System.out.println("       iss_firmware             : Generates c for firmware ");
		System.out.println("       iss_uvm                  : Generates sequences in uvm for verification ");
		System.out.println("       iss_csv                  : Generates csv for ATE ");
		System.out.println("       iss_html                 : ISS Html  ");

		System.out.println("");
		System.out.println("\nOptional Arguments for SV output  \n");
		System.out.println("  -memtechmapping      : Memory technology mapping");
		System.out.println("");
		System.out.println("\nArguments for automatic register verification in uvm:\n");
		System.out.println("  -hdlpath         : Automatically generates hdlpath");
		System.out.println("  -coverage        : Automatically turn coverage on");
		System.out.println("  -illegalbins     : Automatically generates illegalbins in coverage");
		System.out.println("  -arv_constraint  : Automatically generates constraint from constraint expression");
		System.out.println("  -arv_coverage    : Automatically generates coverage from  constraint expression");
		System.out.println("  -arv_assertion   : Automatically generates assertion from  constraint expression");
		System.out.println("");
		System.out.println("\nOptional Arguments for VERILOG output  \n");
		System.out.println("  -rtl_wire        : Generates wire datatype instead of wor");
		System.out.println("");
		System.out.println("\nOptional Arguments for PDF output  \n");
		System.out.println("  -ltoc            : Limit of hierarchy in pdf output.");
		System.out.println("");
		System.out.println("");
		System.out.println("\nOptional Arguments for HTML output  \n");
		System.out.println("  -no_formatting            : Discard formatting from (excel | word) input.");
		System.out.println("");

		System.out.println("\nOptional arguments :\n");
		System.out.println("");
		System.out.println("-tcl \"<list of TCL files>\":");
		System.out.println("       List of Tcl transformation files. Note that an output for each of the ");
		System.out.println("       specified file is created.");
		System.out.println("-velocity \"<list of velocity template files>\":");
		System.out.println("       List of velocity transformation files. Note that an output for each of the ");
		System.out.println("       specified file is created.");
		System.out.println("-inp <ipxact|xrsl|rdl|odt|docx|gdoc|excel|gsheet|csv|ralf>:"); 
		System.out.println("       Forces the input format to be the specified format. This option is useful");
		System.out.println("       when input files have non standard extensions."); 
		System.out.println("-top <top_elem_name>:");  
		System.out.println("       Name of the top element that needs to be transformed. This option is used");
		System.out.println("       for input files where there can be more than one top level elements. If there"); 
		System.out.println("       is only one top level element, then that is transformed automatically.");
		System.out.println("-dir <output_dir>:");
		System.out.println("       If specified, all outputs are created in the specified directory. "); 
		System.out.println("       Default output dir is \"ids\".");
		System.out.println("-template <dir>:"); 
		System.out.println("       For Word2007 | word  output - specifies the directory for user-defined-templates.");
		System.out.println("-template_file <csv_template_file>:");
		System.out.println("       For CSV input - Override the default csv template.");
		System.out.println("-sheet_name <sheet_name>:"); 
		System.out.println("       For Excel input - Name of the sheet name that needs to be transformed.");
		System.out.println("-preserve:");  
		System.out.println("       Do not compact the names in the output.");
		System.out.println("-lowpower:");  
		System.out.println("       Generate low power rtl design.");
		System.out.println("-bus <axi4lite|axi4full|apb|amba|avalon|amba3ahblite|i2c|ocp|proprietary|spi|wishbone>:");  
		System.out.println("       For RTL (verilog or vhdl or sv) code output the specified bus interface is generated.");
		System.out.println("-c_type <val>:");  
		System.out.println("       For C header output, the specified data type is used in the output.");
		System.out.println("-big_endian <true|false>:");
		System.out.println("       For C hearder output, if true, big endian output is generated. If false, it ");  
		System.out.println("       overrides the setting in the XRSL or ODT file and does not generate the output.");
		System.out.println("-little_endian <true|false>:");
		System.out.println("       For C hearder output, if true, little endian output is generated. If false, it"); 
		System.out.println("       overrides the setting in the XRSL or ODT file and does not generate the output.");
		System.out.println("-block_size <val>:"); 
		System.out.println("       Default block size in bytes");
		System.out.println("-chip_size <val>:"); 
		System.out.println("       Default chip size in bytes");
		System.out.println("-unit <8|16|32|64|128>:"); 
		System.out.println("       Default address unit");
		System.out.println("-reg_width <8|16|32|64|128>:");
		System.out.println("-bus_width <8|16|32|64|128>:");
		System.out.println("       Default register width");
		System.out.println("-variant \"<list of variants>\":");
		System.out.println("       Specify a comma separated list of variants.");
		System.out.println("-force :");
		System.out.println("       Used when input is MS Word .docx file. Generates outputs without checking time-stamps of intermediate XRSL (XML) files.");
		System.out.println("-nocache :");
		System.out.println("         Used when input is MS Word .docx file. Generates outputs without checking cache files (intermediate XRSL (XML)).");
		System.out.println("-company \"<company name>\":");
		System.out.println("       Specify company name which you want to show in all outputs");
		System.out.println("-copyright \"<copyright>\":");
		System.out.println("       Specify copyright which you want to show in all outputs");
		System.out.println("-help: Displays the help message.");
		System.out.println("-version:");
		System.out.println("       Displays the version.");
		System.out.println("-log <file_name> :");
		System.out.println("       Create a log for the run in the specified filename.");
		System.out.println("-lic:  Displays the license information.");
		System.out.println("-ixq <file_name>:  Input XQ file. Uses this file as the Xquery input processing file.");
		System.out.println("-design <file_name>:  Specified design ipxact xml file.");
		System.out.println("-bus_comp \"<comma seprated files>\":  Specified Bus Component files for Ipxact.");
		System.out.println("-ipxact_comp \"<block | board>\":  Specified Heirarchy for Ipxact.");
		System.out.println("-D <macro_name=value  or macro_name> :     Specified preDefined Macro with their value or default.");
		System.out.println("-U <macro_name> :  Specified unDefined Macro.");
		System.out.println("-if:  Generates seperate file for each block and chip [VERILOG|VHDL|UVM|HEADER]");
		System.out.println("-if_header:  Generates seperate file for each block and chip [HEADER]");
		System.out.println("-if_uvm:  Generates seperate file for each block and chip [UVM]");
		System.out.println("-if_verilog:  Generates seperate file for each block and chip [VERILOG]");
		System.out.println("-addr_sort: To sort registers in ascending order.");
		System.out.println("-c_api : Generate C API.");
		System.out.println("-check_only : Error checking only");
		System.out.println("-csvheader  \"<block:<userblock>,section:<usersection>,....,field<userfield>>\" : Specified user defined headers. ");
		System.out.println("-docexclude \"format(s)\":");
		System.out.println("       this is a space separated list of tables name. Tables name formats can ");  
		System.out.print  ("         be one of the following types:\n");
		System.out.println("       define | enum | variant | udp");
		System.out.println("-force_out :");
		System.out.println("       Generate all outputs forcefully.");
	}
	

	static public List validateOutputs(String unvalidatedStr) {
		List<OutputType> outputLst = new ArrayList();
		String tempOut = unvalidatedStr;
    	tempOut = tempOut.replaceAll("worddatasheet", "socdatasheet").replaceAll("word2007|word2010", "");
		String[] elems = unvalidatedStr.split(" ");
		for (String elem: elems) {
			elem = elem.trim();
			if (!elem.equalsIgnoreCase("")) {
				try {
					OutputType tmpV=OutputType.valueOf(elem);
					if(OutputType.valueOf(elem).name().equals("verilog2001"))
					{
						verilog2001=true;
						tmpV=OutputType.verilog;
					}
					if(OutputType.valueOf(elem).name().equals("vhdlalt2"))
					{
						vhdlAlt2=true;
						tmpV=OutputType.vhdl;
					}
					if(OutputType.valueOf(elem).name().equals("ipxact2014"))
					{
						ipxact2014=true;
						tmpV=OutputType.ipxact1_5;
					}
					if(OutputType.valueOf(elem).name().equals("sv"))
					{
						outputLst.add(OutputType.verilog);
					}
			        if((OutputType.valueOf(elem).name().equals("word2007") || OutputType.valueOf(elem).name().equals("word2010")) && tempOut.contains("word"))
			        	System.out.println(msgStore.getWarn(1018L,Arrays.asList(elem)));
                    else
					outputLst.add(tmpV);
					
				} catch(IllegalArgumentException e) {
					System.out.println(msgStore.getWarn(1000L,Arrays.asList(elem)));
				}
			}
		}	
		return outputLst;
	}
	
	static public List resolveGenerators_Velo(String generators) {
		List<File> genLst = new ArrayList();
		String[] elems = generators.split(" ");
		for (String elem: elems) {
			elem = elem.trim();
			if (!elem.equalsIgnoreCase("")) {
				try {
						String[] pathArry=elem.split(":");
						String fileType="block";
						if(pathArry.length==2)
						{
							elem=pathArry[1];
							if(pathArry[0].equalsIgnoreCase("chip"))
							{
								fileType=pathArry[0];
							}
						}
							File f = new File(elem);
								if (f.exists()) {
										if(fileType.equalsIgnoreCase("chip"))
										CustomGeneratorsForVelo_chip.add(f);
										else
										genLst.add(f);
								} else {
									String ids_xform_path = System.getenv("IDS_XFORM_PATH");
									if(ids_xform_path != null && !ids_xform_path.equalsIgnoreCase("")) {
										String path = ids_xform_path.concat(File.separator).concat(elem);
										File f1 = new File(path);
										if (f1.exists()) {
											if(fileType.equalsIgnoreCase("chip"))
												CustomGeneratorsForVelo_chip.add(f1);
												else
												   genLst.add(f1);
										} else {
											System.out.println(msgStore.getWarn(1515L, Arrays.asList(elem)));											
										}
									}
									else
									{
										System.out.println(msgStore.getWarn(1515L, Arrays.asList(elem)));
									}
								}
					
				} catch (IllegalArgumentException e) {
					System.out.println(msgStore.getWarn(1000L,Arrays.asList(elem)));
				}
			}
		}
		return genLst;
	}
	
	
	static public List resolveGenerators(String generators) {
		List<File> genLst = new ArrayList();
		String[] elems = generators.split(" ");
		for (String elem: elems) {
			elem = elem.trim();
			if (!elem.equalsIgnoreCase("")) {
				
				try {
						File f = new File(elem);
						if (f.exists()) {
							if (f.getName().endsWith(".set.tcl")) {
								allSetterTCLFiles.append(f.getAbsolutePath());
								allSetterTCLFiles.append(";");
							} else {
								genLst.add(f);
							}
						} else {
							String ids_xform_path = System.getenv("IDS_XFORM_PATH");
							if(ids_xform_path != null && !ids_xform_path.equalsIgnoreCase("")) {
								String path = ids_xform_path.concat(File.separator).concat(elem);
								File f1 = new File(path);
								if (f1.exists()) {
									if (f.getName().endsWith(".set.tcl")) {
										allSetterTCLFiles.append(f1.getAbsolutePath());
										allSetterTCLFiles.append(";");
									} else {
										genLst.add(f1);
									}
								} else {
										System.out.println(msgStore.getWarn(1515L, Arrays.asList(elem)));											
								}
							}
							else
							{
								System.out.println(msgStore.getWarn(1515L, Arrays.asList(elem)));
							}
						}
					
				} catch (IllegalArgumentException e) {
					System.out.println(msgStore.getWarn(1000L,Arrays.asList(elem)));
				}
			}
		}
		return genLst;
	}

	public static String arrayToString(String a[], String separator) {
	    StringBuffer result = new StringBuffer();
	    if (a != null && a.length>0) {
	        result.append(a[0]);
	        for (int i=1; i<a.length; i++) {
	            result.append(separator);
	            result.append(a[i]);
	        }
	    }
	    return result.toString();
	}
	
	public static void main(String[] args) {
		final int retVal = idsBatchWrapper(args);
		if(System.getenv("AGNI_LICENSE_SERVER")!=null && NEWLICENSE_INSTANCE!=null ){
			NEWLICENSE_INSTANCE.checkinLicense(); 
		}
		System.exit(retVal);
	}

}
