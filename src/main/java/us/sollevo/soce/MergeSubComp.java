/*
 * Merges sections of sibling XML component files into a top-level XML file in the same directory
 * and rewrites that file in place. mergeDataInTop loads the top document once, then walks every
 * other .xml file in the directory, detaching its model, memoryMaps and groups elements and moving
 * them into the top document in place of the current ones; the three-argument overload limits
 * which sections each file may contribute via parseCompList. Because each replacement also updates
 * the local references, files processed later override earlier ones, and each override of a
 * non-empty section adds a WARN line to the returned text.
 */
package us.sollevo.soce;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class MergeSubComp {

    // Parses XML text without resolving external entities.
    private static Document parseXml(String text) throws Exception {
        SAXReader reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return reader.read(new StringReader(text));
    }

    /**
     * Returns the accumulated warning lines, empty when no non-empty section was overridden; the
     * top file is written back only after every file merged without an exception.
     */
    public static String mergeDataInTop(File dir, String topFileName) throws Exception {

        Document topDocument = null;
        Element IOPorts = null;
        Element memoryMaps = null;
        Element modelElem = null;
        Element componentElem = null;
        Element electricalElem = null;
        StringBuilder errBuffr = new StringBuilder();
        File topFile = new File(dir.getAbsolutePath() + File.separator + topFileName);
        try {
            if (!topFile.exists()) {
                // This exception is caught below and rethrown wrapped, so its message reaches
                // callers through the cause.
                throw new Exception("ERROR : Specified top file does not exists.");
            }

            topDocument = parseXml(readFile(topFile));
            componentElem = topDocument.getRootElement();
            modelElem = componentElem.element("model");
            if (modelElem != null) {
                IOPorts = modelElem.element("ports");
            }
            memoryMaps = componentElem.element("memoryMaps");
            // //groups is an absolute XPath, so it finds the first groups element anywhere in the
            // top document, not only among the root's children.
            electricalElem = (Element) componentElem.selectSingleNode("//groups");

            // listFiles gives no guaranteed order, so when several files carry the same section
            // the one listed last wins; if dir is not a directory the result is null and the loop
            // fails with an exception that is wrapped below.
            File[] allFiles = dir.listFiles();
            for (File file : allFiles) {
                Document interDocument = null;
                Element subIOPorts = null;
                Element subMemoryMaps = null;
                Element subModelElem = null;
                Element subComponentElem = null;
                Element subElectricalElem = null;

                if (!file.isDirectory()) {
                    String fileExtension = "";
                    String filename = file.getName();
                    // Takes the text after the last dot, or the whole name when there is no dot;
                    // the comparison with "xml" is case-sensitive, so .XML files are skipped.
                    fileExtension = filename.substring(filename.lastIndexOf('.') + 1, filename.length());

                    if (fileExtension.equals("xml") && !file.getName().equals(topFileName)) {
                        interDocument = parseXml(readFile(file));
                        subComponentElem = interDocument.getRootElement();
                        subModelElem = subComponentElem.element("model");
                        if (subModelElem != null) {
                            subIOPorts = subModelElem.element("ports");
                        }

                        subMemoryMaps = subComponentElem.element("memoryMaps");
                        subElectricalElem = (Element) subComponentElem.selectSingleNode("//groups");

                        // Ports are merged only when both files have model/ports, and the whole
                        // model element is swapped, not just its ports.
                        if (subIOPorts != null && IOPorts != null) {
                            if (IOPorts.elements().size() > 0) {
                                errBuffr.append("WARN : IOPORTS have overriden in top file by ").append(file.getName()).append("\n");
                            }
                            componentElem.remove(modelElem);
                            // detach removes the element from the sub document so it can be added
                            // to the top one; dom4j refuses to add a node that still has a parent.
                            componentElem.add(subModelElem.detach());
                            // Tracking the newly added element lets a later file remove and
                            // replace it in turn.
                            modelElem = subModelElem;
                            IOPorts = subIOPorts;
                        }

                        // Unlike ports, memory maps are added even when the top file has none.
                        if (subMemoryMaps != null) {
                            if (memoryMaps != null) {
                                if (memoryMaps.elements().size() > 0) {
                                    errBuffr.append("WARN : MemoryMaps have overriden in top file by ").append(file.getName()).append("\n");
                                }
                                componentElem.remove(memoryMaps);
                            }
                            componentElem.add(subMemoryMaps.detach());
                            memoryMaps = subMemoryMaps;
                        }

                        if (subElectricalElem != null) {
                            // The new groups element goes under the parent of the existing one,
                            // or, when the top file has no groups, under a spirit:vendorExtensions
                            // element below the root that makeElement finds or creates.
                            Element vendrExt = electricalElem != null ? electricalElem.getParent() : DocumentHelper.makeElement(componentElem, "spirit:vendorExtensions");
                            if (electricalElem != null) {
                                if (electricalElem.elements().size() > 0) {
                                    errBuffr.append("WARN : Electrical have overriden in top file by ").append(file.getName()).append("\n");
                                }
                                vendrExt.remove(electricalElem);
                            }
                            vendrExt.add(subElectricalElem.detach());
                            electricalElem = subElectricalElem;
                        }

                    }

                }
            }
            // Overwrites the top file with the serialized merged document.
            writeFile(topFile, topDocument.asXML());
        } catch (Exception ex) {
            // Every failure, including the missing-top-file error, is rethrown wrapped in a new
            // Exception.
            throw new Exception(ex);
        }

        return errBuffr.toString();
    }

    /**
     * Same merge as the two-argument form, but each file contributes only the sections named for
     * it in mergeCompList; a file not named there contributes nothing.
     */
    public static String mergeDataInTop(File dir, String topFileName, String mergeCompList) throws Exception {

        Document topDocument = null;
        Element IOPorts = null;
        Element memoryMaps = null;
        Element modelElem = null;
        Element componentElem = null;
        Element electricalElem = null;
        StringBuilder errBuffr = new StringBuilder();
        File topFile = new File(dir.getAbsolutePath() + File.separator + topFileName);
        try {
            if (!topFile.exists()) {
                throw new Exception("ERROR : Specified top file does not exists.");
            }

            topDocument = parseXml(readFile(topFile));

            componentElem = topDocument.getRootElement();
            modelElem = componentElem.element("model");
            if (modelElem != null) {
                IOPorts = modelElem.element("ports");
            }
            memoryMaps = componentElem.element("memoryMaps");
            electricalElem = (Element) componentElem.selectSingleNode("//groups");

            File[] allFiles = dir.listFiles();
            for (File file : allFiles) {
                Document interDocument = null;
                Element subIOPorts = null;
                Element subMemoryMaps = null;
                Element subModelElem = null;
                Element subComponentElem = null;
                Element subElectricalElem = null;

                if (!file.isDirectory()) {
                    String fileExtension = "";
                    String filename = file.getName();
                    fileExtension = filename.substring(filename.lastIndexOf('.') + 1, filename.length());

                    if (fileExtension.equals("xml") && !file.getName().equals(topFileName)) {
                        // Looks up this file's allowed sections; names are compared exactly, so
                        // only lower-case ports, memorymaps and groups enable a merge.
                        List compList = parseCompList(mergeCompList, file.getName());

                        interDocument = parseXml(readFile(file));
                        subComponentElem = interDocument.getRootElement();
                        subModelElem = subComponentElem.element("model");
                        if (subModelElem != null) {
                            subIOPorts = subModelElem.element("ports");
                        }

                        subMemoryMaps = subComponentElem.element("memoryMaps");
                        subElectricalElem = (Element) subComponentElem.selectSingleNode("//groups");

                        if (subIOPorts != null
                                && IOPorts != null
                                && compList.contains("ports")) {
                            if (IOPorts.elements().size() > 0) {
                                errBuffr.append("WARN : IOPORTS have overriden in top file by ").append(file.getName()).append("\n");
                            }
                            componentElem.remove(modelElem);
                            componentElem.add(subModelElem.detach());
                            modelElem = subModelElem;
                            IOPorts = subIOPorts;
                        }

                        if (subMemoryMaps != null
                                && compList.contains("memorymaps")) {
                            if (memoryMaps != null) {
                                if (memoryMaps.elements().size() > 0) {
                                    errBuffr.append("WARN : MemoryMaps have overriden in top file by ").append(file.getName()).append("\n");
                                }
                                componentElem.remove(memoryMaps);
                            }
                            componentElem.add(subMemoryMaps.detach());
                            memoryMaps = subMemoryMaps;
                        }

                        if (subElectricalElem != null
                                && compList.contains("groups")) {
                            // Same groups placement rule as the two-argument form: reuse the
                            // existing parent or find or create spirit:vendorExtensions.
                            Element vendrExt = electricalElem != null ? electricalElem.getParent() : DocumentHelper.makeElement(componentElem, "spirit:vendorExtensions");
                            if (electricalElem != null) {
                                if (electricalElem.elements().size() > 0) {
                                    errBuffr.append("WARN : Electrical have overriden in top file by ").append(file.getName()).append("\n");
                                }
                                vendrExt.remove(electricalElem);
                            }
                            vendrExt.add(subElectricalElem.detach());
                            electricalElem = subElectricalElem;
                        }

                    }

                }
            }
            writeFile(topFile, topDocument.asXML());
        } catch (Exception ex) {
            throw new Exception(ex);
        }

        return errBuffr.toString();
    }

    /**
     * Parses comma-separated entries, each a file name followed by its section names separated by
     * semicolons. For "a.xml;ports;groups,b.xml;memorymaps" and currFile b.xml it returns
     * [memorymaps]; only the first entry naming the file is used and no match gives an empty list.
     * Tokens are not trimmed, so spaces around separators prevent matches.
     */
    private static List parseCompList(String compList, String currFile) {

        List compL = new ArrayList();

        String[] allFilesWithComps = compList.split(",");

        for (String comp : allFilesWithComps) {
            String[] fileWithComp = comp.split(";");
            if (fileWithComp.length > 0 && fileWithComp[0].equals(currFile)) {
                boolean checkFile = false;
                // checkFile skips the first token, the file name, and collects every token after
                // it.
                for (String combo : fileWithComp) {
                    if (checkFile) {
                        compL.add(combo);
                    }
                    checkFile = true;
                }
                break;
            }

        }
        return compL;
    }

    /**
     * Reads line by line with the platform default charset and rejoins with a newline character,
     * so every line ending becomes a newline and non-empty text always ends with one.
     */
    private static String readFile(File file) throws Exception {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = null;
            StringBuilder stringBuilder = new StringBuilder();

            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
            return stringBuilder.toString();
        } catch (Exception ex) {
            throw new Exception(ex);
        }

    }

    /**
     * Replaces the whole file content using the platform default charset; any IOException is
     * rethrown wrapped.
     */
    private static void writeFile(File outFile, String data) throws IOException {
        FileWriter fw = null;
        try {
            fw = new FileWriter(outFile);
            fw.write(data);
            fw.close();
        } catch (IOException iox) {
            throw new IOException(iox);
        } finally {
            if (fw != null) {
                fw.close();
            }
        }
    }
}
