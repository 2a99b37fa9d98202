/*
 * Builds a Word datasheet, as an Apache POI XWPFDocument, from a dom4j IP-XACT document whose
 * elements use the spirit prefix. ipxactParse resets the shared static document and appends
 * sections in a fixed order. First come the header image, the component name and description, and
 * the feature and application lists. Then come the parameter and pin tables, a ratings layout
 * table, and the sub-module tables for a referenced design. The analog specification, register map
 * and register detail tables follow for the top component and for each resolved instance, and the
 * process and designer tables close the document. The private helpers each append one styled
 * paragraph or fill one table cell in that static document, and updateHeader and updateFooter
 * later act on the same object.
 */
package us.sollevo.socedatasheet;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.io.FilenameUtils;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.util.Units;
import org.apache.poi.xwpf.model.XWPFHeaderFooterPolicy;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFHeader;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTP;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTText;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STHdrFtr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STMerge;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STTblWidth;

/**
 * Every member works on the single static document field, not on per-instance state. Two builds
 * running at once, or a header update interleaved with a build, would therefore write into the
 * same XWPFDocument. Callers run ipxactParse first and only then touch the header or footer of the
 * document it returns.
 */
@SuppressWarnings("unused")
public class SoceDatasheetFactory {
    /**
     * Target of every append. The initial empty document is replaced by a fresh one at the start
     * of each ipxactParse call, so the object returned by one build stops being the field's value
     * as soon as the next build begins.
     */
    private static XWPFDocument document = new XWPFDocument();
    /**
     * Font family set on nearly every run written here; only the component title and the notes in
     * the ratings table use something else.
     */
    private static final String defaultFontName = "Franklin Gothic Medium";
    /**
     * Hex RGB string passed to XWPFRun.setColor for section headings, shared by both heading
     * helpers.
     */
    private static final String defaultHeadingFontColor = "9A3400";
    /**
     * Size in points for section headings; setGeneralParaBreak uses the same value of 14 for the
     * spacer paragraphs placed before them.
     */
    private static final int defaultHeadingFontSize = 14;

    /**
     * Turns a header-row cell into a shaded caption. It makes sure the cell's tcPr and tcW exist
     * before setting the preferred width, because getTcW on a cell without properties would
     * otherwise hit a null tcPr. colWidth is in twentieths of a point, like the 10000-wide tables,
     * e.g. 2300 for the parameter Name column. The caption is a new bold 9-point run in the cell's
     * first paragraph, centred both ways and raised by setTextPosition(10), i.e. 10 half-points.
     * Calling it twice on one cell appends a second run to the same paragraph.
     */
    private static void setTableHeadingCell(final XWPFTableCell cell, final String cellText, final Integer colWidth){
        // The property container is created first because the width and every later tcPr access
        // chain through it.
        if(cell.getCTTc().getTcPr() == null)
        {
            cell.getCTTc().addNewTcPr();
        }

        if(cell.getCTTc().getTcPr().getTcW() == null)
        {
            cell.getCTTc().getTcPr().addNewTcW();
        }

        // BigInteger.valueOf unboxes the Integer width, so a null colWidth throws here before any
        // text is written.
        cell.getCTTc().getTcPr().getTcW().setW(BigInteger.valueOf(colWidth));
        // setColor fills the cell background with this hex value; the run below sets its own font
        // colour separately.
        cell.setColor("545454");
        cell.setVerticalAlignment(XWPFTableCell.XWPFVertAlign.CENTER);
        // Writes into the paragraph the cell already holds instead of adding one, so the cell
        // gains no empty leading line.
        XWPFParagraph paragraph = cell.getParagraphs().get(0);
        paragraph.setAlignment(ParagraphAlignment.CENTER);
        XWPFRun run = paragraph.createRun();
        run.setBold(true);
        run.setText(cellText);
        run.setFontFamily(defaultFontName);
        run.setColor("FFFFFF");
        run.setFontSize(9);
        run.setTextPosition(10);
    }

    /**
     * Same width handling as the header helper but without shading or font colour: it appends a
     * bold, centred 9-point run to the cell's first paragraph. The analog tables use it for the
     * MIN and MAX columns, so those limits are bold while the TYP value beside them stays plain.
     */
    private static void setTableCellParaWithBoldCenter(final XWPFTableCell cell, final String cellText, final Integer colWidth){
        if(cell.getCTTc().getTcPr() == null)
        {
            cell.getCTTc().addNewTcPr();
        }

        if(cell.getCTTc().getTcPr().getTcW() == null)
        {
            cell.getCTTc().getTcPr().addNewTcW();
        }

        cell.getCTTc().getTcPr().getTcW().setW(BigInteger.valueOf(colWidth));
        cell.setVerticalAlignment(XWPFTableCell.XWPFVertAlign.CENTER);
        XWPFParagraph paragraph = cell.getParagraphs().get(0);
        paragraph.setAlignment(ParagraphAlignment.CENTER);
        XWPFRun run = paragraph.createRun();
        run.setBold(true);
        run.setText(cellText);
        run.setFontFamily(defaultFontName);
        run.setFontSize(9);
        run.setTextPosition(10);
    }

    /**
     * Bold, left-aligned, vertically centred text with no width of its own. Its callers are the
     * analog group banner rows, whose width comes from the grid span set on the cell afterwards.
     */
    private static void setTableCellParaWithBoldLeft(final XWPFTableCell cell, final String cellText){
        cell.setVerticalAlignment(XWPFTableCell.XWPFVertAlign.CENTER);
        XWPFParagraph paragraph = cell.getParagraphs().get(0);
        paragraph.setAlignment(ParagraphAlignment.LEFT);
        XWPFRun run = paragraph.createRun();
        run.setBold(true);
        run.setText(cellText);
        run.setFontFamily(defaultFontName);
        run.setFontSize(9);
        run.setTextPosition(10);
    }

    /**
     * Workhorse for body cells. It sets the preferred width, creating tcPr and tcW when absent,
     * and appends one plain 9-point run to the cell's first paragraph with the default alignment.
     * Because it writes into the existing first paragraph, the list-filling loops call it once for
     * their first entry and switch to addTableCellParaGeneral for the rest, giving one entry per
     * line. An empty cellText still adds an empty run and still sets the width, which the ratings
     * table uses for its empty sides.
     */
    private static void setTableCellParaGeneral(final XWPFTableCell cell, final String cellText, final Integer colWidth){
        if(cell.getCTTc().getTcPr() == null)
        {
            cell.getCTTc().addNewTcPr();
        }

        if(cell.getCTTc().getTcPr().getTcW() == null)
        {
            cell.getCTTc().getTcPr().addNewTcW();
        }

        cell.getCTTc().getTcPr().getTcW().setW(BigInteger.valueOf(colWidth));

        XWPFParagraph paragraph = cell.getParagraphs().get(0);
        XWPFRun run = paragraph.createRun();
        run.setText(cellText);
        run.setFontFamily(defaultFontName);
        run.setFontSize(9);
        run.setTextPosition(10);
    }

    /**
     * Appends a new paragraph to the cell, so each call adds one line below the previous content.
     * No width is touched, so the cell's width has to come from an earlier setTableCellParaGeneral
     * call on the same cell. Used for the second and later items of the rating lists and of
     * instance configuration values.
     */
    private static void addTableCellParaGeneral(final XWPFTableCell cell, final String cellText){
        XWPFParagraph paragraph = cell.addParagraph();
        XWPFRun run = paragraph.createRun();
        run.setText(cellText);
        run.setFontFamily(defaultFontName);
        run.setFontSize(9);
        run.setTextPosition(10);
    }

    /**
     * Same as setTableCellParaGeneral but centres the first paragraph. Used for short values such
     * as data types, directions, addresses, bit ranges and access codes.
     */
    private static void setTableCellParaGeneralWithCenter(final XWPFTableCell cell, final String cellText, final Integer colWidth){
        if(cell.getCTTc().getTcPr() == null)
        {
            cell.getCTTc().addNewTcPr();
        }

        if(cell.getCTTc().getTcPr().getTcW() == null)
        {
            cell.getCTTc().getTcPr().addNewTcW();
        }

        cell.getCTTc().getTcPr().getTcW().setW(BigInteger.valueOf(colWidth));
        XWPFParagraph paragraph = cell.getParagraphs().get(0);
        paragraph.setAlignment(ParagraphAlignment.CENTER);
        XWPFRun run = paragraph.createRun();
        run.setText(cellText);
        run.setFontFamily(defaultFontName);
        run.setFontSize(9);
        run.setTextPosition(10);
    }

    /**
     * Appends a document-level section heading: a new paragraph with one bold run in the heading
     * size, colour and default font. It is public, so other classes can add headings to whichever
     * document the static field currently holds.
     */
    public static void setHeadingPara(String paraText) {
        XWPFParagraph paragraph = document.createParagraph();
        XWPFRun run = paragraph.createRun();
        run.setText(paraText);
        run.setFontFamily(defaultFontName);
        run.setFontSize(defaultHeadingFontSize);
        run.setColor(defaultHeadingFontColor);
        run.setBold(true);
    }

    /**
     * Same paragraph, font, size and colour as setHeadingPara, without bold.
     */
    private static void setHeadingParaNotBold(String paraText) {
        XWPFParagraph paragraph = document.createParagraph();
        XWPFRun run = paragraph.createRun();
        run.setText(paraText);
        run.setFontFamily(defaultFontName);
        run.setFontSize(defaultHeadingFontSize);
        run.setColor(defaultHeadingFontColor);
    }

    /**
     * Subheading written above each register detail table: an 11-point plain run in the default
     * font, with no heading colour.
     */
    public static void setSubHeadingParaNotBold(String paraText) {
        XWPFParagraph paragraph = document.createParagraph();
        XWPFRun run = paragraph.createRun();
        run.setText(paraText);
        run.setFontFamily(defaultFontName);
        run.setFontSize(11);
    }


    /**
     * Plain 9-point body paragraph, used for the description and for each feature or application
     * line; every call makes a separate paragraph.
     */
    private static void setGeneralPara(String paraText) {
        XWPFParagraph paragraph = document.createParagraph();
        XWPFRun run = paragraph.createRun();
        run.setText(paraText);
        run.setFontFamily(defaultFontName);
        run.setFontSize(9);
    }

    /**
     * Bold variant of setGeneralPara with the same font and 9-point size.
     */
    private static void setGeneralParaWithBold(String paraText) {
        XWPFParagraph paragraph = document.createParagraph();
        XWPFRun run = paragraph.createRun();
        run.setText(paraText);
        run.setFontFamily(defaultFontName);
        run.setFontSize(9);
        run.setBold(true);
    }


    /**
     * Spacer paragraph written before each section heading or table. Its run holds empty text but
     * carries a 14-point size, the same as the heading size.
     */
    public static void setGeneralParaBreak() {
        XWPFParagraph paragraph = document.createParagraph();
        XWPFRun run = paragraph.createRun();
        run.setText("");
        run.setFontFamily(defaultFontName);
        run.setFontSize(14);
    }

    /**
     * Fixes the table width at 10000 twentieths of a point, with type DXA. Most column sets in
     * this class add up to that total, for example 2000 + 1400 + 1300 + 5300 for the pin table.
     * tblPr and tblW are created when missing so the setters have an element to write to.
     */
    private static void setTblWdthPerc100(final XWPFTable table){
        if(table.getCTTbl().getTblPr() == null)
        {
            table.getCTTbl().addNewTblPr();
        }

        if(table.getCTTbl().getTblPr().getTblW() == null)
        {
            table.getCTTbl().getTblPr().addNewTblW();
        }

        table.getCTTbl().getTblPr().getTblW().setW(BigInteger.valueOf(10000));
        table.getCTTbl().getTblPr().getTblW().setType(STTblWidth.DXA);
    }

    /**
     * Maps a file name's extension to a POI picture type for addPicture. The extension is
     * lower-cased first, so logo.JPG gives jpg and then PICTURE_TYPE_JPEG, and jpeg maps the same
     * way. gif and bmp map to their own types; any other extension, or a name without one, falls
     * back to PNG.
     */
    private static int pictureTypeOf(final String fileName) {
        String ext = FilenameUtils.getExtension(fileName).toLowerCase();
        if (ext.equals("jpg") || ext.equals("jpeg")) return XWPFDocument.PICTURE_TYPE_JPEG;
        if (ext.equals("gif")) return XWPFDocument.PICTURE_TYPE_GIF;
        if (ext.equals("bmp")) return XWPFDocument.PICTURE_TYPE_BMP;
        return XWPFDocument.PICTURE_TYPE_PNG;
    }

    /**
     * Writes profileName into the default header of the current static document. The text replaces
     * the first run's text at position 0 in the header's first paragraph. The last header
     * paragraph then gets 300 twentieths of a point, i.e. 15 points, of space after it. The
     * document must already have a default header whose first paragraph holds at least one run;
     * otherwise the lookups fail.
     */
    public void updateHeader(String profileName)
            throws InvalidFormatException, IOException {
        XWPFHeaderFooterPolicy headerFooterPolicy = document.getHeaderFooterPolicy();
        XWPFHeader defaultHeader = headerFooterPolicy.getDefaultHeader();
        XWPFParagraph paragraph = defaultHeader.getParagraphs().get(0);
        XWPFRun run = paragraph.getRuns().get(0);
        // setText with position 0 overwrites that run's first text element instead of appending
        // more text, and the run's existing formatting stays on it.
        run.setText(profileName, 0); // set paragraph text
        // The spacing goes on the last header paragraph, which is also the first one when the
        // header holds a single paragraph.
        paragraph = defaultHeader.getParagraphs().get(defaultHeader.getParagraphs().size() - 1);
        paragraph.setSpacingAfter(300);
    }

    /**
     * Adds a default footer that holds footerText as a single run. The paragraph is built at the
     * XML level (a CTP with one run, empty run properties and one text element) and wrapped as an
     * XWPFParagraph bound to the static document, because createFooter takes an array of
     * XWPFParagraph. A new section-properties element is appended to the body, and a header/footer
     * policy created over it produces the footer.
     */
    protected static void updateFooter(String footerText)
            throws InvalidFormatException, IOException {
        CTP ctp = CTP.Factory.newInstance();
        CTR ctr = ctp.addNewR();
        ctr.addNewRPr();
        CTText textt = ctr.addNewT();
        String t1 = footerText;
        textt.setStringValue(t1);
        XWPFParagraph[] newparagraphs = new XWPFParagraph[1];
        XWPFParagraph codePara = new XWPFParagraph(ctp, document);
        newparagraphs[0] = codePara;
        // addNewSectPr appends a fresh sectPr to the body on each call, and the policy built on
        // the next line attaches its footer reference to that element.
        CTSectPr sectPr = document.getDocument().getBody().addNewSectPr();
        XWPFHeaderFooterPolicy headerFooterPolicy = new XWPFHeaderFooterPolicy(document, sectPr);
        headerFooterPolicy.createFooter(STHdrFtr.DEFAULT, newparagraphs);
    }

    /**
     * True when the XPath matches no node. Only existence is tested, so a matching element with
     * empty text still gives false.
     */
    public static boolean isNullXPath(final Document inputIpXactDoc,String xPath) {
        if(inputIpXactDoc.selectSingleNode(xPath) == null)
            return true;
        return false;
    }


    /**
     * Builds the whole datasheet from inputIpXactDoc and returns the shared document. Each section
     * below is skipped when its source elements are absent, and the order of the blocks is the
     * order of the output. The top component's views are resolved into two parallel lists:
     * xmlDocList holds the loaded component documents and instNameVsFilePath holds matching
     * instance;path strings. Later sections walk both lists by index to add per-instance analog
     * and register tables. Any exception, such as a bad number in a field or a missing child that
     * is dereferenced, ends the build with null.
     */
    protected static XWPFDocument ipxactParse(final Document inputIpXactDoc) {
        // A new document per build, so sections from a previous call never carry over; the
        // previously returned document object is left as it was.
        document = new XWPFDocument();

        try {

            // Shared scratch string; the blocks below assign it before reading it.
            String str = "";

            // Add header image at its own size
            if(SoceDatasheetGenerator.isNullOrEmpty(RunSoceDatasheet.soceDsHeaderImg) == false) {
                // The image path comes from RunSoceDatasheet.soceDsHeaderImg. A path that does not
                // exist is skipped and the build goes on without an image.
                File loadImg = new File(RunSoceDatasheet.soceDsHeaderImg);
                if (loadImg.exists()) {
                    // ImageIO.read is used only to learn the pixel size. It returns null for a
                    // format with no installed reader, and getWidth then throws into the outer
                    // catch, which ends the build with null.
                    BufferedImage bi = ImageIO.read(new File(RunSoceDatasheet.soceDsHeaderImg));
                    int width = bi.getWidth();
                    int height = bi.getHeight();
                    XWPFParagraph par = document.createParagraph();
                    par.setAlignment(ParagraphAlignment.LEFT);

                    // try-with-resources closes the stream whether addPicture succeeds or throws.
                    // The picture bytes come from this second stream, not from the BufferedImage.
                    try (FileInputStream imgStream = new FileInputStream(loadImg)) {
                        // Width and height in pixels go through Units.toEMU, which converts points
                        // at 12700 EMU per point, so each pixel is laid out as one point. A 300 x
                        // 60 image becomes 3,810,000 x 762,000 EMU. The picture type comes from
                        // the file extension through pictureTypeOf, not from what ImageIO
                        // detected.
                        par.createRun().addPicture(imgStream,
                                pictureTypeOf(RunSoceDatasheet.soceDsHeaderImg),
                                RunSoceDatasheet.soceDsHeaderImg,
                                Units.toEMU(width),
                                Units.toEMU(height));
                    }
                }
            }

            // Progress messages like this go to standard output only when RunSoceDatasheet.isDebug
            // is set; they do not change the document.
            if(RunSoceDatasheet.isDebug)
                System.out.println("SoCE Datasheet: header image and footer note");

            //Write Component Name
            if (inputIpXactDoc.selectSingleNode("spirit:component/spirit:name") != null) {
                // The name node is looked up twice, once for the existence test and once for its
                // text. The title is written directly in Franklin Gothic Heavy at 18 points, bold,
                // instead of through the shared helpers, and nothing is written when isNullOrEmpty
                // rejects the text.
                str = inputIpXactDoc.selectSingleNode("spirit:component/spirit:name").getText();
                if (SoceDatasheetGenerator.isNullOrEmpty(str) == false) {
                    XWPFParagraph paragraph = document.createParagraph();
                    XWPFRun run = paragraph.createRun();
                    run.setText(str);
                    run.setFontFamily("Franklin Gothic Heavy");
                    run.setFontSize(18);
                    run.setBold(true);
                }
            }

            //Write Component Description
            if (inputIpXactDoc.selectSingleNode("spirit:component/spirit:description") != null) {
                // The description becomes one 9-point body paragraph; an element with empty text
                // writes nothing.
                str = inputIpXactDoc.selectSingleNode("spirit:component/spirit:description").getText();
                if (SoceDatasheetGenerator.isNullOrEmpty(str) == false) {
                    setGeneralPara(str);
                }
            }

            //Write features
            if (inputIpXactDoc.selectSingleNode("spirit:component/spirit:vendorExtensions/features") != null) {
                // The features container must exist, but the heading is written only when it holds
                // at least one feature child. Features with empty text are skipped one by one, so
                // a list made only of empty features still prints the Features heading with
                // nothing under it.
                final List<Node> nodes = inputIpXactDoc.selectNodes("spirit:component/spirit:vendorExtensions/features/feature");
                if (nodes != null && nodes.size() > 0) {
                    setHeadingPara("Features");
                    for (Node node : nodes) {
                        str = node.getText();
                        if (SoceDatasheetGenerator.isNullOrEmpty(str) == false) {
                            setGeneralPara(str);
                        }
                    }
                }
            }

            //Write Applications
            if (inputIpXactDoc.selectSingleNode("spirit:component/spirit:vendorExtensions/applications") != null) {
                // Same pattern as features: container presence, then the heading only when at
                // least one application child exists, then one body paragraph per non-empty entry.
                final List<Node> nodes = inputIpXactDoc.selectNodes("spirit:component/spirit:vendorExtensions/applications/application");
                if (nodes.size() > 0) {
                    setHeadingPara("Applications");
                    for (Node node : nodes) {
                        str = node.getText();
                        if (SoceDatasheetGenerator.isNullOrEmpty(str) == false) {
                            setGeneralPara(str);
                        }
                    }
                }

            }

            if(RunSoceDatasheet.isDebug)
                System.out.println("SoCE Datasheet: header, name, description, features and applications");

            //Write Configuration Parameters
            if (inputIpXactDoc.selectSingleNode("spirit:component/spirit:model/spirit:modelParameters/spirit:modelParameter") != null) {
                // Both lookups use the same path. The first only proves that at least one
                // modelParameter exists; the second collects all of them in document order, one
                // table row each.
                final List<Node> nodes = inputIpXactDoc.selectNodes("spirit:component/spirit:model/spirit:modelParameters/spirit:modelParameter");
                setGeneralParaBreak();
                setHeadingPara("Configuration Parameters");
                // createTable starts with one row of one cell. The four addNewTableCell calls make
                // the header row five cells wide, and each createRow copies the first row's cell
                // count, so getCell(0) to getCell(4) exist on every data row.
                XWPFTable table = document.createTable();
                setTblWdthPerc100(table);
                XWPFTableRow tableRowOne = table.getRow(0);
                tableRowOne.addNewTableCell();
                tableRowOne.addNewTableCell();
                tableRowOne.addNewTableCell();
                tableRowOne.addNewTableCell();
                // Header widths add up to 2300 + 1300 + 1500 + 1150 + 3700 = 9950 twentieths of a
                // point inside the 10000 table width.
                setTableHeadingCell(tableRowOne.getCell(0), "Name", 2300);
                setTableHeadingCell(tableRowOne.getCell(1), "Type", 1300);
                setTableHeadingCell(tableRowOne.getCell(2), "Format", 1500);
                setTableHeadingCell(tableRowOne.getCell(3), "Value", 1150);
                setTableHeadingCell(tableRowOne.getCell(4), "Description", 3700);

                for (Node node : nodes) {
                    XWPFTableRow tableRowNext = table.createRow();

                    // Each column is filled only when its source exists, so a parameter without a
                    // given child leaves that cell empty while its row is still written.
                    if (node.selectSingleNode("spirit:name") != null) {
                        setTableCellParaGeneral(tableRowNext.getCell(0), node.selectSingleNode("spirit:name").getText(), 2300);
                    }

                    if (node.valueOf("@spirit:dataType") != null) {
                        setTableCellParaGeneralWithCenter(tableRowNext.getCell(1), node.valueOf("@spirit:dataType"), 1300);
                    }

                    // Format is the fixed text Decimal for every parameter; nothing is read from
                    // the node for this column.
                    setTableCellParaGeneralWithCenter(tableRowNext.getCell(2), "Decimal", 1500);

                    if (node.selectSingleNode("spirit:value") != null) {
                        setTableCellParaGeneralWithCenter(tableRowNext.getCell(3), node.selectSingleNode("spirit:value").getText(), 1150);
                    }

                    if (node.selectSingleNode("spirit:description") != null) {
                        setTableCellParaGeneral(tableRowNext.getCell(4), node.selectSingleNode("spirit:description").getText(), 3700);
                    }
                }
            }

            //Write Pin  Description
            if (inputIpXactDoc.selectSingleNode("spirit:component/spirit:model/spirit:ports/spirit:port") != null) {
                // Pin Description table with four columns that add up to 10000. Its cell margins
                // are set to 1 on each side, while the parameter table keeps the library's default
                // margins.
                final List<Node> nodes = inputIpXactDoc.selectNodes("spirit:component/spirit:model/spirit:ports/spirit:port");
                setGeneralParaBreak();
                setHeadingPara("Pin Description");
                XWPFTable table = document.createTable();
                setTblWdthPerc100(table);
                table.setCellMargins(1, 1, 1, 1);
                XWPFTableRow tableRowOne = table.getRow(0);
                tableRowOne.addNewTableCell();
                tableRowOne.addNewTableCell();
                tableRowOne.addNewTableCell();
                setTableHeadingCell(tableRowOne.getCell(0), "Name", 2000);
                setTableHeadingCell(tableRowOne.getCell(1), "Type", 1400);
                setTableHeadingCell(tableRowOne.getCell(2), "Direction", 1300);
                setTableHeadingCell(tableRowOne.getCell(3), "Description", 5300);


                for (Node node : nodes) {
                    XWPFTableRow tableRowNext = table.createRow();
                    if (node.selectSingleNode("spirit:name") != null) {
                        // Pin names carry their vector range in brackets. For a port named data
                        // with left 7 and right 0 the cell shows data[7:0]; with only one bound
                        // present it shows that bound alone, e.g. data[7]; a port without a vector
                        // keeps the bare name. A port without a name leaves the cell empty even
                        // when it has a vector.
                        final StringBuilder sbPinName = new StringBuilder(node.selectSingleNode("spirit:name").getText());
                        if (node.selectSingleNode("spirit:wire/spirit:vector/spirit:left") != null &&
                                node.selectSingleNode("spirit:wire/spirit:vector/spirit:right") != null) {
                            sbPinName.append("[" + node.selectSingleNode("spirit:wire/spirit:vector/spirit:left").getText() +
                                    ":" + node.selectSingleNode("spirit:wire/spirit:vector/spirit:right").getText() + "]");
                        } else if (node.selectSingleNode("spirit:wire/spirit:vector/spirit:left") != null) {
                            sbPinName.append("[" + node.selectSingleNode("spirit:wire/spirit:vector/spirit:left").getText() + "]");
                        } else if (node.selectSingleNode("spirit:wire/spirit:vector/spirit:right") != null) {
                            sbPinName.append("[" + node.selectSingleNode("spirit:wire/spirit:vector/spirit:right").getText() + "]");
                        }
                        setTableCellParaGeneral(tableRowNext.getCell(0), sbPinName.toString(), 2000);
                    }

                    // Type is shown only when the first wireTypeDef's viewNameRef contains spec in
                    // any letter case and that definition has a typeName. selectSingleNode returns
                    // only the first match, so later wireTypeDefs are never examined.
                    if (node.selectSingleNode("spirit:wire/spirit:wireTypeDefs/spirit:wireTypeDef/spirit:viewNameRef") != null) {
                        str = node.selectSingleNode("spirit:wire/spirit:wireTypeDefs/spirit:wireTypeDef/spirit:viewNameRef").getText();
                        if (str.toLowerCase().contains("spec") &&
                                node.selectSingleNode("spirit:wire/spirit:wireTypeDefs/spirit:wireTypeDef/spirit:typeName") != null) {
                            setTableCellParaGeneralWithCenter(tableRowNext.getCell(1), node.selectSingleNode("spirit:wire/spirit:wireTypeDefs/spirit:wireTypeDef/spirit:typeName").getText(), 1400);
                        }
                    }

                    // Direction text is copied as written in the file and centred.
                    if (node.selectSingleNode("spirit:wire/spirit:direction") != null) {
                        setTableCellParaGeneralWithCenter(tableRowNext.getCell(2), node.selectSingleNode("spirit:wire/spirit:direction").getText(), 1300);
                    }

                    if (node.selectSingleNode("spirit:description") != null) {
                        setTableCellParaGeneral(tableRowNext.getCell(3), node.selectSingleNode("spirit:description").getText(), 5300);
                    }
                }
            }

            if(RunSoceDatasheet.isDebug)
                System.out.println("SoCE Datasheet: Configuration parameters table and Pin table");


            // Raw ArrayList of formatted rating lines. Together with the ESD and
            // operating-condition lists below, it decides whether the ratings table is built at
            // all.
            ArrayList MaxRatingBuilderMaxRating = new ArrayList();
            if (inputIpXactDoc.selectSingleNode("spirit:component/spirit:vendorExtensions/max_rating/symbol") != null) {
                final List<Node> nodes = inputIpXactDoc.selectNodes("spirit:component/spirit:vendorExtensions/max_rating/symbol");
                String min = "";
                String max = "";
                String unit = "";
                String finalstr = "";
                String temp = ".............................................................";
                // The first symbol under max_rating is always skipped. A list with a single symbol
                // therefore yields no lines and, unless the other lists have entries, no ratings
                // table.
                boolean ignoreFirstNode = true;

                for (Node node : nodes) {
                    if(ignoreFirstNode){
                        ignoreFirstNode = false;
                        continue;
                    }

                    // Per-symbol fields are reset at the top of each pass, so values from the
                    // previous symbol never carry into the next line.
                    min = "";
                    max = "";
                    unit = "";
                    str = "";
                    finalstr = "";

                    if (node.selectSingleNode("spirit:description") != null) {
                        str = node.selectSingleNode("spirit:description").getText();
                    }
                    // The label falls back from the description child to the name attribute. When
                    // both are empty, isNullOrEmpty rejects it and the symbol is dropped.
                    if (SoceDatasheetGenerator.isNullOrEmpty(str) && node.valueOf("@name") != null) {
                        str = node.valueOf("@name");
                    }
                    if (SoceDatasheetGenerator.isNullOrEmpty(str) == false) {
                        // Limits that do not start with a minus sign get an explicit plus: min 0.3
                        // becomes +0.3, while -0.3 is left alone.
                        if (node.selectSingleNode("min") != null) {
                            min = node.selectSingleNode("min").getText();
                            if (SoceDatasheetGenerator.isNullOrEmpty(min) == false && min.startsWith("-") == false) {
                                min = "+" + min;
                            }
                        }
                        if (node.selectSingleNode("max") != null) {
                            max = node.selectSingleNode("max").getText();
                            if (SoceDatasheetGenerator.isNullOrEmpty(max) == false && max.startsWith("-") == false) {
                                max = "+" + max;
                            }
                        }
                        if (node.selectSingleNode("unit") != null) {
                            unit = node.selectSingleNode("unit").getText();
                        }
                        // With both limits, the line reads min and unit, then to, then max and
                        // unit: min -0.3, max 3.6 and unit V give -0.3V to +3.6V. With only max or
                        // only min, that single value is followed by its unit. When neither min
                        // nor max was ever assigned, finalstr stays the empty literal and the
                        // symbol is dropped.
                        if (min != "" && max != "") {
                            finalstr = min + unit + " to " + max + unit;
                        } else if (max != "") {
                            finalstr = max + unit;
                        } else if (min != "") {
                            finalstr = min + unit;
                        }
                        // Pads the label and value to a fixed width with dots. For the label
                        // Supply voltage (14 characters) and the value -0.3V to +3.6V (14
                        // characters) the sum is 28, so 32 dots are taken from temp. The result is
                        // label, space, 32 dots, space, value: 62 characters. When the pair is 61
                        // characters or longer, the value is added on its own, without the label.
                        if (str != "" && finalstr != "") {
                            // pad with dots between description and value up to 60 characters
                            int length = str.length() + finalstr.length();
                            if (length < 61) {
                                // substring(0, 60 - length) needs temp to hold that many dots. The
                                // shortest pair that gets here has length 2 and takes 58.
                                finalstr = str + " " + temp.substring(0,60 - (length)) + " " + finalstr;
                            }

                            MaxRatingBuilderMaxRating.add(finalstr);
                        }
                    }
                }
            }

            // ESD symbols follow exactly the same skip-first, label, sign, unit and dot-padding
            // rules as the maximum ratings, read from the esd element into their own list.
            ArrayList MaxRatingBuilderEsd = new ArrayList();
            if (inputIpXactDoc.selectSingleNode("spirit:component/spirit:vendorExtensions/esd/symbol") != null) {
                final List<Node> nodes = inputIpXactDoc.selectNodes("spirit:component/spirit:vendorExtensions/esd/symbol");
                String min = "";
                String max = "";
                String unit = "";
                String finalstr = "";
                String temp = ".............................................................";
                boolean ignoreFirstNode = true;

                for (Node node : nodes) {
                    if(ignoreFirstNode){
                        ignoreFirstNode = false;
                        continue;
                    }

                    min = "";
                    max = "";
                    unit = "";
                    str = "";
                    finalstr = "";

                    if (node.selectSingleNode("spirit:description") != null) {
                        str = node.selectSingleNode("spirit:description").getText();
                    }
                    if (SoceDatasheetGenerator.isNullOrEmpty(str) && node.valueOf("@name") != null) {
                        str = node.valueOf("@name");
                    }
                    if (SoceDatasheetGenerator.isNullOrEmpty(str) == false) {
                        if (node.selectSingleNode("min") != null) {
                            min = node.selectSingleNode("min").getText();
                            if (SoceDatasheetGenerator.isNullOrEmpty(min) == false && min.startsWith("-") == false) {
                                min = "+" + min;
                            }
                        }
                        if (node.selectSingleNode("max") != null) {
                            max = node.selectSingleNode("max").getText();
                            if (SoceDatasheetGenerator.isNullOrEmpty(max) == false && max.startsWith("-") == false) {
                                max = "+" + max;
                            }
                        }
                        if (node.selectSingleNode("unit") != null) {
                            unit = node.selectSingleNode("unit").getText();
                        }
                        if (min != "" && max != "") {
                            finalstr = min + unit + " to " + max + unit;
                        } else if (max != "") {
                            finalstr = max + unit;
                        } else if (min != "") {
                            finalstr = min + unit;
                        }
                        if (str != "" && finalstr != "") {
                            int length = str.length() + finalstr.length();
                            if (length < 61) {
                                finalstr = str + " " + temp.substring(0,60 - (length)) + " " + finalstr;
                            }

                            MaxRatingBuilderEsd.add(finalstr);
                        }
                    }
                }
            }

            // Operating-condition symbols follow the same rules again, read from
            // operating_conditions. Their lines fill the right-hand column of the ratings table.
            ArrayList MaxRatingBuilderOpCondition = new ArrayList();
            if (inputIpXactDoc.selectSingleNode("spirit:component/spirit:vendorExtensions/operating_conditions/symbol") != null) {
                final List<Node> nodes = inputIpXactDoc.selectNodes("spirit:component/spirit:vendorExtensions/operating_conditions/symbol");
                String min = "";
                String max = "";
                String unit = "";
                String finalstr = "";
                String temp = ".............................................................";
                boolean ignoreFirstNode = true;

                for (Node node : nodes) {
                    if(ignoreFirstNode){
                        ignoreFirstNode = false;
                        continue;
                    }

                    min = "";
                    max = "";
                    unit = "";
                    str = "";
                    finalstr = "";

                    if (node.selectSingleNode("spirit:description") != null) {
                        str = node.selectSingleNode("spirit:description").getText();
                    }
                    if (SoceDatasheetGenerator.isNullOrEmpty(str) && node.valueOf("@name") != null) {
                        str = node.valueOf("@name");
                    }
                    if (SoceDatasheetGenerator.isNullOrEmpty(str) == false) {
                        if (node.selectSingleNode("min") != null) {
                            min = node.selectSingleNode("min").getText();
                            if (SoceDatasheetGenerator.isNullOrEmpty(min) == false && min.startsWith("-") == false) {
                                min = "+" + min;
                            }
                        }
                        if (node.selectSingleNode("max") != null) {
                            max = node.selectSingleNode("max").getText();
                            if (SoceDatasheetGenerator.isNullOrEmpty(max) == false && max.startsWith("-") == false) {
                                max = "+" + max;
                            }
                        }
                        if (node.selectSingleNode("unit") != null) {
                            unit = node.selectSingleNode("unit").getText();
                        }
                        if (min != "" && max != "") {
                            finalstr = min + unit + " to " + max + unit;
                        } else if (max != "") {
                            finalstr = max + unit;
                        } else if (min != "") {
                            finalstr = min + unit;
                        }
                        if (str != "" && finalstr != "") {
                            int length = str.length() + finalstr.length();
                            if (length < 61) {
                                finalstr = str + " " + temp.substring(0,60 - (length)) + " " + finalstr;
                            }

                            MaxRatingBuilderOpCondition.add(finalstr);
                        }
                    }
                }
            }

            //If any of the rating lists has values, create the absolute maximum rating table
            if (MaxRatingBuilderMaxRating.isEmpty() == false || MaxRatingBuilderEsd.isEmpty() == false || MaxRatingBuilderOpCondition.isEmpty() == false) {
                // Layout table with three columns (left list, a gap column, right list) and five
                // rows. Row one holds the left and right headings, row two their lists, row three
                // the ESD heading, row four the ESD list and row five the notes. It is built when
                // any one of the three lists has lines; an empty side gets an empty width-setting
                // run instead of a heading.
                setGeneralParaBreak();
                XWPFTable table = document.createTable();
                // Removes the table-level border definition that createTable set up. tblPr has to
                // exist at this point, and setTblWdthPerc100 then reuses it.
                table.getCTTbl().getTblPr().unsetTblBorders();
                setTblWdthPerc100(table);
                table.setCellMargins(1, 1, 1, 1);
                XWPFTableRow tableRowOne = table.getRow(0);
                tableRowOne.addNewTableCell();
                tableRowOne.addNewTableCell();
                XWPFTableRow tableRowTwo = table.createRow();
                XWPFTableRow tableRowThree = table.createRow();
                XWPFTableRow tableRowFour = table.createRow();
                XWPFTableRow tableRowFive = table.createRow();
                // Column 1 of every row gets two spaces through setText, so the gap column always
                // has content. The outer columns are set to 4850 each, leaving 300 of the 10000
                // for the gap.
                tableRowOne.getCell(1).setText("  ");
                tableRowTwo.getCell(1).setText("  ");
                tableRowThree.getCell(1).setText("  ");
                tableRowFour.getCell(1).setText("  ");
                tableRowFive.getCell(1).setText("  ");

                // cnt tells each list's first entry apart from the rest. Entry 0 goes into the
                // cell's existing paragraph together with the width, and every later entry adds a
                // paragraph, so three ratings give three lines in one cell. It is reset before the
                // ESD and operating-condition loops.
                int cnt = 0;
                if (MaxRatingBuilderMaxRating.isEmpty() == false) {
                    XWPFTableCell cell2 = tableRowOne.getCell(0);
                    XWPFParagraph paragraph = cell2.getParagraphs().get(0);
                    XWPFRun run = paragraph.createRun();
                    run.setBold(true);
                    run.setText("Absolute Maximum Ratings");
                    run.setFontFamily(defaultFontName);
                    // This heading is 12 points, while the ESD heading further down is 9 points.
                    run.setFontSize(12);
                    run.setTextPosition(10);
                    for (final Object obj : MaxRatingBuilderMaxRating) {
                        if (cnt == 0) {
                            setTableCellParaGeneral(tableRowTwo.getCell(0), obj.toString().trim(), 4850);
                        } else {
                            addTableCellParaGeneral(tableRowTwo.getCell(0), obj.toString().trim());
                        }
                        cnt++;
                    }
                } else {
                    // With no maximum ratings, the heading cell still gets an empty run and the
                    // 4850 width, so column 0 keeps its size. Row two's first cell stays as
                    // created.
                    setTableCellParaGeneral(tableRowOne.getCell(0), "", 4850);
                }

                if (MaxRatingBuilderEsd.isEmpty() == false) {
                    XWPFTableCell cell2 = tableRowThree.getCell(0);
                    XWPFParagraph paragraph = cell2.getParagraphs().get(0);
                    XWPFRun run = paragraph.createRun();
                    run.setBold(true);
                    // The trailing 1 in this heading pairs with the numbered note beginning 1.
                    // that is written into the last row.
                    run.setText("ESD Requirements1");
                    run.setFontFamily(defaultFontName);
                    run.setFontSize(9);
                    run.setTextPosition(10);

                    cnt = 0;
                    for (final Object obj : MaxRatingBuilderEsd) {
                        if (cnt == 0) {
                            setTableCellParaGeneral(tableRowFour.getCell(0), obj.toString().trim(), 4850);
                        } else {
                            addTableCellParaGeneral(tableRowFour.getCell(0), obj.toString().trim());
                        }
                        cnt++;
                    }
                } else {
                    // With no ESD entries, row three's first cell only gets the empty
                    // width-setting run and row four stays blank.
                    setTableCellParaGeneral(tableRowThree.getCell(0), "", 4850);
                }

                if (MaxRatingBuilderOpCondition.isEmpty() == false) {
                    // The operating-condition heading sits in column 2 of the first row, beside
                    // the maximum-ratings heading, and its lines go into column 2 of row two, so
                    // the two lists read side by side.
                    XWPFTableCell cell2 = tableRowOne.getCell(2);
                    XWPFParagraph paragraph = cell2.getParagraphs().get(0);
                    XWPFRun run = paragraph.createRun();
                    run.setBold(true);
                    run.setText("Recommended Operating Conditions");
                    run.setFontFamily(defaultFontName);
                    run.setFontSize(12);
                    run.setTextPosition(10);
                    cnt = 0;
                    for (final Object obj : MaxRatingBuilderOpCondition) {
                        if (cnt == 0) {
                            setTableCellParaGeneral(tableRowTwo.getCell(2), obj.toString().trim(), 4850);
                        } else {
                            addTableCellParaGeneral(tableRowTwo.getCell(2), obj.toString().trim());
                        }
                        cnt++;
                    }
                } else {
                    // With no operating conditions, the right heading cell still gets an empty run
                    // and the 4850 width.
                    setTableCellParaGeneral(tableRowOne.getCell(2), "", 4850);
                }

                // The last row becomes one full-width note cell: gridSpan 3 goes on cell 0, then
                // cells 2 and 1 are removed. Removal runs from the highest index down so the
                // remaining index stays valid. Each removal deletes the cell's XML through a
                // cursor and also drops it from the row's cell list, so the XWPF wrapper and the
                // underlying XML agree.
                XWPFTableCell cell2 = tableRowFive.getCell(0);

                if(cell2.getCTTc().getTcPr() == null){
                    cell2.getCTTc().addNewTcPr();
                }

                if(cell2.getCTTc().getTcPr().getGridSpan() == null){
                    cell2.getCTTc().getTcPr().addNewGridSpan();
                }

                cell2.getCTTc().getTcPr().getGridSpan().setVal(BigInteger.valueOf(3));
                tableRowFive.getCell(2).getCTTc().newCursor().removeXml();
                tableRowFive.removeCell(2);
                tableRowFive.getCell(1).getCTTc().newCursor().removeXml();
                tableRowFive.removeCell(1);
                // addParagraph places the caution below the cell's initial empty paragraph. These
                // note runs set no font family, unlike the helper-written text.
                XWPFParagraph paragraph = cell2.addParagraph();
                XWPFRun run = paragraph.createRun();
                run.setText("CAUTION: Do not operate at or near the maximum ratings listed for extended periods of time. Exposure to such conditions may adversely impact product reliability and result in failures not covered by warranty.");
                run.setItalic(true);
                run.setFontSize(9);
                paragraph = cell2.addParagraph();
                run = paragraph.createRun();
                run.setText("NOTE:");
                run.setFontSize(9);
                paragraph = cell2.addParagraph();
                run = paragraph.createRun();
                run.setText("1.\tESD ratings apply to external pins only.");
                run.setFontSize(9);
            }

            if(RunSoceDatasheet.isDebug)
                System.out.println("SoCE Datasheet: Absolute Maximum Ratings paragraph, ESD Requirements paragraph, Recommended Operating Conditions paragraph and AbsoluteMaximumRatings table");

            // Parallel lists filled while resolving sub-components. Entry i of instNameVsFilePath
            // is an instanceName;path string for the document at entry i of xmlDocList, so the
            // later per-instance sections must step through both together. designerList collects
            // component;name;email;phone strings from those documents for the Designers table.
            ArrayList instNameVsFilePath = new ArrayList();
            ArrayList xmlDocList = new ArrayList();
            ArrayList designerList = new ArrayList();

            //Find out if top component has a design as file reference
            if (inputIpXactDoc.selectNodes("spirit:component/spirit:model/spirit:views/spirit:view") != null) {
                // Every view of the top component is examined, not only the first. Each view that
                // resolves to a design writes its own Sub-Modules table and adds to the shared
                // lists.
                final List<Node> refNodes = inputIpXactDoc.selectNodes("spirit:component/spirit:model/spirit:views/spirit:view");
                int j = 1;
                for (final Node refNd : refNodes) {
                    str = "";
                    // flagVLNV1 records whether tmpxdoc1 holds a design whose vendor, library,
                    // name and version matched the hierarchyRef. tmpxdoc1 can still hold a
                    // non-matching document while the flag is false; it is used only when the flag
                    // is set.
                    boolean flagVLNV1=false;
                    Document tmpxdoc1 = null;
                    // Resolution order: an explicit vendorExtensions/ref path is taken first.
                    // Otherwise a hierarchyRef with vendor, library, name and version all
                    // non-empty is looked up in the library tree named by the p_soc_std_lib
                    // environment variable. When that variable is empty or unset, the view
                    // resolves to nothing.
                    if (refNd.selectSingleNode("spirit:vendorExtensions/ref") != null) {
                        str = refNd.selectSingleNode("spirit:vendorExtensions/ref").valueOf("@ipxactpath");
                    } else if(refNd.selectSingleNode("spirit:hierarchyRef")!=null && SoceDatasheetGenerator.isNullOrEmpty(refNd.selectSingleNode("spirit:hierarchyRef").valueOf("@spirit:vendor"))==false && SoceDatasheetGenerator.isNullOrEmpty(refNd.selectSingleNode("spirit:hierarchyRef").valueOf("@spirit:library"))==false && SoceDatasheetGenerator.isNullOrEmpty(refNd.selectSingleNode("spirit:hierarchyRef").valueOf("@spirit:name"))==false && SoceDatasheetGenerator.isNullOrEmpty(refNd.selectSingleNode("spirit:hierarchyRef").valueOf("@spirit:version"))==false){

                        String envValue=System.getenv("p_soc_std_lib");
                        if(SoceDatasheetGenerator.isNullOrEmpty(envValue)==false){
                            if(RunSoceDatasheet.isDebug)
                                System.out.println("SoCE Datasheet: Environmant variable p_soc_std_lib: "+envValue);

                            // Create directory path envValue\vendor\library\name (without "design_")\version\
                            String madePath = envValue+"\\"+refNd.selectSingleNode("spirit:hierarchyRef").valueOf("@spirit:vendor")+"\\"+refNd.selectSingleNode("spirit:hierarchyRef").valueOf("@spirit:library")+"\\"+refNd.selectSingleNode("spirit:hierarchyRef").valueOf("@spirit:name").replace("design_", "")+"\\"+refNd.selectSingleNode("spirit:hierarchyRef").valueOf("@spirit:version")+"\\";

                            // try first to search file <madePath><name>.xml
                            String firstFilePath = madePath+refNd.selectSingleNode("spirit:hierarchyRef").valueOf("@spirit:name")+".xml";
                            // Worked path: with p_soc_std_lib set to C:\lib and a hierarchyRef
                            // with vendor v1, library l1, name design_top and version 1.0, the
                            // folder is C:\lib\v1\l1\top\1.0\. The first candidate is
                            // C:\lib\v1\l1\top\1.0\design_top.xml, because design_ is removed only
                            // from the folder part.
                            File fstFl = new File(firstFilePath);
                            if(fstFl.exists()) {
                                tmpxdoc1 = SoceDatasheetGenerator.loadIPXACT(fstFl);
                                // A candidate counts only when its spirit:design vendor, library,
                                // name and version texts all equal the hierarchyRef attributes
                                // exactly, using case-sensitive String.equals. Any missing element
                                // or any mismatch leaves the flag false.
                                if(tmpxdoc1.selectSingleNode("spirit:design/spirit:vendor")!=null && tmpxdoc1.selectSingleNode("spirit:design/spirit:library")!=null && tmpxdoc1.selectSingleNode("spirit:design/spirit:name")!=null && tmpxdoc1.selectSingleNode("spirit:design/spirit:version")!=null) {
                                    if (tmpxdoc1.selectSingleNode("spirit:design/spirit:vendor").getText().equals(refNd.selectSingleNode("spirit:hierarchyRef").valueOf("@spirit:vendor")) && tmpxdoc1.selectSingleNode("spirit:design/spirit:library").getText().equals(refNd.selectSingleNode("spirit:hierarchyRef").valueOf("@spirit:library")) && tmpxdoc1.selectSingleNode("spirit:design/spirit:name").getText().equals(refNd.selectSingleNode("spirit:hierarchyRef").valueOf("@spirit:name")) && tmpxdoc1.selectSingleNode("spirit:design/spirit:version").getText().equals(refNd.selectSingleNode("spirit:hierarchyRef").valueOf("@spirit:version"))) {
                                        str= firstFilePath;
                                        flagVLNV1=true;
                                    } else {
                                        flagVLNV1=false;
                                    }
                                }else {
                                    flagVLNV1=false;
                                }

                            }else {
                                flagVLNV1=false;
                            }

                            // if above checks fail, check for other xml files and find VLNV match first file
                            if(flagVLNV1==false) {
                                // Fallback scan over the files in the version folder, in the order
                                // listFiles returns them, which Java does not define. The first
                                // file whose design VLNV matches ends the scan through break.
                                File folder = new File(madePath);
                                if (folder.exists()) {
                                    File[] listOfFiles = folder.listFiles();
                                    for (int i = 0; i < listOfFiles.length; i++) {
                                        String filename = listOfFiles[i].getName();
                                        if (filename.endsWith(".xml") || filename.endsWith(".XML") && !(filename.replace("xml", "").equals(refNd.selectSingleNode("spirit:hierarchyRef").valueOf("@spirit:name")))) {
                                            File xmlFilename = new File(madePath+filename);
                                            if (xmlFilename.exists()) {
                                                // Each candidate is fully parsed with loadIPXACT
                                                // before its VLNV is compared, so the scan costs one
                                                // parse per file until a match turns up.
                                                tmpxdoc1 = SoceDatasheetGenerator.loadIPXACT(xmlFilename);
                                                if (tmpxdoc1.selectSingleNode("spirit:design/spirit:vendor") != null && tmpxdoc1.selectSingleNode("spirit:design/spirit:library") != null && tmpxdoc1.selectSingleNode("spirit:design/spirit:name") != null && tmpxdoc1.selectSingleNode("spirit:design/spirit:version") != null) {
                                                    if (tmpxdoc1.selectSingleNode("spirit:design/spirit:vendor").getText().equals(refNd.selectSingleNode("spirit:hierarchyRef").valueOf("@spirit:vendor")) && tmpxdoc1.selectSingleNode("spirit:design/spirit:library").getText().equals(refNd.selectSingleNode("spirit:hierarchyRef").valueOf("@spirit:library")) && tmpxdoc1.selectSingleNode("spirit:design/spirit:name").getText().equals(refNd.selectSingleNode("spirit:hierarchyRef").valueOf("@spirit:name")) && tmpxdoc1.selectSingleNode("spirit:design/spirit:version").getText().equals(refNd.selectSingleNode("spirit:hierarchyRef").valueOf("@spirit:version"))) {
                                                        str= firstFilePath;
                                                        flagVLNV1=true;
                                                        break;
                                                    } else {
                                                        flagVLNV1=false;
                                                    }
                                                }else {
                                                    flagVLNV1=false;
                                                }
                                            }else {
                                                flagVLNV1=false;
                                            }
                                        }
                                    }
                                }
                            }


                        }
                    }

                    // A matched design is used as already loaded, and str then serves only the
                    // debug message. Otherwise a non-empty str is treated as a path: .xml files
                    // are loaded directly, and .xlsx or .xls files are replaced by their generated
                    // IP-XACT copy.
                    Document xdoc = null;
                    if(flagVLNV1){
                        xdoc = tmpxdoc1;
                    } else if (SoceDatasheetGenerator.isNullOrEmpty(str) == false) {
                        File xmlFile = new File(str);
                        if (xmlFile.exists()) {
                            //check design reference is either ipxact file or excel file, if it is ipxact then load document directly else load the ipxact file from the ".soce" folder
                            if (str.toLowerCase().endsWith(".xml")) {
                                xdoc = SoceDatasheetGenerator.loadIPXACT(xmlFile);
                            } else if (str.toLowerCase().endsWith(".xlsx") || str.toLowerCase().endsWith(".xls")) {
                                // get file path of the ipxact XML file in ".soce" folder
                                String ipxactPath = FilenameUtils.getFullPathNoEndSeparator(str) + "\\.soce\\" + FilenameUtils.removeExtension(xmlFile.getName()) + ".ipxact.xml";
                                // Spreadsheet references are redirected to a sibling .soce folder,
                                // joined with backslashes: C:\ip\top.xlsx becomes
                                // C:\ip\.soce\top.ipxact.xml. When that copy is missing, the view
                                // yields no document and no table.
                                xmlFile = new File(ipxactPath);
                                if (xmlFile.exists()) {
                                    xdoc = SoceDatasheetGenerator.loadIPXACT(xmlFile);
                                }
                            }
                        }
                    }

                    if (xdoc != null) {
                        //loop all sub modules from design file (sub component references)
                        if(RunSoceDatasheet.isDebug)
                            System.out.println("SoCE Datasheet: Design file ref in top component - ipxact file path: " + str);

                        if (xdoc.selectNodes("spirit:design/spirit:componentInstances/spirit:componentInstance") != null) {
                            final List<Node> instNodes = xdoc.selectNodes("spirit:design/spirit:componentInstances/spirit:componentInstance");

                            // The Sub-Modules table is written only when the design lists at least
                            // one componentInstance. Its four columns are 2100 + 1900 + 2500 +
                            // 3500 = 10000.
                            if (instNodes.size() > 0) {
                                setGeneralParaBreak();
                                setHeadingPara("Sub-Modules");
                                XWPFTable table = document.createTable();
                                setTblWdthPerc100(table);
                                table.setCellMargins(1, 1, 1, 1);
                                XWPFTableRow tableRowOne = table.getRow(0);
                                tableRowOne.addNewTableCell();
                                tableRowOne.addNewTableCell();
                                tableRowOne.addNewTableCell();

                                setTableHeadingCell(tableRowOne.getCell(0), "Component Name", 2100);
                                setTableHeadingCell(tableRowOne.getCell(1), "Instance Name", 1900);
                                setTableHeadingCell(tableRowOne.getCell(2), "Configuration Parameters", 2500);
                                setTableHeadingCell(tableRowOne.getCell(3), "Description", 3500);

                                for (Node instNode : instNodes) {
                                    str = instNode.getText();
                                    XWPFTableRow tableRowNext = table.createRow();

                                    // The component name comes from the componentRef name
                                    // attribute. An instance without a componentRef child makes
                                    // selectSingleNode return null, and the valueOf call then
                                    // throws into the outer catch.
                                    if (instNode.selectSingleNode("spirit:componentRef").valueOf("@spirit:name") != null) {
                                        setTableCellParaGeneral(tableRowNext.getCell(0), instNode.selectSingleNode("spirit:componentRef").valueOf("@spirit:name"), 2100);
                                    }

                                    if (instNode.selectSingleNode("spirit:instanceName") != null) {
                                        setTableCellParaGeneral(tableRowNext.getCell(1), instNode.selectSingleNode("spirit:instanceName").getText(), 1900);
                                    }

                                    if (instNode.selectNodes("spirit:configurableElementValues/spirit:configurableElementValue") != null) {
                                        final List<Node> propsList = instNode.selectNodes("spirit:configurableElementValues/spirit:configurableElementValue");
                                        // Configuration values go into one cell, one per line.
                                        // With A=1, B=2 and C=3, the first is written into the
                                        // existing paragraph as A = 1 followed by a comma, B = 2
                                        // with a comma is added as a new paragraph, and C = 3 ends
                                        // the list without a comma. A single value is written once
                                        // without a comma. cntprp counts the entries seen so far
                                        // to spot the last one, and flgFirst marks that the first
                                        // paragraph is used.
                                        int cntprp = 0;
                                        boolean flgFirst = false;
                                        for (final Node propNd : propsList) {
                                            cntprp += 1;
                                            if (propNd.valueOf("@spirit:referenceId") != null) {
                                                if (propsList.size() == 1) {
                                                    setTableCellParaGeneral(tableRowNext.getCell(2), propNd.valueOf("@spirit:referenceId") + " = " + propNd.getText(), 2500);
                                                } else if (propsList.size() == cntprp) {
                                                    addTableCellParaGeneral(tableRowNext.getCell(2), propNd.valueOf("@spirit:referenceId") + " = " + propNd.getText());
                                                } else {
                                                    if (!flgFirst) {
                                                        setTableCellParaGeneral(tableRowNext.getCell(2), propNd.valueOf("@spirit:referenceId") + " = " + propNd.getText() + ", ", 2500);
                                                        flgFirst = true;
                                                    } else {
                                                        addTableCellParaGeneral(tableRowNext.getCell(2), propNd.valueOf("@spirit:referenceId") + " = " + propNd.getText() + ", ");
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    if (instNode.selectSingleNode("spirit:description") != null) {
                                        setTableCellParaGeneral(tableRowNext.getCell(3), instNode.selectSingleNode("spirit:description").getText(), 3500);
                                    }

                                    //start - save each sub-component's reference file
                                    str = "";
                                    // Second resolution, this time for the instance's component,
                                    // in the same order as for views: an explicit ref path, then
                                    // the library tree. Here the folder keeps the component name
                                    // unchanged, and candidates must carry a matching
                                    // spirit:component VLNV instead of spirit:design.
                                    boolean flagVLNV2=false;
                                    Document tmpxdoc2 = null;
                                    if (instNode.selectSingleNode("spirit:vendorExtensions/ref") != null) {
                                        str = instNode.selectSingleNode("spirit:vendorExtensions/ref").valueOf("@ipxactpath");
                                    } else if(SoceDatasheetGenerator.isNullOrEmpty(instNode.selectSingleNode("spirit:componentRef").valueOf("@spirit:vendor"))==false && SoceDatasheetGenerator.isNullOrEmpty(instNode.selectSingleNode("spirit:componentRef").valueOf("@spirit:library"))==false && SoceDatasheetGenerator.isNullOrEmpty(instNode.selectSingleNode("spirit:componentRef").valueOf("@spirit:name"))==false && SoceDatasheetGenerator.isNullOrEmpty(instNode.selectSingleNode("spirit:componentRef").valueOf("@spirit:version"))==false){

                                        String envValue=System.getenv("p_soc_std_lib");

                                        // Create directory path envValue\vendor\library\name\version\
                                        String madePath = envValue+"\\"+instNode.selectSingleNode("spirit:componentRef").valueOf("@spirit:vendor")+"\\"+instNode.selectSingleNode("spirit:componentRef").valueOf("@spirit:library")+"\\"+instNode.selectSingleNode("spirit:componentRef").valueOf("@spirit:name")+"\\"+instNode.selectSingleNode("spirit:componentRef").valueOf("@spirit:version")+"\\";

                                        // try first to search file <madePath><name>.xml
                                        String firstFilePath = madePath+instNode.selectSingleNode("spirit:componentRef").valueOf("@spirit:name")+".xml";
                                        File fstFl = new File(firstFilePath);
                                        // Direct hit: the file named after the component in the
                                        // version folder, checked against the componentRef's
                                        // vendor, library, name and version attributes.
                                        if(fstFl.exists()) {
                                            tmpxdoc2 = SoceDatasheetGenerator.loadIPXACT(fstFl);
                                            if(tmpxdoc2.selectSingleNode("spirit:component/spirit:vendor")!=null && tmpxdoc2.selectSingleNode("spirit:component/spirit:library")!=null && tmpxdoc2.selectSingleNode("spirit:component/spirit:name")!=null && tmpxdoc2.selectSingleNode("spirit:component/spirit:version")!=null) {
                                                if (tmpxdoc2.selectSingleNode("spirit:component/spirit:vendor").getText().equals(instNode.selectSingleNode("spirit:componentRef").valueOf("@spirit:vendor")) && tmpxdoc2.selectSingleNode("spirit:component/spirit:library").getText().equals(instNode.selectSingleNode("spirit:componentRef").valueOf("@spirit:library")) && tmpxdoc2.selectSingleNode("spirit:component/spirit:name").getText().equals(instNode.selectSingleNode("spirit:componentRef").valueOf("@spirit:name")) && tmpxdoc2.selectSingleNode("spirit:component/spirit:version").getText().equals(instNode.selectSingleNode("spirit:componentRef").valueOf("@spirit:version"))) {
                                                    str= firstFilePath;
                                                    flagVLNV2=true;
                                                } else {
                                                    flagVLNV2=false;
                                                }
                                            }else {
                                                flagVLNV2=false;
                                            }
                                        }else {
                                            flagVLNV2=false;
                                        }
                                        // if above checks fail, check for other xml files and find VLNV match first file
                                        if(flagVLNV2==false) {
                                            File folder = new File(madePath);
                                            if (folder.exists()) {
                                                File[] listOfFiles = folder.listFiles();
                                                for (int i = 0; i < listOfFiles.length; i++) {
                                                    String filename = listOfFiles[i].getName();
                                                    if (filename.endsWith(".xml") || filename.endsWith(".XML") && !(filename.replace("xml", "").equals(instNode.selectSingleNode("spirit:componentRef").valueOf("@spirit:name")))) {
                                                        File xmlFilename = new File(madePath+filename);
                                                        if (xmlFilename.exists()) {
                                                            tmpxdoc2 = SoceDatasheetGenerator.loadIPXACT(xmlFilename);
                                                            if (tmpxdoc2.selectSingleNode("spirit:component/spirit:vendor") != null && tmpxdoc2.selectSingleNode("spirit:component/spirit:library") != null && tmpxdoc2.selectSingleNode("spirit:component/spirit:name") != null && tmpxdoc2.selectSingleNode("spirit:component/spirit:version") != null) {
                                                                if (tmpxdoc2.selectSingleNode("spirit:component/spirit:vendor").getText().equals(instNode.selectSingleNode("spirit:componentRef").valueOf("@spirit:vendor")) && tmpxdoc2.selectSingleNode("spirit:component/spirit:library").getText().equals(instNode.selectSingleNode("spirit:componentRef").valueOf("@spirit:library")) && tmpxdoc2.selectSingleNode("spirit:component/spirit:name").getText().equals(instNode.selectSingleNode("spirit:componentRef").valueOf("@spirit:name")) && tmpxdoc2.selectSingleNode("spirit:component/spirit:version").getText().equals(instNode.selectSingleNode("spirit:componentRef").valueOf("@spirit:version"))) {
                                                                    // On a scan match, str takes the matched file's own
                                                                    // path, which is what ends up after the semicolon in
                                                                    // instNameVsFilePath.
                                                                    str= madePath+filename;
                                                                    flagVLNV2=true;
                                                                    break;
                                                                } else {
                                                                    flagVLNV2=false;
                                                                }
                                                            }else {
                                                                flagVLNV2=false;
                                                            }
                                                        }else {
                                                            flagVLNV2=false;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Same load rules as for the design, except that spreadsheet
                                    // references look in a .soce2 folder: C:\ip\adc.xlsx becomes
                                    // C:\ip\.soce2\adc.ipxact.xml.
                                    Document refComXdoc = null;
                                    if(flagVLNV2){
                                        refComXdoc = tmpxdoc2;
                                    } else if (SoceDatasheetGenerator.isNullOrEmpty(str) == false) {
                                        if(RunSoceDatasheet.isDebug)
                                            System.out.println("SoCE Datasheet: component file ref in design file - ipxact file path: " + str);

                                        File xmlFile = new File(str);
                                        if (xmlFile.exists()) {
                                            //check component reference is either ipxact file or excel file, if it is ipxact then load document directly else load the ipxact file from the ".soce2" folder
                                            if (str.toLowerCase().endsWith(".xml")) {
                                                refComXdoc = SoceDatasheetGenerator.loadIPXACT(xmlFile);
                                            } else if (str.toLowerCase().endsWith(".xlsx") || str.toLowerCase().endsWith(".xls")) {
                                                // get file path of the ipxact XML file in ".soce2" folder
                                                String ipxactPath = FilenameUtils.getFullPathNoEndSeparator(str) + "\\.soce2\\" + FilenameUtils.removeExtension(xmlFile.getName()) + ".ipxact.xml";
                                                xmlFile = new File(ipxactPath);
                                                if (xmlFile.exists()) {
                                                    refComXdoc = SoceDatasheetGenerator.loadIPXACT(xmlFile);
                                                }
                                            }
                                        }
                                    }

                                    // The two parallel lists grow together and only for a loaded
                                    // component with a non-empty instance name, so their indexes
                                    // stay aligned. An instance whose component cannot be loaded
                                    // still has its Sub-Modules row but gets no analog or register
                                    // tables later.
                                    if (refComXdoc != null && SoceDatasheetGenerator.isNullOrEmpty(instNode.selectSingleNode("spirit:instanceName").getText()) == false) {
                                        // Stored as instance;path, e.g.
                                        // u_adc;C:\lib\v1\l1\adc\1.0\adc.xml. Readers later keep
                                        // only the part before the first semicolon.
                                        instNameVsFilePath.add(instNode.selectSingleNode("spirit:instanceName").getText() + ";" + str); //instance name;ipxact path
                                        xmlDocList.add(refComXdoc);
                                    }
                                    //end - save each sub-component's reference file

                                }
                            }
                        }
                    }
                }
            }

            if(RunSoceDatasheet.isDebug)
                System.out.println("SoCE Datasheet: process design file(ref file) sub modules");

            //Write analog specification table for top
            String grpName = "";
            // Top-level Analog Specification table. It is skipped only when there is exactly one
            // group and that group has no name. With two or more groups the table is written even
            // if some names are empty, and unnamed groups add no rows.
            if (inputIpXactDoc.selectSingleNode("spirit:component/spirit:vendorExtensions") != null) {
                final List<Node> groupNodes = inputIpXactDoc.selectNodes("spirit:component/spirit:vendorExtensions/groups/group");
                if (groupNodes.isEmpty() == false) {
                    boolean CreateAnalogTbl=true;
                    grpName = groupNodes.get(0).valueOf("@name");
                    if (SoceDatasheetGenerator.isNullOrEmpty(grpName) && groupNodes.size()==1) {
                        CreateAnalogTbl=false;
                    }
                    if(CreateAnalogTbl) {
                        setGeneralParaBreak();
                        setHeadingPara("Analog Specification");
                        XWPFTable table = document.createTable();
                        setTblWdthPerc100(table);
                        table.setCellMargins(1, 1, 1, 1);
                        // Seven columns: the header row gets six cells added to its initial one.
                        // The widths 1670 + 2610 + 2460 + 3 x 820 + 800 add up to 10000.
                        XWPFTableRow tableRowOne = table.getRow(0);
                        tableRowOne.addNewTableCell();
                        tableRowOne.addNewTableCell();
                        tableRowOne.addNewTableCell();
                        tableRowOne.addNewTableCell();
                        tableRowOne.addNewTableCell();
                        tableRowOne.addNewTableCell();
                        setTableHeadingCell(tableRowOne.getCell(0), "SYMBOL", 1670);
                        setTableHeadingCell(tableRowOne.getCell(1), "DESCRIPTION", 2610);
                        setTableHeadingCell(tableRowOne.getCell(2), "TEST CONDITIONS", 2460);
                        setTableHeadingCell(tableRowOne.getCell(3), "MIN", 820);
                        setTableHeadingCell(tableRowOne.getCell(4), "TYP", 820);
                        setTableHeadingCell(tableRowOne.getCell(5), "MAX", 820);
                        setTableHeadingCell(tableRowOne.getCell(6), "Units", 800);

                        for (final Node grpNd : groupNodes) {
                            if (grpNd.valueOf("@name") != null) {
                                grpName = grpNd.valueOf("@name");
                                if (SoceDatasheetGenerator.isNullOrEmpty(grpName) == false) {
                                    // Each named group starts with a banner row: the group name in
                                    // bold in the shaded first cell, which is widened with
                                    // gridSpan 7. Cells 6 down to 1 are then removed, highest
                                    // index first so the lower indexes stay put, and each is
                                    // removed from both the XML and the row's list.
                                    XWPFTableRow tableRowNext = table.createRow();
                                    XWPFTableCell cell = tableRowNext.getCell(0);
                                    setTableCellParaWithBoldLeft(cell, grpName);
                                    cell.setColor("F2F2F2");
                                    cell.setVerticalAlignment(XWPFTableCell.XWPFVertAlign.CENTER);

                                    if (cell.getCTTc().getTcPr() == null) {
                                        cell.getCTTc().addNewTcPr();
                                    }

                                    if (cell.getCTTc().getTcPr().getGridSpan() == null) {
                                        cell.getCTTc().getTcPr().addNewGridSpan();
                                    }

                                    cell.getCTTc().getTcPr().getGridSpan().setVal(BigInteger.valueOf(7));

                                    cell = tableRowNext.getCell(6);
                                    cell.getCTTc().newCursor().removeXml();
                                    tableRowNext.removeCell(6);
                                    cell = tableRowNext.getCell(5);
                                    cell.getCTTc().newCursor().removeXml();
                                    tableRowNext.removeCell(5);
                                    cell = tableRowNext.getCell(4);
                                    cell.getCTTc().newCursor().removeXml();
                                    tableRowNext.removeCell(4);
                                    cell = tableRowNext.getCell(3);
                                    cell.getCTTc().newCursor().removeXml();
                                    tableRowNext.removeCell(3);
                                    cell = tableRowNext.getCell(2);
                                    cell.getCTTc().newCursor().removeXml();
                                    tableRowNext.removeCell(2);
                                    cell = tableRowNext.getCell(1);
                                    cell.getCTTc().newCursor().removeXml();
                                    tableRowNext.removeCell(1);

                                    // The group's functions follow its banner. Each corner of a
                                    // function adds one row, so a function with three corners
                                    // takes three rows.
                                    final List<Node> funcNodeList = grpNd.selectNodes("functions/function");
                                    for (Node funcNode : funcNodeList) {
                                        final List<Node> cornerNodeList = funcNode.selectNodes("corners/corner");
                                        if (cornerNodeList != null) {
                                            int tblrowSize = table.getRows().size();
                                            // The first corner row opens vertical merges on the
                                            // SYMBOL and DESCRIPTION cells with RESTART and
                                            // receives their text. Each later corner row marks the
                                            // same cells CONTINUE and leaves them empty, so the
                                            // symbol and description show once beside all of that
                                            // function's corners. The merge flag is added only
                                            // when the cell had no tcPr yet.
                                            boolean corner1RowFlag = true;
                                            XWPFTableRow tableRowNextNext = null;
                                            for (final Node cornerNode : cornerNodeList) {
                                                tableRowNextNext = table.createRow();
                                                if (corner1RowFlag) {
                                                    corner1RowFlag = false;
                                                    cell = tableRowNextNext.getCell(0);
                                                    if (cell.getCTTc().getTcPr() == null) {
                                                        cell.getCTTc().addNewTcPr();
                                                        if (cell.getCTTc().getTcPr().getVMerge() == null) {
                                                            cell.getCTTc().getTcPr().addNewVMerge().setVal(STMerge.RESTART);
                                                        }
                                                    }

                                                    if (funcNode.valueOf("@symbol") != null) {
                                                        setTableCellParaGeneral(cell, funcNode.valueOf("@symbol"), 1670);
                                                    }

                                                    cell = tableRowNextNext.getCell(1);
                                                    if (cell.getCTTc().getTcPr() == null) {
                                                        cell.getCTTc().addNewTcPr();
                                                        if (cell.getCTTc().getTcPr().getVMerge() == null) {
                                                            cell.getCTTc().getTcPr().addNewVMerge().setVal(STMerge.RESTART);
                                                        }
                                                    }
                                                    // Each function needs a doc child: getText on a
                                                    // missing one throws, and the outer catch then
                                                    // returns null for the whole build.
                                                    setTableCellParaGeneral(cell, funcNode.selectSingleNode("doc").getText(), 2610);
                                                } else {
                                                    cell = tableRowNextNext.getCell(0);
                                                    if (cell.getCTTc().getTcPr() == null) {
                                                        cell.getCTTc().addNewTcPr();
                                                        if (cell.getCTTc().getTcPr().getVMerge() == null) {
                                                            cell.getCTTc().getTcPr().addNewVMerge().setVal(STMerge.CONTINUE);
                                                        }
                                                    }
                                                    cell = tableRowNextNext.getCell(1);
                                                    if (cell.getCTTc().getTcPr() == null) {
                                                        cell.getCTTc().addNewTcPr();
                                                        if (cell.getCTTc().getTcPr().getVMerge() == null) {
                                                            cell.getCTTc().getTcPr().addNewVMerge().setVal(STMerge.CONTINUE);
                                                        }
                                                    }
                                                }

                                                // TEST CONDITIONS precedence: test.typical on its
                                                // own; otherwise test.min to test.max when both are
                                                // set, e.g. 1.8 to 3.6; otherwise whichever single
                                                // bound exists. With none of them the cell stays
                                                // empty.
                                                if (SoceDatasheetGenerator.isNullOrEmpty(cornerNode.valueOf("@test.typical")) == false) {
                                                    setTableCellParaGeneral(tableRowNextNext.getCell(2), cornerNode.valueOf("@test.typical"), 2460);
                                                } else if (SoceDatasheetGenerator.isNullOrEmpty(cornerNode.valueOf("@test.min")) == false && SoceDatasheetGenerator.isNullOrEmpty(cornerNode.valueOf("@test.max")) == false) {
                                                    setTableCellParaGeneral(tableRowNextNext.getCell(2), cornerNode.valueOf("@test.min") + " to " + cornerNode.valueOf("@test.max"), 2460);
                                                } else if (SoceDatasheetGenerator.isNullOrEmpty(cornerNode.valueOf("@test.min")) == false) {
                                                    setTableCellParaGeneral(tableRowNextNext.getCell(2), cornerNode.valueOf("@test.min"), 2460);
                                                } else if (SoceDatasheetGenerator.isNullOrEmpty(cornerNode.valueOf("@test.max")) == false) {
                                                    setTableCellParaGeneral(tableRowNextNext.getCell(2), cornerNode.valueOf("@test.max"), 2460);
                                                }

                                                // MIN and MAX are bold and centred, while TYP and
                                                // Units are plain. The XPath string value of a
                                                // missing attribute is empty, so these cells are
                                                // written even then, as empty runs that still set
                                                // the column width.
                                                if (cornerNode.valueOf("@req.min") != null) {
                                                    setTableCellParaWithBoldCenter(tableRowNextNext.getCell(3), cornerNode.valueOf("@req.min"), 820);
                                                }
                                                if (cornerNode.valueOf("@req.typical") != null) {
                                                    setTableCellParaGeneral(tableRowNextNext.getCell(4), cornerNode.valueOf("@req.typical"), 820);
                                                }
                                                if (cornerNode.valueOf("@req.max") != null) {
                                                    setTableCellParaWithBoldCenter(tableRowNextNext.getCell(5), cornerNode.valueOf("@req.max"), 820);
                                                }
                                                if (cornerNode.valueOf("@unit") != null) {
                                                    setTableCellParaGeneral(tableRowNextNext.getCell(6), cornerNode.valueOf("@unit"), 800);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if(RunSoceDatasheet.isDebug)
                System.out.println("SoCE Datasheet: electrical/Analog table");

            // compRefCount walks instNameVsFilePath in step with the for-each over xmlDocList. It
            // is incremented before the group check, so a skipped instance still advances it.
            int compRefCount = 0;
            //Write analog specification table for design(ref) components file
            for (final Object refCompXmldoc : xmlDocList){
                final Document refComXdoc = (Document)refCompXmldoc;
                String instName =instNameVsFilePath.get(compRefCount).toString().split(";")[0];
                compRefCount+=1;
                if (refComXdoc.selectSingleNode("spirit:component/spirit:vendorExtensions") != null) {
                    final List<Node> groupNodes = refComXdoc.selectNodes("spirit:component/spirit:vendorExtensions/groups/group");
                    if (groupNodes.size() > 0) {
                        // Same skip rule as the top-level table, written as continue: a single
                        // unnamed group produces no table for this instance.
                        if(groupNodes.size()==1 && SoceDatasheetGenerator.isNullOrEmpty(groupNodes.get(0).valueOf("@name"))){
                            continue;
                        }
                        setGeneralParaBreak();
                        setHeadingPara(instName + " Analog Specification");
                        XWPFTable table = document.createTable();
                        setTblWdthPerc100(table);
                        table.setCellMargins(1, 1, 1, 1);
                        XWPFTableRow tableRowOne = table.getRow(0);
                        tableRowOne.addNewTableCell();
                        tableRowOne.addNewTableCell();
                        tableRowOne.addNewTableCell();
                        tableRowOne.addNewTableCell();
                        tableRowOne.addNewTableCell();
                        tableRowOne.addNewTableCell();
                        setTableHeadingCell(tableRowOne.getCell(0), "SYMBOL", 1670);
                        setTableHeadingCell(tableRowOne.getCell(1), "DESCRIPTION", 2610);
                        setTableHeadingCell(tableRowOne.getCell(2), "TEST CONDITIONS", 2460);
                        setTableHeadingCell(tableRowOne.getCell(3), "MIN", 820);
                        setTableHeadingCell(tableRowOne.getCell(4), "TYP", 820);
                        setTableHeadingCell(tableRowOne.getCell(5), "MAX", 820);
                        setTableHeadingCell(tableRowOne.getCell(6), "Units", 800);

                        // Banner rows, merges and corner rows here repeat the top-level analog
                        // logic line for line, so a layout change to one of the two tables has to
                        // be made in both.
                        for (final Node grpNd : groupNodes) {
                            if (grpNd.valueOf("@name") != null) {
                                grpName = grpNd.valueOf("@name");
                                if (SoceDatasheetGenerator.isNullOrEmpty(grpName) == false) {
                                    XWPFTableRow tableRowNext = table.createRow();
                                    XWPFTableCell cell = tableRowNext.getCell(0);
                                    setTableCellParaWithBoldLeft(cell, grpName);
                                    cell.setColor("F2F2F2");
                                    cell.setVerticalAlignment(XWPFTableCell.XWPFVertAlign.CENTER);
                                    if (cell.getCTTc().getTcPr() == null) {
                                        cell.getCTTc().addNewTcPr();
                                    }
                                    if (cell.getCTTc().getTcPr().getGridSpan() == null) {
                                        cell.getCTTc().getTcPr().addNewGridSpan();
                                    }
                                    cell.getCTTc().getTcPr().getGridSpan().setVal(BigInteger.valueOf(7));

                                    cell = tableRowNext.getCell(6);
                                    cell.getCTTc().newCursor().removeXml();
                                    tableRowNext.removeCell(6);
                                    cell = tableRowNext.getCell(5);
                                    cell.getCTTc().newCursor().removeXml();
                                    tableRowNext.removeCell(5);
                                    cell = tableRowNext.getCell(4);
                                    cell.getCTTc().newCursor().removeXml();
                                    tableRowNext.removeCell(4);
                                    cell = tableRowNext.getCell(3);
                                    cell.getCTTc().newCursor().removeXml();
                                    tableRowNext.removeCell(3);
                                    cell = tableRowNext.getCell(2);
                                    cell.getCTTc().newCursor().removeXml();
                                    tableRowNext.removeCell(2);
                                    cell = tableRowNext.getCell(1);
                                    cell.getCTTc().newCursor().removeXml();
                                    tableRowNext.removeCell(1);

                                    final List<Node> funcNodeList = grpNd.selectNodes("functions/function");
                                    for (final Node funcNode : funcNodeList) {
                                        final List<Node> cornerNodeList = funcNode.selectNodes("corners/corner");
                                        if (cornerNodeList != null) {
                                            int tblrowSize = table.getRows().size();
                                            boolean corner1RowFlag = true;
                                            XWPFTableRow tableRowNextNext = null;
                                            for (final Node cornerNode : cornerNodeList) {
                                                tableRowNextNext = table.createRow();
                                                if (corner1RowFlag) {
                                                    corner1RowFlag = false;
                                                    cell = tableRowNextNext.getCell(0);
                                                    if (cell.getCTTc().getTcPr() == null) {
                                                        cell.getCTTc().addNewTcPr();
                                                        if (cell.getCTTc().getTcPr().getVMerge() == null) {
                                                            cell.getCTTc().getTcPr().addNewVMerge().setVal(STMerge.RESTART);
                                                        }
                                                    }

                                                    if (funcNode.valueOf("@symbol") != null) {
                                                        setTableCellParaGeneral(cell, funcNode.valueOf("@symbol"), 1670);
                                                    }
                                                    cell = tableRowNextNext.getCell(1);
                                                    if (cell.getCTTc().getTcPr() == null) {
                                                        cell.getCTTc().addNewTcPr();
                                                        if (cell.getCTTc().getTcPr().getVMerge() == null) {
                                                            cell.getCTTc().getTcPr().addNewVMerge().setVal(STMerge.RESTART);
                                                        }
                                                    }
                                                    setTableCellParaGeneral(cell, funcNode.selectSingleNode("doc").getText(), 2610);
                                                } else {
                                                    cell = tableRowNextNext.getCell(0);
                                                    if (cell.getCTTc().getTcPr() == null) {
                                                        cell.getCTTc().addNewTcPr();
                                                        if (cell.getCTTc().getTcPr().getVMerge() == null) {
                                                            cell.getCTTc().getTcPr().addNewVMerge().setVal(STMerge.CONTINUE);
                                                        }
                                                    }
                                                    cell = tableRowNextNext.getCell(1);
                                                    if (cell.getCTTc().getTcPr() == null) {
                                                        cell.getCTTc().addNewTcPr();
                                                        if (cell.getCTTc().getTcPr().getVMerge() == null) {
                                                            cell.getCTTc().getTcPr().addNewVMerge().setVal(STMerge.CONTINUE);
                                                        }
                                                    }
                                                }

                                                if (SoceDatasheetGenerator.isNullOrEmpty(cornerNode.valueOf("@test.typical")) == false) {
                                                    setTableCellParaGeneral(tableRowNextNext.getCell(2), cornerNode.valueOf("@test.typical"), 2460);
                                                } else if (SoceDatasheetGenerator.isNullOrEmpty(cornerNode.valueOf("@test.min")) == false && SoceDatasheetGenerator.isNullOrEmpty(cornerNode.valueOf("@test.max")) == false) {
                                                    setTableCellParaGeneral(tableRowNextNext.getCell(2), cornerNode.valueOf("@test.min") + " to " + cornerNode.valueOf("@test.max"), 2460);
                                                } else if (SoceDatasheetGenerator.isNullOrEmpty(cornerNode.valueOf("@test.min")) == false) {
                                                    setTableCellParaGeneral(tableRowNextNext.getCell(2), cornerNode.valueOf("@test.min"), 2460);
                                                } else if (SoceDatasheetGenerator.isNullOrEmpty(cornerNode.valueOf("@test.max")) == false) {
                                                    setTableCellParaGeneral(tableRowNextNext.getCell(2), cornerNode.valueOf("@test.max"), 2460);
                                                }

                                                if (cornerNode.valueOf("@req.min") != null) {
                                                    setTableCellParaWithBoldCenter(tableRowNextNext.getCell(3), cornerNode.valueOf("@req.min"), 820);
                                                }
                                                if (cornerNode.valueOf("@req.typical") != null) {
                                                    setTableCellParaGeneral(tableRowNextNext.getCell(4), cornerNode.valueOf("@req.typical"), 820);
                                                }
                                                if (cornerNode.valueOf("@req.max") != null) {
                                                    setTableCellParaWithBoldCenter(tableRowNextNext.getCell(5), cornerNode.valueOf("@req.max"), 820);
                                                }
                                                if (cornerNode.valueOf("@unit") != null) {
                                                    setTableCellParaGeneral(tableRowNextNext.getCell(6), cornerNode.valueOf("@unit"), 800);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if(RunSoceDatasheet.isDebug)
                System.out.println("SoCE Datasheet: component file for design's ref files");

            //Write Register Address Map for top
            Element memoryMap = (Element)inputIpXactDoc.selectSingleNode("spirit:component/spirit:memoryMaps");
            if(memoryMap != null){
                // The XPath begins with //, which searches from the document root rather than from
                // memoryMap. Every spirit:register in the whole document is therefore listed, in
                // document order.
                final List<Node> regNodes = memoryMap.selectNodes("//spirit:register");
                if(regNodes.isEmpty() == false){
                    setGeneralParaBreak();
                    setHeadingPara("Register Address Map");
                    XWPFTable table = document.createTable();
                    setTblWdthPerc100(table);
                    table.setCellMargins(1, 1, 1, 1);
                    // Four columns: Addr, Register Name, Register Type and Description, with 1200
                    // + 2300 + 1500 + 5000 = 10000.
                    XWPFTableRow tableRowOne = table.getRow(0);
                    tableRowOne.addNewTableCell();
                    tableRowOne.addNewTableCell();
                    tableRowOne.addNewTableCell();
                    setTableHeadingCell(tableRowOne.getCell(0), "Addr", 1200);
                    setTableHeadingCell(tableRowOne.getCell(1), "Register Name", 2300);
                    setTableHeadingCell(tableRowOne.getCell(2), "Register Type", 1500);
                    setTableHeadingCell(tableRowOne.getCell(3), "Description", 5000);

                    for (final Node RegNd : regNodes) {
                        XWPFTableRow tableRowNext = table.createRow();
                        if (RegNd.selectSingleNode("spirit:vendorExtensions/ids_properties/address") != null) {
                            setTableCellParaGeneralWithCenter(tableRowNext.getCell(0), RegNd.selectSingleNode("spirit:vendorExtensions/ids_properties/address").getText(), 1200);
                        }

                        if (RegNd.selectSingleNode("spirit:name") != null) {
                            setTableCellParaGeneral(tableRowNext.getCell(1), RegNd.selectSingleNode("spirit:name").getText(), 2300);
                        }

                        // The register type is derived from its fields' access texts, concatenated
                        // until both read and write have been seen. read-only plus write-only
                        // gives R/W, read-only alone gives R, write-only alone gives W, and no
                        // access children give NA. The substring tests are case-sensitive.
                        final List<Node> fldNodes = RegNd.selectNodes("spirit:field");
                        StringBuilder regAccess = new StringBuilder();
                        for (Node FldNd : fldNodes) {
                            if (FldNd.selectSingleNode("spirit:access") != null) {
                                regAccess.append(FldNd.selectSingleNode("spirit:access").getText());
                                if (regAccess.toString().contains("read") && regAccess.toString().contains("write")) {
                                    break;
                                }
                            }
                        }

                        // Each branch clears the builder before writing the short code, so only
                        // R/W, R, W or NA reaches the cell, never the raw concatenation.
                        if (regAccess.toString().contains("read") && regAccess.toString().contains("write")) {
                            regAccess.delete(0,regAccess.length());
                            regAccess.append("R/W");
                        } else if (regAccess.toString().contains("read")) {
                            regAccess.delete(0,regAccess.length());
                            regAccess.append("R");
                        } else if (regAccess.toString().contains("write")) {
                            regAccess.delete(0,regAccess.length());
                            regAccess.append("W");
                        } else {
                            regAccess.delete(0,regAccess.length());
                            regAccess.append("NA");
                        }

                        setTableCellParaGeneralWithCenter(tableRowNext.getCell(2), regAccess.toString(), 1500);
                        if (RegNd.selectSingleNode("spirit:description") != null) {
                            setTableCellParaGeneral(tableRowNext.getCell(3), RegNd.selectSingleNode("spirit:description").getText(), 5000);
                        }
                    }
                }
            }

            // The same table is built once per resolved instance, headed with its instance name.
            // compRefCount is reset so the instance names again line up with xmlDocList.
            compRefCount = 0;
            //Write Register Address Map for design(ref) components file
            for (final Object refCompXmldoc : xmlDocList){
                final Document refComXdoc = (Document)refCompXmldoc;
                String instName =instNameVsFilePath.get(compRefCount).toString().split(";")[0];
                compRefCount+=1;
                memoryMap = (Element)refComXdoc.selectSingleNode("spirit:component/spirit:memoryMaps");
                if(memoryMap != null){
                    // As at the top level, // searches each instance document from its root.
                    final List<Node> regNodes = memoryMap.selectNodes("//spirit:register");
                    if(regNodes.size() > 0){
                        setGeneralParaBreak();
                        setHeadingPara(instName + " Register Address Map");
                        XWPFTable table = document.createTable();
                        setTblWdthPerc100(table);
                        table.setCellMargins(1, 1, 1, 1);
                        XWPFTableRow tableRowOne = table.getRow(0);
                        tableRowOne.addNewTableCell();
                        tableRowOne.addNewTableCell();
                        tableRowOne.addNewTableCell();
                        setTableHeadingCell(tableRowOne.getCell(0), "Addr", 1200);
                        setTableHeadingCell(tableRowOne.getCell(1), "Register Name", 2300);
                        setTableHeadingCell(tableRowOne.getCell(2), "Register Type", 1500);
                        setTableHeadingCell(tableRowOne.getCell(3), "Description", 5000);

                        for (final Node RegNd : regNodes) {
                            XWPFTableRow tableRowNext = table.createRow();
                            if (RegNd.selectSingleNode("spirit:vendorExtensions/ids_properties/address") != null) {
                                setTableCellParaGeneralWithCenter(tableRowNext.getCell(0), RegNd.selectSingleNode("spirit:vendorExtensions/ids_properties/address").getText(), 1200);
                            }

                            if (RegNd.selectSingleNode("spirit:name") != null) {
                                setTableCellParaGeneral(tableRowNext.getCell(1), RegNd.selectSingleNode("spirit:name").getText(), 2300);
                            }

                            final List<Node> fldNodes = RegNd.selectNodes("spirit:field");
                            StringBuilder regAccess = new StringBuilder();
                            for (final Node FldNd : fldNodes) {
                                if (FldNd.selectSingleNode("spirit:access") != null) {
                                    regAccess.append(FldNd.selectSingleNode("spirit:access").getText());
                                    if (regAccess.toString().contains("read") && regAccess.toString().contains("write")) {
                                        break;
                                    }
                                }
                            }

                            if (regAccess.toString().contains("read") && regAccess.toString().contains("write")) {
                                regAccess.delete(0,regAccess.length());
                                regAccess.append("R/W");
                            } else if (regAccess.toString().contains("read")) {
                                regAccess.delete(0,regAccess.length());
                                regAccess.append("R");
                            } else if (regAccess.toString().contains("write")) {
                                regAccess.delete(0,regAccess.length());
                                regAccess.append("W");
                            } else {
                                regAccess.delete(0,regAccess.length());
                                regAccess.append("NA");
                            }
                            setTableCellParaGeneralWithCenter(tableRowNext.getCell(2), regAccess.toString(), 1500);
                            if (RegNd.selectSingleNode("spirit:description") != null) {
                                setTableCellParaGeneral(tableRowNext.getCell(3), RegNd.selectSingleNode("spirit:description").getText(), 5000);
                            }
                        }
                    }
                }
            }

            if(RunSoceDatasheet.isDebug)
                System.out.println("SoCE Datasheet: Register address map table for top and design(ref)");

            //Write Register Description by Address for top
            memoryMap = (Element)inputIpXactDoc.selectSingleNode("spirit:component/spirit:memoryMaps");
            // Register Description by Address for the top component: one subheading and one
            // six-column table per register, with one row per field. The widths are 1000 + 800 +
            // 2400 + 1000 + 1000 + 3800 = 10000. The table is built even when the register has no
            // name.
            if (memoryMap != null) {
                final List<Node> regNodes = memoryMap.selectNodes("//spirit:register");
                if (regNodes.isEmpty() == false) {
                    setGeneralParaBreak();
                    setHeadingPara("Register Description by Address");
                    for (final Node RegNd : regNodes) {
                        setGeneralParaBreak();
                        if (RegNd.selectSingleNode("spirit:name") != null) {
                            setSubHeadingParaNotBold(RegNd.selectSingleNode("spirit:name").getText());
                        }
                        XWPFTable table = document.createTable();
                        setTblWdthPerc100(table);
                        table.setCellMargins(1, 1, 1, 1);
                        XWPFTableRow tableRowOne = table.getRow(0);
                        tableRowOne.addNewTableCell();
                        tableRowOne.addNewTableCell();
                        tableRowOne.addNewTableCell();
                        tableRowOne.addNewTableCell();
                        tableRowOne.addNewTableCell();
                        setTableHeadingCell(tableRowOne.getCell(0), "Addr", 1000);
                        setTableHeadingCell(tableRowOne.getCell(1), "Bit", 800);
                        setTableHeadingCell(tableRowOne.getCell(2), "Name", 2400);
                        setTableHeadingCell(tableRowOne.getCell(3), "R/W", 1000);
                        setTableHeadingCell(tableRowOne.getCell(4), "Default", 1000);
                        setTableHeadingCell(tableRowOne.getCell(5), "Description", 3800);

                        final List<Node> fldNodes = RegNd.selectNodes("spirit:field");
                        int fldRowCounter = 0;
                        for (final Node FldNd : fldNodes) {
                            XWPFTableRow tableRowNext = table.createRow();
                            //address cell is merged vertically over all field rows of the register
                            if (fldRowCounter == 0) {
                                // Only the first field row carries the address text; later rows
                                // continue the vertical merge with empty Addr cells.
                                XWPFTableCell cell = tableRowNext.getCell(0);
                                if (cell.getCTTc().getTcPr() == null) {
                                    cell.getCTTc().addNewTcPr();
                                    if (cell.getCTTc().getTcPr().getVMerge() == null) {
                                        cell.getCTTc().getTcPr().addNewVMerge().setVal(STMerge.RESTART);
                                    }
                                }
                                if (RegNd.selectSingleNode("spirit:vendorExtensions/ids_properties/address") != null) {
                                    setTableCellParaGeneral(cell, RegNd.selectSingleNode("spirit:vendorExtensions/ids_properties/address").getText(), 1000);
                                }
                            } else {
                                XWPFTableCell cell = tableRowNext.getCell(0);
                                if (cell.getCTTc().getTcPr() == null) {
                                    cell.getCTTc().addNewTcPr();
                                    if (cell.getCTTc().getTcPr().getVMerge() == null) {
                                        cell.getCTTc().getTcPr().addNewVMerge().setVal(STMerge.CONTINUE);
                                    }
                                }
                            }
                            // fldRowCounter only separates the first row from the rest. A register
                            // without fields gets a table with just its header row.
                            fldRowCounter++;

                            String fldOffset = "";
                            String fldBits = "";
                            str = "";
                            if (FldNd.selectSingleNode("spirit:bitOffset") != null) {
                                fldOffset = FldNd.selectSingleNode("spirit:bitOffset").getText();
                            }

                            if (FldNd.selectSingleNode("spirit:bitWidth") != null) {
                                str = FldNd.selectSingleNode("spirit:bitWidth").getText();
                            }

                            // The bit range is offset:msb, where msb = offset + width - 1: offset
                            // 4 and width 3 give 4:6, and a one-bit field at 0 gives 0:0. Both
                            // texts are parsed as decimal int; anything else throws
                            // NumberFormatException, and the whole build returns null.
                            if (str != "" && fldOffset != "") {
                                fldBits = Integer.toString((Integer.parseInt(fldOffset) + Integer.parseInt(str) - 1));
                                if (fldBits != "") {
                                    setTableCellParaGeneralWithCenter(tableRowNext.getCell(1), fldOffset + ":" + fldBits, 800);
                                }
                            }

                            if (FldNd.selectSingleNode("spirit:name") != null) {
                                setTableCellParaGeneral(tableRowNext.getCell(2), FldNd.selectSingleNode("spirit:name").getText(), 2400);
                            }
                            if (FldNd.selectSingleNode("spirit:access") != null) {
                                // The access text is copied as written, e.g. read-write, unlike
                                // the short code in the address map.
                                setTableCellParaGeneral(tableRowNext.getCell(3), FldNd.selectSingleNode("spirit:access").getText(), 1000);
                            }
                            // The default value is read as base-2 text and shown in hex: 1010
                            // gives 0xa and 00000000 gives 0x0. A default that is not binary
                            // digits, or is too large for a long, throws NumberFormatException
                            // into the outer catch.
                            if (FldNd.selectSingleNode("spirit:vendorExtensions/ids:default_value") != null) {
                                str = FldNd.selectSingleNode("spirit:vendorExtensions/ids:default_value").getText();
                                setTableCellParaGeneral(tableRowNext.getCell(4), "0x" + Long.toHexString(Long.parseLong(str, 2)), 1000);
                            }

                            if (FldNd.selectSingleNode("spirit:description") != null) {
                                setTableCellParaGeneral(tableRowNext.getCell(5), FldNd.selectSingleNode("spirit:description").getText(), 3800);
                            }
                        }
                    }
                }
            }

            compRefCount = 0;
            // isPhoneNoAvl is set when any instance or top-level designer has a phone child, and
            // it decides whether the Designers table gets a fourth column. It therefore has to be
            // settled before that table's header row is made.
            boolean isPhoneNoAvl = false;
            //Write Register Description by Address for design(ref) components file
            for (final Object refCompXmldoc : xmlDocList){
                final Document refComXdoc = (Document)refCompXmldoc;
                String instName =instNameVsFilePath.get(compRefCount).toString().split(";")[0];
                compRefCount+=1;
                memoryMap = (Element)refComXdoc.selectSingleNode("spirit:component/spirit:memoryMaps");
                if(memoryMap != null) {
                    final List<Node> regNodes = memoryMap.selectNodes("//spirit:register");
                    if (regNodes.size() > 0) {
                        setGeneralParaBreak();
                        setHeadingPara(instName + " Register Description by Address");
                        for (final Node RegNd : regNodes) {
                            setGeneralParaBreak();
                            if (RegNd.selectSingleNode("spirit:name") != null) {
                                // In the instance version, the table is built only for registers
                                // that have a name, unlike the top-level loop, which builds it for
                                // every register.
                                setSubHeadingParaNotBold(RegNd.selectSingleNode("spirit:name").getText());
                                XWPFTable table = document.createTable();
                                setTblWdthPerc100(table);
                                table.setCellMargins(1, 1, 1, 1);
                                XWPFTableRow tableRowOne = table.getRow(0);
                                tableRowOne.addNewTableCell();
                                tableRowOne.addNewTableCell();
                                tableRowOne.addNewTableCell();
                                tableRowOne.addNewTableCell();
                                tableRowOne.addNewTableCell();
                                setTableHeadingCell(tableRowOne.getCell(0), "Addr", 1000);
                                setTableHeadingCell(tableRowOne.getCell(1), "Bit", 800);
                                setTableHeadingCell(tableRowOne.getCell(2), "Name", 2400);
                                setTableHeadingCell(tableRowOne.getCell(3), "R/W", 1000);
                                setTableHeadingCell(tableRowOne.getCell(4), "Default", 1000);
                                setTableHeadingCell(tableRowOne.getCell(5), "Description", 3800);

                                final List<Node> fldNodes = RegNd.selectNodes("spirit:field");
                                int fldRowCounter = 0;
                                for (Node FldNd : fldNodes) {
                                    XWPFTableRow tableRowNext = table.createRow();
                                    if (fldRowCounter == 0) {
                                        XWPFTableCell cell = tableRowNext.getCell(0);
                                        if (cell.getCTTc().getTcPr() == null) {
                                            cell.getCTTc().addNewTcPr();
                                            if (cell.getCTTc().getTcPr().getVMerge() == null) {
                                                cell.getCTTc().getTcPr().addNewVMerge().setVal(STMerge.RESTART);
                                            }
                                        }

                                        if (RegNd.selectSingleNode("spirit:vendorExtensions/ids_properties/address") != null) {
                                            setTableCellParaGeneral(cell, RegNd.selectSingleNode("spirit:vendorExtensions/ids_properties/address").getText(), 1000);
                                        }
                                    } else {
                                        XWPFTableCell cell = tableRowNext.getCell(0);
                                        if (cell.getCTTc().getTcPr() == null) {
                                            cell.getCTTc().addNewTcPr();
                                            if (cell.getCTTc().getTcPr().getVMerge() == null) {
                                                cell.getCTTc().getTcPr().addNewVMerge().setVal(STMerge.CONTINUE);
                                            }
                                        }
                                    }
                                    fldRowCounter++;

                                    String fldOffset = "";
                                    String fldBits = "";
                                    str = "";
                                    if (FldNd.selectSingleNode("spirit:bitOffset") != null) {
                                        fldOffset = FldNd.selectSingleNode("spirit:bitOffset").getText();
                                    }

                                    if (FldNd.selectSingleNode("spirit:bitWidth") != null) {
                                        str = FldNd.selectSingleNode("spirit:bitWidth").getText();
                                    }

                                    if (str != "" && fldOffset != "") {
                                        fldBits = Integer.toString((Integer.parseInt(fldOffset) + Integer.parseInt(str) - 1));
                                        if (fldBits != "") {
                                            setTableCellParaGeneralWithCenter(tableRowNext.getCell(1), fldOffset + ":" + fldBits, 800);
                                        }
                                    }

                                    if (FldNd.selectSingleNode("spirit:name") != null) {
                                        setTableCellParaGeneral(tableRowNext.getCell(2), FldNd.selectSingleNode("spirit:name").getText(), 2400);
                                    }
                                    if (FldNd.selectSingleNode("spirit:access") != null) {
                                        setTableCellParaGeneral(tableRowNext.getCell(3), FldNd.selectSingleNode("spirit:access").getText(), 1000);
                                    }
                                    if (FldNd.selectSingleNode("spirit:vendorExtensions/ids:default_value") != null) {
                                        str = FldNd.selectSingleNode("spirit:vendorExtensions/ids:default_value").getText();
                                        setTableCellParaGeneral(tableRowNext.getCell(4), "0x" + Long.toHexString(Long.parseLong(str, 2)), 1000);
                                    }

                                    if (FldNd.selectSingleNode("spirit:description") != null) {
                                        setTableCellParaGeneral(tableRowNext.getCell(5), FldNd.selectSingleNode("spirit:description").getText(), 3800);
                                    }
                                }
                            }
                        }
                    }
                }

                // Designers of each instance are gathered here, in the same loop that writes its
                // register details, and printed later in the Designers table. Placeholder entries
                // whose name attribute equals name in any letter case are skipped.
                if (refComXdoc.selectNodes("spirit:component/spirit:vendorExtensions/designers/designer") != null) {
                    String componentName = "";
                    String email = "";
                    String designerName = "";
                    String phone = "";

                    final List<Node> DesignerNodes = refComXdoc.selectNodes("spirit:component/spirit:vendorExtensions/designers/designer");
                    if (refComXdoc.selectNodes("spirit:component/spirit:vendorExtensions/designers/designer/phone").isEmpty() == false) {
                        isPhoneNoAvl = true;
                    }

                    if (DesignerNodes.size() > 0) {
                        for (final Node DesignerNd : DesignerNodes) {
                            componentName = "";
                            email = "";
                            designerName = "";
                            phone = "";

                            if (SoceDatasheetGenerator.isNullOrEmpty(DesignerNd.valueOf("@name")) == false) {
                                designerName = DesignerNd.valueOf("@name");
                                if (designerName.toLowerCase().equals("name")) {
                                    continue;
                                }
                            }

                            if (refComXdoc.selectSingleNode("spirit:component/spirit:name") != null) {
                                componentName = refComXdoc.selectSingleNode("spirit:component/spirit:name").getText();
                            }

                            if (DesignerNd.selectSingleNode("email") != null) {
                                email = email + DesignerNd.selectSingleNode("email").getText();
                            }

                            if (DesignerNd.selectSingleNode("phone") != null) {
                                phone = phone + DesignerNd.selectSingleNode("phone").getText();
                            }

                            if (SoceDatasheetGenerator.isNullOrEmpty(designerName) == false) {
                                // Stored as component;designer;email;phone. Email and phone come
                                // from the first such child each, and a designer without a name
                                // attribute is dropped.
                                designerList.add(componentName + ";" + designerName + ";" + email + ";" + phone);
                            }
                        }
                    }
                }
            }

            if(RunSoceDatasheet.isDebug)
                System.out.println("SoCE Datasheet: Register Description by Address for top and design(ref) and designerList");

            //Write Process Details for top
            if(inputIpXactDoc.selectNodes("spirit:component/spirit:vendorExtensions/FabProcess")!= null){
                // Process / Options table with two columns of 2000 and 8000. Each process element
                // becomes one row holding its name attribute and its full text value.
                final List<Node> processNodes = inputIpXactDoc.selectNodes("spirit:component/spirit:vendorExtensions/FabProcess/process");
                if(processNodes.isEmpty() == false){
                    setGeneralParaBreak();
                    setHeadingPara("Process / Options");
                    XWPFTable table = document.createTable();
                    setTblWdthPerc100(table);
                    table.setCellMargins(1, 1, 1, 1);
                    XWPFTableRow tableRowOne = table.getRow(0);
                    tableRowOne.addNewTableCell();
                    setTableHeadingCell(tableRowOne.getCell(0), "Options", 2000);
                    setTableHeadingCell(tableRowOne.getCell(1), "Value", 8000);
                    for (final Node processNd : processNodes){
                        XWPFTableRow tableRowNext = table.createRow();
                        if (processNd.valueOf("@name") != null) {
                            setTableCellParaGeneral(tableRowNext.getCell(0), processNd.valueOf("@name"), 2000);
                        }
                        setTableCellParaGeneral(tableRowNext.getCell(1), processNd.getText(), 8000);
                    }
                }
            }

            //Write Designers Details for top and ref components
            if (inputIpXactDoc.selectNodes("spirit:component/spirit:vendorExtensions/designers/designer") != null) {
                // The Designers table appears when the top component or any instance has
                // designers. Top-level designers come first, then the instance entries collected
                // earlier.
                final List<Node> DesignerNodes = inputIpXactDoc.selectNodes("spirit:component/spirit:vendorExtensions/designers/designer");
                if (DesignerNodes.isEmpty() == false || designerList.isEmpty() == false){

                    if (inputIpXactDoc.selectNodes("spirit:component/spirit:vendorExtensions/designers/designer/phone").isEmpty() == false) {
                        isPhoneNoAvl = true;
                    }

                    setGeneralParaBreak();
                    setHeadingPara("Designers");
                    XWPFTable table = document.createTable();
                    setTblWdthPerc100(table);
                    table.setCellMargins(1, 1, 1, 1);
                    XWPFTableRow tableRowOne = table.getRow(0);
                    tableRowOne.addNewTableCell();
                    tableRowOne.addNewTableCell();
                    setTableHeadingCell(tableRowOne.getCell(0), "Component", 2700);
                    setTableHeadingCell(tableRowOne.getCell(1), "Name", 1900);
                    setTableHeadingCell(tableRowOne.getCell(2), "Email", 3000);
                    // The phone column is added only when isPhoneNoAvl is set. Because createRow
                    // copies the header row's cell count, data rows then have four cells, and
                    // getCell(3) is written only where a phone value exists.
                    if (isPhoneNoAvl){
                        tableRowOne.addNewTableCell();
                        setTableHeadingCell(tableRowOne.getCell(3), "Phone Number", 2400);
                    }

                    for (final Node DesignerNd : DesignerNodes) {
                        // The top-level filter differs from the instance one: names ending in
                        // name, in any case, are skipped here, so a name such as Username is
                        // skipped as well. A designer with no name attribute is kept.
                        if (SoceDatasheetGenerator.isNullOrEmpty(DesignerNd.valueOf("@name")) == false && DesignerNd.valueOf("@name").toLowerCase().endsWith("name")) {
                            continue;
                        }
                        XWPFTableRow tableRowNext = table.createRow();

                        // Every top-level row repeats the top component's name in the Component
                        // column.
                        if (inputIpXactDoc.selectSingleNode("spirit:component/spirit:name") != null) {
                            setTableCellParaGeneral(tableRowNext.getCell(0), inputIpXactDoc.selectSingleNode("spirit:component/spirit:name").getText(), 2700);
                        }

                        if (DesignerNd.valueOf("@name") != null) {
                            setTableCellParaGeneral(tableRowNext.getCell(1), DesignerNd.valueOf("@name"), 1900);
                        }

                        if (DesignerNd.selectSingleNode("email") != null) {
                            setTableCellParaGeneral(tableRowNext.getCell(2), DesignerNd.selectSingleNode("email").getText(), 3000);
                        }

                        if (DesignerNd.selectSingleNode("phone") != null) {
                            setTableCellParaGeneral(tableRowNext.getCell(3), DesignerNd.selectSingleNode("phone").getText(), 2400);
                        }

                    }

                    for (final Object DesignerNd : designerList) {
                        XWPFTableRow tableRowNext = table.createRow();
                        // split on the semicolon drops trailing empty strings. comp;d1;; therefore
                        // has length 2, and only the component and name cells are written;
                        // comp;d1;;p keeps four parts, the third of them empty.
                        int desStrLen = DesignerNd.toString().split(";").length;

                        if (DesignerNd != null) {
                            if(desStrLen>0){
                                setTableCellParaGeneral(tableRowNext.getCell(0), DesignerNd.toString().split(";")[0], 2700);
                            }
                            if(desStrLen>1){
                                setTableCellParaGeneral(tableRowNext.getCell(1), DesignerNd.toString().split(";")[1], 1900);
                            }
                            if(desStrLen>2){
                                setTableCellParaGeneral(tableRowNext.getCell(2), DesignerNd.toString().split(";")[2], 3000);
                            }
                            if(desStrLen>3){
                                setTableCellParaGeneral(tableRowNext.getCell(3), DesignerNd.toString().split(";")[3], 3000);
                            }
                        }

                    }
                }
            }

            if(RunSoceDatasheet.isDebug)
                System.out.println("SoCE Datasheet: Process table and Designer table");

            if(RunSoceDatasheet.isDebug)
                System.out.println("SoCE Datasheet XWPFDocument created successfully.");

        } catch (Exception ex) {
            // A failure in any section lands here. The message goes to standard output, the partly
            // built document stays in the static field, and the caller receives null.
            System.out.println("Exception in ipxactParse() : " + ex.getMessage());
            return null;
        }

        // The returned object is the same instance as the static field, so updateHeader and
        // updateFooter called afterwards modify it.
        return document;
    }

}
