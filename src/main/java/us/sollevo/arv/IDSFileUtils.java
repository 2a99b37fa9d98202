/*
 * Lays out the bus-agent part of an ARV output directory. For a chosen bus type it creates an
 * agents subdirectory, picks that bus's template file keys, and copies each one from a classpath
 * resource into place through IDSBatch.createFile. ALL_FILES_MAP turns each key into its resource
 * path, and widget files go to a shared widgets directory instead of the agent directory.
 * copyARVFilesToDir is the entry point: it calls mkDIR, which both creates the directory and fills
 * the key list that copyARVFilesToDir then walks. arvXSLFileMap is a separate public table that
 * pairs output file paths with XSL stylesheet names.
 */
package us.sollevo.arv;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.sollevo.idsbatch.IDSBatch;

public class IDSFileUtils {

	/**
	 * Keys are relative paths built with File.separator, so they follow the host's separator:
	 * env\env.svh on Windows and env/env.svh elsewhere. Lookups must build keys the same way;
	 * "makefileseq" is a bare key, not a path.
	 */
	public static final HashMap<String, String> arvXSLFileMap = new HashMap<String, String>();
	static {
		arvXSLFileMap.put("config_pkg.sv", "arv_config_object.xsl");
		arvXSLFileMap.put("env"+File.separator+"env.svh","arv_env.xsl");
		arvXSLFileMap.put("sequences"+File.separator+"arv_seq_pkg.sv","arv_seq_pkg.xsl");
		arvXSLFileMap.put("agents"+File.separator+"hardware_agent"+File.separator+"hw_agent.svh","arv_hw_agent.xsl");
		arvXSLFileMap.put("agents"+File.separator+"hardware_agent"+File.separator+"hw_driver.svh","arv_hw_driver.xsl");
		arvXSLFileMap.put("agents"+File.separator+"hardware_agent"+File.separator+"hw_monitor.svh","arv_hw_monitor.xsl");
		arvXSLFileMap.put("hw_pkg.sv","arv_hw_pkg.xsl");
		arvXSLFileMap.put("common"+File.separator+"hw_if.sv","arv_hw_interface.xsl");
		arvXSLFileMap.put("top.sv","arv_hw_top.xsl");
		arvXSLFileMap.put("test_pkg.sv","arv_test_pkg.xsl");
		arvXSLFileMap.put("test"+File.separator+"test.svh","arv_test.xsl");
		arvXSLFileMap.put("seq_pkg.sv","arv_virtual_seq.xsl");
		arvXSLFileMap.put("makefileseq","arv_makefile_allseq.xsl");
	}

	/**
	 * Maps each template key, which is also the output file name, to its resource path. Resource
	 * paths use forward slashes on every platform, unlike the keys of arvXSLFileMap. Every key
	 * that mkDIR adds has an entry here.
	 */
	final static HashMap<String, String> ALL_FILES_MAP= new HashMap<String, String>();
	static
	{		
		ALL_FILES_MAP.put("prop_agent.svh", "img/arv/agents/proprietary_agent/prop_agent.svh");
		// Both custom-bus driver variants are kept under distinct keys, and mkDIR adds exactly one
		// of them according to the bit-enable flag.
		ALL_FILES_MAP.put("bitenable_prop_driver.svh", "img/arv/agents/proprietary_agent/bitenable/prop_driver.svh");
		ALL_FILES_MAP.put("prop_driver.svh", "img/arv/agents/proprietary_agent/prop_driver.svh");
		ALL_FILES_MAP.put("prop_txn.svh", "img/arv/agents/proprietary_agent/prop_txn.svh");
		ALL_FILES_MAP.put("reg2prop_adapter.svh", "img/arv/agents/proprietary_agent/reg2prop_adapter.svh");
		ALL_FILES_MAP.put("prop_sequencer.svh", "img/arv/agents/proprietary_agent/prop_sequencer.svh");

		ALL_FILES_MAP.put("amba3ahblite_agent.svh", "img/arv/agents/amba3ahblite_agent/amba3ahblite_agent.svh");
		ALL_FILES_MAP.put("amba3ahblite_driver.svh", "img/arv/agents/amba3ahblite_agent/amba3ahblite_driver.svh");
		ALL_FILES_MAP.put("amba3ahblite_sequencer.svh", "img/arv/agents/amba3ahblite_agent/amba3ahblite_sequencer.svh");
		ALL_FILES_MAP.put("amba3ahblite_txn.svh", "img/arv/agents/amba3ahblite_agent/amba3ahblite_txn.svh");
		ALL_FILES_MAP.put("reg2amba3ahblite_adapter.svh", "img/arv/agents/amba3ahblite_agent/reg2amba3ahblite_adapter.svh");
		// Each non-custom bus has one widget key ending in _widget.v, and copyARVFilesToDir uses
		// that suffix to send the file to the widgets directory.
		ALL_FILES_MAP.put("amba3_ahblite_widget.v", "img/arv/widgets/amba3_ahblite_widget.v");

		ALL_FILES_MAP.put("avalon_agent.svh", "img/arv/agents/avalon_agent/avalon_agent.svh");
		ALL_FILES_MAP.put("avalon_driver.svh", "img/arv/agents/avalon_agent/avalon_driver.svh");
		ALL_FILES_MAP.put("avalon_sequencer.svh", "img/arv/agents/avalon_agent/avalon_sequencer.svh");
		ALL_FILES_MAP.put("avalon_txn.svh", "img/arv/agents/avalon_agent/avalon_txn.svh");
		ALL_FILES_MAP.put("reg2avalon_adapter.svh", "img/arv/agents/avalon_agent/reg2avalon_adapter.svh");
		ALL_FILES_MAP.put("avalon_widget.v", "img/arv/widgets/avalon_widget.v");
		
		ALL_FILES_MAP.put("ambaahb_agent.svh", "img/arv/agents/ambaahb_agent/ambaahb_agent.svh");
		ALL_FILES_MAP.put("ambaahb_driver.svh", "img/arv/agents/ambaahb_agent/ambaahb_driver.svh");
		ALL_FILES_MAP.put("ambaahb_sequencer.svh", "img/arv/agents/ambaahb_agent/ambaahb_sequencer.svh");
		ALL_FILES_MAP.put("ambaahb_txn.svh", "img/arv/agents/ambaahb_agent/ambaahb_txn.svh");
		ALL_FILES_MAP.put("reg2ambaahb_adapter.svh", "img/arv/agents/ambaahb_agent/reg2ambaahb_adapter.svh");
		ALL_FILES_MAP.put("amba_widget.v", "img/arv/widgets/amba_widget.v");
	
		ALL_FILES_MAP.put("ambaaxi4lite_agent.svh", "img/arv/agents/ambaaxi4lite_agent/ambaaxi4lite_agent.svh");
		ALL_FILES_MAP.put("ambaaxi4lite_driver.svh", "img/arv/agents/ambaaxi4lite_agent/ambaaxi4lite_driver.svh");
		ALL_FILES_MAP.put("ambaaxi4lite_sequencer.svh", "img/arv/agents/ambaaxi4lite_agent/ambaaxi4lite_sequencer.svh");
		ALL_FILES_MAP.put("ambaaxi4lite_txn.svh", "img/arv/agents/ambaaxi4lite_agent/ambaaxi4lite_txn.svh");
		ALL_FILES_MAP.put("reg2ambaaxi4lite_adapter.svh", "img/arv/agents/ambaaxi4lite_agent/reg2ambaaxi4lite_adapter.svh");
		ALL_FILES_MAP.put("axi4lite_widget.v", "img/arv/widgets/axi4lite_widget.v");
		
		ALL_FILES_MAP.put("ambaapb_agent.svh", "img/arv/agents/ambaapb_agent/ambaapb_agent.svh");
		ALL_FILES_MAP.put("ambaapb_driver.svh", "img/arv/agents/ambaapb_agent/ambaapb_driver.svh");
		ALL_FILES_MAP.put("ambaapb_sequencer.svh", "img/arv/agents/ambaapb_agent/ambaapb_sequencer.svh");
		ALL_FILES_MAP.put("ambaapb_txn.svh", "img/arv/agents/ambaapb_agent/ambaapb_txn.svh");
		ALL_FILES_MAP.put("reg2ambaapb_adapter.svh", "img/arv/agents/ambaapb_agent/reg2ambaapb_adapter.svh");
		ALL_FILES_MAP.put("apb_widget.v", "img/arv/widgets/apb_widget.v");
		
		ALL_FILES_MAP.put("ocp_agent.svh", "img/arv/agents/ocp_agent/ocp_agent.svh");
		ALL_FILES_MAP.put("ocp_driver.svh", "img/arv/agents/ocp_agent/ocp_driver.svh");
		ALL_FILES_MAP.put("ocp_sequencer.svh", "img/arv/agents/ocp_agent/ocp_sequencer.svh");
		ALL_FILES_MAP.put("ocp_txn.svh", "img/arv/agents/ocp_agent/ocp_txn.svh");
		ALL_FILES_MAP.put("reg2ocp_adapter.svh", "img/arv/agents/ocp_agent/reg2ocp_adapter.svh");
		ALL_FILES_MAP.put("ocp_widget.v", "img/arv/widgets/ocp_widget.v");
	}

	// Creates the agent directory for the bus type and collects the file keys to copy; null for an unknown bus type.
	private static File mkDIR(IDSBatch.BusType busType, String topDir, List<String> fileList, boolean bit_enble) {
		// fileList is only appended to and never cleared here, so any keys the caller already put
		// in it are kept ahead of the new ones.
		File agentsDir = null;
		// The comparisons call equals on busType, so a null busType throws NullPointerException
		// before any directory is made.
		if (busType.equals(IDSBatch.BusType.custom)) {
			// Path is topDir/agents/proprietary_agent; mkdirs also creates the intermediate agents
			// directory when it is absent.
			File agent_prop_ag = new File(topDir.concat(File.separator).concat("agents").concat(File.separator).concat("proprietary_agent"));			
			if (!agent_prop_ag.exists()) {
				agent_prop_ag.mkdirs();			
			} 
			// The custom bus adds five keys and no widget, while every other branch adds six, one
			// of them a _widget.v file.
			fileList.add("prop_agent.svh");
			fileList.add("prop_txn.svh");
			fileList.add("reg2prop_adapter.svh");
			fileList.add("prop_sequencer.svh");
			// With bit_enble true, the last key is bitenable_prop_driver.svh, whose resource sits
			// under the bitenable subfolder; with false, the last key is prop_driver.svh.
			if (bit_enble) 
			{	
				fileList.add("bitenable_prop_driver.svh");
			} else {
				fileList.add("prop_driver.svh");
			}
			return agent_prop_ag;
		} else if (busType.equals(IDSBatch.BusType.amba3ahblite)){
			File amba3ahblite = new File (topDir.concat(File.separator).concat("agents").concat(File.separator).concat("amba3ahblite_agent"));
			if (!amba3ahblite.exists()) {
				amba3ahblite.mkdirs();			
			} 
			fileList.add("amba3ahblite_agent.svh");
			fileList.add("amba3ahblite_driver.svh");
			fileList.add("amba3ahblite_sequencer.svh");
			fileList.add("amba3ahblite_txn.svh");
			fileList.add("reg2amba3ahblite_adapter.svh");
			fileList.add("amba3_ahblite_widget.v");
			return amba3ahblite;
		} else if (busType.equals(IDSBatch.BusType.avalon)){
			File avalon = new File (topDir.concat(File.separator).concat("agents").concat(File.separator).concat("avalon_agent"));
			if (!avalon.exists()) {
				avalon.mkdirs();			
			}
			fileList.add("avalon_agent.svh");
			fileList.add("avalon_driver.svh");
			fileList.add("avalon_sequencer.svh");
			fileList.add("avalon_txn.svh");
			fileList.add("reg2avalon_adapter.svh");
			fileList.add("avalon_widget.v");
			return avalon;
		} else if (busType.equals(IDSBatch.BusType.amba)){
			File ambaahb = new File (topDir.concat(File.separator).concat("agents").concat(File.separator).concat("ambaahb_agent"));
			if (!ambaahb.exists()) {
				ambaahb.mkdirs();			
			}
			fileList.add("ambaahb_agent.svh");
			fileList.add("ambaahb_driver.svh");
			fileList.add("ambaahb_sequencer.svh");
			fileList.add("ambaahb_txn.svh");
			fileList.add("reg2ambaahb_adapter.svh");
			fileList.add("amba_widget.v");
			return ambaahb;
		} else if (busType.equals(IDSBatch.BusType.apb)){
			File ambaapb = new File (topDir.concat(File.separator).concat("agents").concat(File.separator).concat("ambaapb_agent"));
			if (!ambaapb.exists()) {
				ambaapb.mkdirs();			
			}
			fileList.add("ambaapb_agent.svh");
			fileList.add("ambaapb_driver.svh");
			fileList.add("ambaapb_sequencer.svh");
			fileList.add("ambaapb_txn.svh");
			fileList.add("reg2ambaapb_adapter.svh");
			fileList.add("apb_widget.v");
			return ambaapb;
		} else if (busType.equals(IDSBatch.BusType.axi4lite)){
			// For axi4lite, the keys are copied into topDir/agents/ambaaxi4lite_agent, except
			// axi4lite_widget.v, which copyARVFilesToDir writes to topDir/widgets instead.
			File ambaaxi = new File (topDir.concat(File.separator).concat("agents").concat(File.separator).concat("ambaaxi4lite_agent"));
			if (!ambaaxi.exists()) {
				ambaaxi.mkdirs();			
			}
			fileList.add("ambaaxi4lite_agent.svh");
			fileList.add("ambaaxi4lite_driver.svh");
			fileList.add("ambaaxi4lite_sequencer.svh");
			fileList.add("ambaaxi4lite_txn.svh");
			fileList.add("reg2ambaaxi4lite_adapter.svh");
			fileList.add("axi4lite_widget.v");
			return ambaaxi;
		} else if (busType.equals(IDSBatch.BusType.ocp)){
			File ocp = new File(topDir.concat(File.separator).concat("agents").concat(File.separator).concat("ocp_agent"));
			if (!ocp.exists()) {
				ocp.mkdirs();			
			}
			fileList.add("ocp_agent.svh");
			fileList.add("ocp_driver.svh");
			fileList.add("ocp_sequencer.svh");
			fileList.add("ocp_txn.svh");
			fileList.add("reg2ocp_adapter.svh");
			fileList.add("ocp_widget.v");
			return ocp;
		}
		return agentsDir;
	}

	public static void copyARVFilesToDir(File arvOutDir, IDSBatch.BusType busType, boolean propDriverBitEnable) 
			{
		// arvOutDir/widgets is created for every bus type, including the custom bus, which copies
		// no widget file into it.
		File widgets = new File (arvOutDir.getAbsolutePath().concat(File.separator).concat("widgets"));
		if (!widgets.exists()) {
			widgets.mkdirs();	
		}	
		List<String> allFileList = new ArrayList<String>();
		// For an unknown bus type, mkDIR returns null but also leaves allFileList empty, so the
		// loop body never runs and agentsDir is never dereferenced.
		File agentsDir = mkDIR(busType,arvOutDir.getAbsolutePath(), allFileList,propDriverBitEnable);
		for (String file : allFileList) {
			String res = ALL_FILES_MAP.get(file);
			// A key with no entry in ALL_FILES_MAP is skipped without any error and produces no
			// file.
			if (res != null) {
				String parentPath = agentsDir.getPath();
				// Keys ending in _widget.v go to the shared widgets directory, and every other key
				// lands in the bus agent directory.
				if (file.endsWith("_widget.v")) {
					parentPath = widgets.getPath();
				}
				// The output file name is the map key itself, joined to the chosen directory with
				// the platform separator.
				IDSBatch.createFile(res, new File(parentPath+File.separator+file));
			}
		}
	}

}
