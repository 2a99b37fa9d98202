/*
 * Produces an IVS report by running an XQuery through BaseX's command-line entry point, binding a
 * plan XML path and a result XML path as external query variables and writing to a chosen output
 * file. generateIVSReport picks a plain HTML report or a graph report from the format string. Each
 * report path fetches its XSL, XQM and XQ resource files through IDSBatch, runs BaseX, and then
 * deletes those files. main runs the plain HTML report on fixed local paths.
 */
package us.sollevo.arv;

import java.io.File;
import java.io.IOException;

import org.basex.BaseX;

import us.sollevo.idsbatch.IDSBatch;

public class HtmlFormat {

	/**
	 * Format matching ignores case, so "HTML" and "Graph" are both accepted; any other value
	 * produces no output and no error, and a null format throws NullPointerException from
	 * toLowerCase.
	 */
	public static void generateIVSReport(String planFilePath, String resultFilePath,
			String format, String outFilepath) {
		
		if (format.toLowerCase().equals("html")) {
			htmlReport(planFilePath,resultFilePath,outFilepath);
		}
		else if (format.toLowerCase().equals("graph")) {
			htmlGraphReport(planFilePath,resultFilePath,outFilepath);
		}
	}

	private static void htmlReport(String planFilePath,String resultFilePath, String outFilepath) {

		if (IDSBatch.debug)
			System.out.println("Creating cache files...");

		/**
		 * Create cache xsl,xqm,xq files
		 */
		File consolidate_File = IDSBatch.getFileFromResource("img/IvsFiles/consolidation.xsl");
		File planAnno_File = IDSBatch.getFileFromResource("img/IvsFiles/plan_annotation.xsl");
		File resultAnno_File = IDSBatch.getFileFromResource("img/IvsFiles/result_annotation.xsl");
		File showPlanAnno_File = IDSBatch.getFileFromResource("img/IvsFiles/showPlan.xsl");
		File utils_File = IDSBatch.getFileFromResource("img/IvsFiles/ivs_utils.xqm");
		File plan_xqFile = IDSBatch.getFileFromResource("img/IvsFiles/ivs_plan.xq");

		if (IDSBatch.debug)
			System.out.println("Cache files are created successfully.");


		// -b binds $plan and $result as external variables of the query, -o names the output file,
		// and the last argument is the query file to run; the stylesheets and the module fetched
		// above are not named here.
		String[] args={"-b$plan="+planFilePath,"-b$result="+resultFilePath,"-o"+outFilepath,plan_xqFile.getPath()};

		if (IDSBatch.debug)
			System.out.println("Generation IVS Html Report....");

		BaseX.main(args);

		if (IDSBatch.debug)
			System.out.println("Done and deleted cache files...");

		/**
		 *delete cache files.
		 */
		consolidate_File.delete();
		// Deletion runs only after BaseX.main has returned, so the fetched files stay in place for
		// the whole query run.
		planAnno_File.delete();
		resultAnno_File.delete();
		showPlanAnno_File.delete();
		utils_File.delete();
		plan_xqFile.delete();
		return;
	}

	/**
	 * Same sequence as htmlReport, but it runs ivs_graph.xq and also fetches and later deletes
	 * json.xsl.
	 */
	private static void htmlGraphReport(String planFilePath,String resultFilePath, String outFilepath) {

		if (IDSBatch.debug)
			System.out.println("Creating cache files...");


		/**
		 * Create cache xsl,xqm,xq files
		 */
		File consolidate_File = IDSBatch.getFileFromResource("img/IvsFiles/consolidation.xsl");
		File planAnno_File = IDSBatch.getFileFromResource("img/IvsFiles/plan_annotation.xsl");
		File resultAnno_File = IDSBatch.getFileFromResource("img/IvsFiles/result_annotation.xsl");
		File showPlanAnno_File = IDSBatch.getFileFromResource("img/IvsFiles/showPlan.xsl");
		File json_File = IDSBatch.getFileFromResource("img/IvsFiles/json.xsl");
		File utils_File = IDSBatch.getFileFromResource("img/IvsFiles/ivs_utils.xqm");
		File graph_xqFile = IDSBatch.getFileFromResource("img/IvsFiles/ivs_graph.xq");


		if (IDSBatch.debug)
			System.out.println("Cache files are created successfully.");


		String[] args={"-b$plan="+planFilePath,"-b$result="+resultFilePath,"-o"+outFilepath,graph_xqFile.getPath()};

		if (IDSBatch.debug)
			System.out.println("Generation IVS Html Graph Report....");

		BaseX.main(args);

		if (IDSBatch.debug)
			System.out.println("Done and deleted cache files...");


		/**
		 *delete cache files.
		 */
		consolidate_File.delete();
		planAnno_File.delete();
		resultAnno_File.delete();
		showPlanAnno_File.delete();
		utils_File.delete();
		graph_xqFile.delete();
		json_File.delete();

		return;
	}

	public static void main(String[] args) throws IOException {


		// main calls htmlReport directly, bypassing the format dispatch in generateIVSReport.
		String baseDir="C:\\Users\\someuser\\Desktop\\UnitTesting\\ivs_fil\\ARV_Report\\";  

		String plan=baseDir+"access.ivs.xml";
		String result=baseDir+"uvm_arv_main_seq_ivs.xml";
		String outFile=baseDir+"arv-xml_change_html.html";

		htmlReport(plan, result, outFile);

	}

}
