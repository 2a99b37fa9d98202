package us.sollevo.idsbatch;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import us.sollevo.arv.IDSFileUtils;
import us.sollevo.commons.SollevoUtils;

public class IDSBatch {

	// Installation directory path, used for templates
	public static String INSTALLPATH = null;

	public static IDSMessages msgStore = new IDSMessages();

	public enum BusType {
		axi4lite,
		axi4full,
		apb,
		avalon,
		amba,
		ocp,
		custom,
		amba3ahblite,
		wishbone,
		spi,
		i2c
	}

	public enum OutputType {
		sv,
		verilog,
		verilog2001,
		vhdl,
		vhdlalt2,
		ovm,
		vmm,
		header,
		headeralt2,
		classes,
		html,
		htmlalt2,
		xrsl,
		pdf,
		pdfalt2,
		ipxact1_4,
		ipxact1_5,
		ipxact2014,
		rdl,
		word2007,
		word2010,
		excel,
		uvm,
		svg,
		erm,
		ivs,
		arv,
		autoseq,
		misrac,
		rtl_sysc,
		rtl_sysc_alt2,
		cmsis,
		perl,
		python,
		svheader,
		cpp,
		vheader,
		vhdheader,
		custom,
		csharp,
		ivs_html,
		ivs_graph,
		formal,
		customcsv,
		iss_sv,
		iss_uvm,
		iss_csv,
		iss_firmware,
		iss_html,
		worddatasheet,
		word
	}

	// File input object
	public static File inputFile = null;

	// Debug mode
	public static boolean debug = false;

	// Verbose mode
	public static boolean verbose = false;

	// Output dir
	public static String output_dir = null;

	// templatePath
	public static String templatePath = null;

	// IDS File name
	public static String in_file = null;

	// IDS_OUT_DIR
	public static File IDS_OUT_DIR = null;

	// Sub Output Option
	private static String sub_output = "";
	static boolean deep = false;
	public static boolean noheirarchy = false;
	private static boolean arvEnable = false;
	private static String arvOutDir;
	private static boolean arvOutEnable = false;
	private static boolean propDriverBitEnable = false;
	public static boolean arvEncrypt = false;
	private static List<BusType> busList = new ArrayList<BusType>();
	
	static File crvDir = null;
	static Element fnode;

	// Returns the output directory (output_dir, or "ids" beside the input
	// file), with the optional sub directory appended; creates it if missing
	public static File initOutDir(String subDir) {
		File tmpFile = new File(inputFile.getAbsolutePath());
		URI baseDir = tmpFile.getParentFile().toURI();

		// Create output directory
		String outDirPath = null;
		if (output_dir != null)
			outDirPath = output_dir;
		else
			outDirPath = baseDir.getPath().concat(File.separator + "ids");

		if (subDir != null) {
			outDirPath = outDirPath.concat(File.separator + subDir);
		}
		File outDir = new File(outDirPath);
		if (!outDir.exists()) {
			outDir.mkdirs();
		}

		return outDir;
	}

	public static File initOutFile(String FileExtension) {
		File tmpFile = new File(inputFile.getAbsolutePath());
		URI baseDir = tmpFile.getParentFile().toURI();

		// Create output directory
		String outDirPath = null;
		if (output_dir != null)
			outDirPath = output_dir;
		else
			outDirPath = baseDir.getPath().concat(File.separator + "ids");

		File outDir = new File(outDirPath);
		if (!outDir.exists()) {
			outDir.mkdirs();
		}

		// if no extension has been set, then file won't be created
		if (FileExtension.equals(".undefine"))
			return null;

		IDS_OUT_DIR = outDir;
		if (arvEnable) {
			crvDir = new File(outDir.getAbsolutePath().concat(File.separator)
					.concat("arv"));
			if (!crvDir.exists()) {
				crvDir.mkdirs();
			}
			File agent_hw_ag = new File(crvDir.getAbsolutePath()
					.concat(File.separator).concat("agents")
					.concat(File.separator).concat("hardware_agent"));
			if (!agent_hw_ag.exists()) {
				agent_hw_ag.mkdirs();
			}
			File scripts = new File(crvDir.getAbsolutePath()
					.concat(File.separator).concat("script"));
			if (!scripts.exists()) {
				scripts.mkdirs();
			}
			Iterator<BusType> busItr = busList.iterator();
			while(busItr.hasNext()){
				BusType bType = busItr.next();
				IDSFileUtils.copyARVFilesToDir(crvDir, bType, propDriverBitEnable);
			}
			
			File common = new File(crvDir.getAbsolutePath()
					.concat(File.separator).concat("common"));
			if (!common.exists()) {
				common.mkdirs();
			}
			File env = new File(crvDir.getAbsolutePath()
					.concat(File.separator).concat("env"));
			if (!env.exists()) {
				env.mkdirs();
			}
			File sequences = new File(crvDir.getAbsolutePath()
					.concat(File.separator).concat("sequences"));
			if (!sequences.exists()) {
				sequences.mkdirs();
			}
			File test = new File(crvDir.getAbsolutePath()
					.concat(File.separator).concat("test"));
			if (!test.exists()) {
				test.mkdirs();
			}
			try {
				String arvOut = "arv";
				// Copy Makefile.vcs to arv dir
				File make_file_vcs = getFileFromResource("img/" + arvOut
						+ "/Makefile.vcs");
				if (make_file_vcs != null) {
					FileUtils
							.copyFileToDirectory(make_file_vcs,
									crvDir);
					make_file_vcs.delete();
				} else {
					System.out.println("Makefile file not found.");
				}
				// Copy Makefile.ius to arv dir
				File make_file_ius = getFileFromResource("img/" + arvOut
						+ "/Makefile.ius");
				if (make_file_ius != null) {
					FileUtils
							.copyFileToDirectory(make_file_ius,
									crvDir);
					make_file_ius.delete();
				} else {
					System.out.println("Makefile file not found.");
				}
				// Copy Makefile.questa to arv dir
				File make_file_questa = getFileFromResource("img/" + arvOut
						+ "/Makefile.questa");
				if (make_file_questa != null) {
					FileUtils.copyFileToDirectory(make_file_questa,
							crvDir);
					make_file_questa.delete();
				} else {
					System.out.println("Makefile file not found.");
				}
				// Copy Makefile.xcelium to arv dir
				File make_file_xcellm = getFileFromResource("img/" + arvOut
						+ "/Makefile.xcelium");
				if (make_file_xcellm != null) {
					FileUtils.copyFileToDirectory(make_file_xcellm,
							crvDir);
					make_file_xcellm.delete();
				} else {
					System.out.println("Makefile file not found.");
				}
				// Copy arv_seq_lib.sv to sequences dir
				if (arvEncrypt) {
					// Copy simulator specific arv_seq_lib.sv to sequences sub dirs
					File ques_seq_file = getFileFromResource("img/" + arvOut
							+ "/sequences/questa/arv_seq_lib.sv");
					if (ques_seq_file != null) {
						File seqQuest = new File(crvDir.getAbsolutePath()
								.concat(File.separator).concat("sequences")
								.concat(File.separator).concat("questa"));
						if (!seqQuest.exists()) {
							seqQuest.mkdirs();
						}
						FileUtils.copyFileToDirectory(ques_seq_file,
								seqQuest);
						ques_seq_file.delete();
					} else {
						System.out.println("questa/arv_seq_lib.sv file not found.");
					}
					File vcs_seq_file = getFileFromResource("img/" + arvOut
							+ "/sequences/vcs/arv_seq_lib.sv");
					if (vcs_seq_file != null) {
						File seqVcs = new File(crvDir.getAbsolutePath()
								.concat(File.separator).concat("sequences")
								.concat(File.separator).concat("vcs"));
						if (!seqVcs.exists()) {
							seqVcs.mkdirs();
						}
						FileUtils.copyFileToDirectory(vcs_seq_file,
								seqVcs);
						vcs_seq_file.delete();
					} else {
						System.out.println("vcs/arv_seq_lib.sv file not found.");
					}
				} else {
					// Copy arv_seq_lib.sv to sequences dir
					File seq_file = getFileFromResource("img/" + arvOut
							+ "/sequences/arv_seq_lib.sv");
					if (seq_file != null) {
						FileUtils.copyFileToDirectory(seq_file,
								sequences);
						seq_file.delete();
					} else {
						System.out.println("arv_seq_lib.sv file not found.");
					}
				}
				// Copy hw_adapter.svh to hardware agent dir
				File hw_adapter_file = getFileFromResource("img/" + arvOut
						+ "/agents/hardware_agent/hw_adapter.svh");
				File hw_txn_file = getFileFromResource("img/" + arvOut
						+ "/agents/hardware_agent/hw_txn.svh");
				if (hw_adapter_file != null) {
					FileUtils.copyFileToDirectory(hw_adapter_file,
							agent_hw_ag);
					hw_adapter_file.delete();
				} else {
					System.out.println("hw_adapter.svh file not found.");
				}
				// Copy hw_txn.svh to hardware agent dir
				if (hw_txn_file != null) {
					FileUtils.copyFileToDirectory(hw_txn_file,
							agent_hw_ag);
					hw_txn_file.delete();
				} else {
					System.out.println("hw_txn.svh file not found.");
				}
				File ivsTcl_file = getFileFromResource("img/" + arvOut
						+ "/script/ivs.tcl");
				if (ivsTcl_file != null) {
					FileUtils.copyFileToDirectory(ivsTcl_file, scripts);
					ivsTcl_file.delete();
				} else {
					System.out.println("ivs.tcl file not found.");
				}
				// Copy agni_knobs.sv to output dir
				File agni_knobs_file = getFileFromResource("img/" + arvOut
						+ "/agni_knobs.sv");
				if (agni_knobs_file != null) {
					FileUtils.copyFileToDirectory(agni_knobs_file,
							outDir);
					agni_knobs_file.delete();
				} else {
					System.out.println("agni_knobs.sv file not found.");
				}

				crvDir.setExecutable(true, false);
				crvDir.setReadable(true, false);
				crvDir.setWritable(true, false);
			} catch (Exception ex) {
				System.out
						.println("Error: Internal error in copying one dir to another dir."
								+ ex.getMessage());

			}
		}

		if (arvOutEnable) {
			File crvinternal_outDir = new File(outDir.getPath()
					+ File.separator + arvOutDir);
			outDir = crvinternal_outDir;
		}
		int index = tmpFile.getName().lastIndexOf('.');
		String newFileName = "";
		if (index > 0 && index <= tmpFile.getName().length() - 2) {
			newFileName = tmpFile.getName().substring(0, index);
		} else {
			newFileName = tmpFile.getName();
		}

		File f1;
		if (arvOutEnable) {
			f1 = outDir;
		} else {
			if (FileExtension.equals("readme.json")) {
				f1 = new File(outDir.getPath().concat(File.separator)
						.concat(FileExtension));				
			} else {
				f1 = new File(outDir.getPath().concat(File.separator)
						.concat(newFileName).concat(FileExtension));
					}
		}

		if (debug) {
			System.out.println("Debug: Creating outfile " + f1.getAbsolutePath());
		}
		
		if (f1.exists()) {
			File back_file = new File(f1.getPath().concat(".bak"));
			back_file.delete();
			f1.renameTo(back_file);
		}
		return f1;
	}

	public static BufferedWriter getFileWriter(String FileExtension) {
		File f1 = initOutFile(FileExtension);
		if (f1 == null)
			return null;

		FileWriter fileWriter = null;
		BufferedWriter outFile = null;

		try {
			fileWriter = new FileWriter(f1);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		if (fileWriter != null) {
			outFile = new BufferedWriter(fileWriter);
		}
		return outFile;

	}

	// Returns null when the output file cannot be opened
	protected static OutputStream getFileStream(String FileExtension) {
		OutputStream outFile = null;
		File f1 = initOutFile(FileExtension);
		try {
			FileOutputStream fo = new FileOutputStream(f1);
			outFile = new BufferedOutputStream(fo);
		} catch (FileNotFoundException ex) {
		} catch (Exception e) {
		}
		return outFile;
	}

	/**
	 * Get the file object for a resouce within jar, copied to the temp dir
	 */
	public static File getFileFromResource(String res) {
		InputStream is = ClassLoader.getSystemResourceAsStream(res);
		File resFile = null;
		if (is != null) {
			String tmpDir = System.getProperty("java.io.tmpdir");
			File _tmp = new File(res);
			String fileName = _tmp.getName();
			resFile = new File(tmpDir, fileName);
			try {
				OutputStream out = new FileOutputStream(resFile);
				byte[] buf = new byte[1024];
				int len;
				while ((len = is.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.close();
				is.close();
			} catch (Exception e) {
			}
		}

		return resFile;
	}

	/**
	 * Copy a resouce within jar to the given destination file
	 */
	public static File createFile(String res, File des) {
		InputStream is = ClassLoader.getSystemResourceAsStream(res);
		File resFile = null;
		if (is != null) {
			System.getProperty("java.io.tmpdir");
			new File(res);

			resFile = des;

			try {
				OutputStream out = new FileOutputStream(resFile);

				byte[] buf = new byte[1024];
				int len;
				while ((len = is.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.close();
				is.close();
			} catch (Exception e) {
				System.out.println("ERROR-B : Permission denied!!");
			}
		}
		return resFile;
	}

	/**
	 * Get the file object for a resouce within jar, copied to the temp dir
	 * with the given prefix on its name
	 */
	public static File getFileFromResource_f(String res, String inf) {
		InputStream is = ClassLoader.getSystemResourceAsStream(res);
		File resFile = null;
		if (is != null) {
			String tmpDir = System.getProperty("java.io.tmpdir");
			File _tmp = new File(res);
			String fileName = _tmp.getName();
			resFile = new File(tmpDir, inf + "_" + fileName);
			try {
				OutputStream out = new FileOutputStream(resFile);
				byte[] buf = new byte[1024];
				int len;
				while ((len = is.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.close();
				is.close();
			} catch (Exception e) {
			}
		}

		return resFile;
	}

	// Check the string starts with 0x or 0X, if so convert that to corresponding
	// long
	public static Long parseLongRadix(String val) {
		if (val.startsWith("0x") || val.startsWith("0X")) {
			val = val.replace("0x", "");
			val = val.replace("0X", "");
			return Long.parseLong(val, 16);
		} else
			return Long.parseLong(val);
	}

	private static int ipxactRefResolve(String orig_path, File infile,
			Element rootEle, List<Element> instElemList) {
		Document doc = null;

		fnode = null;

		if (verbose == true) {
			System.out.println("Reading input ipxact file '"
					+ infile.getAbsolutePath() + "'..");
		}
		String ipxactStr = Transformer.readFileAsString(infile.getAbsolutePath());
		try {
			doc = DocumentHelper.parseText(ipxactStr);
			Element nameEle = (Element) doc
					.selectSingleNode("//spirit:component//spirit:name");

			// If referred component name matches with any instance of current
			// ips component,
			// then add it to fsubimport of instances which matches with the
			// referred component name.
			boolean isInstanceAvailable = addCompRefElem(nameEle.getText(), rootEle, instElemList);
			if (!isInstanceAvailable) {
				System.out.println(msgStore.getWarn(
						1529L,
						Arrays.asList(infile.getAbsolutePath())));
			} else {

				File subFile = null;
				File xrslFile = null;
					String userPath = null;
					Validator validator = new Validator();
					Transformer transformer = new Transformer();
					String fileExtension = ".xrsl";

					if (!noheirarchy) {
						if (infile.getParent() == null) {
							userPath = System.getProperty("user.dir");
						} else {
							userPath = infile.getParent();
						}
						File f2 = new File(userPath + File.separator + ".ids");
						if (!f2.exists())
							f2.mkdir();
						if (System.getProperty("os.name").startsWith("Windows")) {
							String[] cmd1 = { "attrib", "+h", f2.getAbsolutePath() };
							try {
								Runtime.getRuntime().exec(cmd1);
							} catch (Exception ex) {
							}
						}

						if (sub_output.equals("word")) {

							if (templatePath == null
									|| templatePath.equalsIgnoreCase(""))
								templatePath = IDSBatch.INSTALLPATH
										+ File.separatorChar + "templates"
										+ File.separatorChar + "datasheet"
										+ File.separatorChar;

							fileExtension = ".docx";
						} else if (sub_output.equals("excel")) {
							fileExtension = ".xls";
						}

						xrslFile = new File(f2.getAbsolutePath() + File.separator
								+ infile.getName().replaceAll(".xml", ".xrsl"));
						subFile = new File(f2.getAbsolutePath() + File.separator
								+ infile.getName().replaceAll(".xml", fileExtension));
						// Regenerate only if the intermediate output is missing or
						// older than the input file
						if (subFile.exists() == false
								|| ((infile.lastModified() > subFile
										.lastModified()))
								|| xrslFile.exists() == false) {

							String ipxactVer = getIPXactVersion(in_file);
							if ((doc = cnvtIpxactToXrsl(infile, doc, ipxactVer, transformer, validator)) == null)
								return -1;

							try {
								FileWriter fstream = new FileWriter(xrslFile);
								BufferedWriter out = new BufferedWriter(fstream);
								if (out != null)
									out.write(doc.asXML());
								if (out != null)
									out.close();

								if (verbose == true) {
									System.out
											.println("Finished generating output for '"
													+ OutputType.xrsl + "'.");
								}

								if (fileExtension.equals(".docx")) {
									if (debug) {
										System.out
												.println("Intermediate word output file name will be = "
														+ subFile.getAbsolutePath());
									}

									if (subFile.exists()) {
										subFile.delete();
									}

									try {
										transformer.doWordTransform(doc, subFile);

										if (verbose == true) {
											System.out
													.println("Finished generating output for '"
															+ OutputType.word
															+ "'.");
										}
									} catch (Exception e) {
										if (verbose) {
											System.out.println("ERROR: "
													+ e.getLocalizedMessage());
										}
									}
								} else if (fileExtension.equals(".xls")) {
									if (verbose) {
										System.out.println("Generating output '"
												+ OutputType.excel + "' ..");
									}
									if (debug) {
										System.out
												.println("Excel output file name will be = "
														+ subFile.getAbsolutePath());
									}

									if (subFile.exists()) {
										subFile.delete();
									}

									try {
										transformer.doExcelTransform(doc, subFile);
										if (verbose) {
											System.out
													.println("Finished generating output for '"
															+ OutputType.excel
															+ "'.");
										}
									} catch (Exception e) {
										if (verbose) {
											System.out.println("ERROR: "
													+ e.getLocalizedMessage());
										}
									}
								}

							} catch (IOException e) {
								System.out.println(msgStore.getWarn(
										1513L,
										Arrays.asList(OutputType.xrsl)));
							}
						}
					}

					if (!deep) {
						String relativePath = SollevoUtils.getRelativePath(
								inputFile.getParent(), infile.getAbsolutePath());
						if (relativePath != null)
							orig_path = relativePath;

						fnode.setText(orig_path);
					} else {
						fnode.setText(subFile.getAbsolutePath());
					}

					fnode.addAttribute("xrsl_path", xrslFile.getAbsolutePath());
			}
		} catch (DocumentException ex) {
			System.out.println(msgStore.getError(
					1509L,
					Arrays.asList(infile.getName(), ex.getLocalizedMessage())));
			return -1;
		}
		return 0;
	}

	/**
	 * Convert IP-XACT to xrsl format.
	 */
	private static Document cnvtIpxactToXrsl(File infile, Document doc,
			String ipxactVer, Transformer transformer, Validator validator) {
		boolean processPass2;
		boolean ipxact_valid = validator.validateIPXACT(doc, ipxactVer);
		if (ipxact_valid == false) {
			System.out.println(msgStore.getError(
					1512L,
					Arrays.asList(infile.getName())));
			return null;
		}

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		StreamResult sr = new StreamResult(os);

		if (verbose == true) {
			System.out.println("Transforming ipxact to IDS xml format..");
		}

		String xfrmFile = "ipxact2xml.xsl";
		if (ipxactVer.equals("1.4")) {
			xfrmFile = "ipxact1.4toxml.xsl";
		}
		transformer.doTransform(doc, xfrmFile, sr, "", infile.getParent()
				+ File.separator + ".ids");

		Document resultIDSXML = null;
		try {
			if (os != null) {
				resultIDSXML = DocumentHelper.parseText(os.toString());
				doc = resultIDSXML;
			}
		} catch (DocumentException ex) {
			System.out.println("FATAL: Exception " + ex.getLocalizedMessage());
		}
		if (doc == null) {
			return null;
		}

		processPass2 = true;
		try {
			if (verbose == true) {
				System.out.println("Annotating intermediate xrsl file..");
			}

			transformer.processIDSXML(doc, infile.getParent());
		} catch (Transformer.IDSAnnotationRuleViolException e) {
			processPass2 = false;
		}
		if (!processPass2) {
			System.out.println("   At Referred file : " + infile);
			System.out.println(msgStore.getError(1511L));
			return null;
		}

		return doc;
	}

	/**
	 * Get the IPXACT version
	 *
	 * @param infile
	 * @return version, 1.4 or 1.5
	 */
	private static String getIPXactVersion(String infile) {
		String ver = "1.5";

		try {
			FileInputStream fstream = new FileInputStream(infile);
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			Pattern p1_4 = Pattern.compile(".*xmlns:spirit.*SPIRIT/1.4.*",
					Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
			Pattern p1_5 = Pattern.compile(".*xmlns:spirit.*SPIRIT/1.5.*",
					Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
			Pattern p1_5_2 = Pattern.compile(".*xmlns:spirit.*SPIRIT/1685-2009*",
					Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

			while ((strLine = br.readLine()) != null) {
				Matcher m1_4 = p1_4.matcher(strLine);
				Matcher m1_5 = p1_5.matcher(strLine);
				Matcher m1_5_2 = p1_5_2.matcher(strLine);

				if (m1_4.matches()) {
					ver = "1.4";
					break;
				} else if (m1_5.matches()) {
					ver = "1.5";
					break;
				} else if (m1_5_2.matches()) {
					ver = "1.5";
					break;
				}
			}
			in.close();
		} catch (Exception e) {
		}

		return ver;
	}

	private static String getRelativePath(String path, String base) {
		String relative = new File(base).toURI().relativize(new File(path).toURI()).getPath();
		return relative;
	}
}
