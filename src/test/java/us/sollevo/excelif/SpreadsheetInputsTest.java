/*
 * Builds register-description inputs in a temporary folder and runs each through
 * BehindLicence.annotate, then checks the returned dom4j document with XPath. The inputs are xlsx
 * and xls workbooks built with POI, an ods file built with jOpenDocument, plain and custom CSV
 * text, a bitwise third-party sheet, and workbooks whose rows refer to other sheets and files.
 * template turns the bundled CSV template into rows, sheet and fill copy row arrays into a sheet,
 * and save and write put them on disk. chipWorkbook assembles the full sample that assertChip
 * checks, and annotate appends a fresh -dir folder to every run. tearDown puts back System.out,
 * which the error test redirects, and resets BehindLicence.
 */
package us.sollevo.excelif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.apache.poi.hpsf.CustomProperties;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.jopendocument.dom.spreadsheet.SpreadSheet;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import us.sollevo.idsbatch.BehindLicence;
import us.sollevo.idsbatch.IDSBatch;
import us.sollevo.idsbatch.Transformer;

/**
 * The spreadsheet inputs run from IDSBatch.idsBatchMain behind the licence check, on files built
 * here.
 */
public class SpreadsheetInputsTest {

    /**
     * Header row of the register table, eleven columns ending in variant; it sits inside DATA,
     * heads the ods sheet and sets the ods column count in fill.
     */
    static final String[] HEAD = {"chip", "block", "offset", "register", "field", "bits", "sw access", "hw access",
        "field default", "description", "variant"};

    /** Define, enum, signal and bus-domain tables above the register table, as the parsers read them. */
    static final String[][] DATA = {
        {"name", "value", "private", "parameter description"},
        {"DEPTH", "16", "", "fifo depth"},
        {"enum name", "mnemonic", "enum value", "enum description"},
        {"mode_e", "IDLE", "0", "idle"},
        {"", "RUN", "1", "running"},
        {"signal name", "port type", "signal description"},
        {"irq", "output", "interrupt"},
        {"bus domain", "bus", "address unit", "bus description"},
        {"cpu", "apb", "8", "cpu side"},
        HEAD,
        {"soc", "", "", "", "", "", "", "", "", "the chip"},
        {"", "uart", "0x400"},
        {"", "", "0x0", "ctrl", "", "", "", "", "", "control {reset_type=sync}"},
        {"", "", "", "", "en", "[0:0]", "rw", "ro", "1", "enable bit"},
        {"", "", "", "", "mode", "[3:1]", "rw", "rw", "2", "mode"},
        {"", "", "0x1", "status", "", "", "", "", "", "", "fast"},
        {"", "", "", "", "busy", "[0:0]", "ro", "wo", "0", "busy"},
        {"", "timer", "0x800"},
        {"", "", "0x0", "count", "", "", "", "", "", "", "slow"},
        {"", "", "", "", "val", "[15:0]", "rw", "ro", "0x10", ""},
    };

    /**
     * A new folder for each test, deleted afterwards, so fixed names such as chip.xlsx never
     * collide between tests; newFile throws if a name is reused within one test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Captured when the test object is built, before any test replaces System.out, so tearDown can
     * put it back.
     */
    private final PrintStream stdout = System.out;
    /**
     * Collects what the error test prints; it is never cleared, so the later check searches
     * everything printed so far.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Runs after each test, passed or failed, so a System.out redirected by the error test never
     * stays redirected for the next one.
     */
    @After
    public void tearDown() {
        System.setOut(stdout);
        BehindLicence.reset();
    }

    /**
     * Reads the template bundled as a resource, appends the extra lines and splits each on commas;
     * the -1 limit keeps trailing empty cells, so "variant,$variant,fast slow," becomes four
     * cells, the last empty. Quotes are not interpreted, so a cell cannot hold a comma.
     */
    static String[][] template(String... more) throws Exception {
        List<String> lines = new ArrayList<>(Files.readAllLines(
                IDSBatch.getFileFromResource("img/templates/excel2007/ids_template.csv").toPath()));
        lines.addAll(Arrays.asList(more));
        String[][] rows = new String[lines.size()][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = lines.get(i).split(",", -1);
        }
        return rows;
    }

    /**
     * Row r, column c of the array goes to the same cell of the new sheet; empty strings get no
     * cell at all, so a short row and a row padded with empty strings read the same.
     */
    static Sheet sheet(Workbook wb, String name, String[][] rows) {
        Sheet s = wb.createSheet(name);
        for (int r = 0; r < rows.length; r++) {
            Row row = s.createRow(r);
            for (int c = 0; c < rows[r].length; c++) {
                if (!rows[r][c].isEmpty()) {
                    row.createCell(c).setCellValue(rows[r][c]);
                }
            }
        }
        return s;
    }

    /**
     * The stream is closed before returning, so the file is complete when annotate opens it;
     * calling it again on the same file replaces the earlier content.
     */
    static File save(Workbook wb, File f) throws Exception {
        try (OutputStream o = new FileOutputStream(f)) {
            wb.write(o);
        }
        return f;
    }

    /**
     * Files.write with no options creates or truncates, which lets the csv test rewrite regs.csv
     * under new headers.
     */
    static File write(File f, String text) throws Exception {
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    /** A notes sheet, the data sheet "regs" (its first enable word bold), structs, the template with variants, properties. */
    private File chipWorkbook(Workbook wb, String name) throws Exception {
        // Placed first so that regs is the second sheet, the one -sheet_number 2 picks in the xls
        // test.
        sheet(wb, "notes", new String[][] {{"nothing here"}});
        Sheet regs = sheet(wb, "regs", DATA);
        Font bold = wb.createFont();
        bold.setBold(true);
        RichTextString rich = wb.getCreationHelper().createRichTextString("enable bit");
        // Bold covers characters 0 to 5, "enable", leaving " bit" plain; the xlsx test expects
        // exactly that word inside a bold SPAN.
        rich.applyFont(0, 6, bold);
        // Row 13 of DATA is field en (row 9 is HEAD) and column 9 is its description, so the plain
        // text is replaced by the rich one.
        regs.getRow(13).getCell(9).setCellValue(rich);
        // Two member rows under struct pkt; assertChip reads the size 16 of member len back.
        sheet(wb, "structs", new String[][] {{"struct", "size", "member", "default", "description"},
            {"pkt", "", "", "", "packet"}, {"", "8", "hdr", "0", "header"}, {"", "16", "len", "0", ""}});
        // The extra template line declares the variants fast and slow that the variant column of
        // DATA tags status and count with.
        sheet(wb, "ids_template", template("variant,$variant,fast slow,"));
        // Company, RegWidth and UNIT come back as IDSBatch.company, config/regwidth and
        // config/addressunit in assertChip; variant1 holds fast, and a run without -variant keeps
        // the fast rows.
        String[][] props = {{"Company", "Acme"}, {"RegWidth", "16"}, {"UNIT", "32"}, {"variant1", "fast"}};
        // XSSF keeps custom properties in its package properties; HSSF first needs
        // createInformationProperties so getDocumentSummaryInformation has a summary to return,
        // and then takes the whole property set at once.
        if (wb instanceof XSSFWorkbook) {
            for (String[] p : props) {
                ((XSSFWorkbook) wb).getProperties().getCustomProperties().addProperty(p[0], p[1]);
            }
        } else {
            ((HSSFWorkbook) wb).createInformationProperties();
            CustomProperties cp = new CustomProperties();
            for (String[] p : props) {
                cp.put(p[0], p[1]);
            }
            ((HSSFWorkbook) wb).getDocumentSummaryInformation().setCustomProperties(cp);
        }
        // The name's extension matches the workbook type being written.
        return save(wb, tmp.newFile(name));
    }

    /**
     * Options are copied into a mutable list with "-dir" and a new folder appended after them, so
     * every call writes into an unused folder; the result is whatever BehindLicence.annotate
     * returns, null in the error test.
     */
    private Document annotate(File f, String... options) throws Exception {
        List<String> o = new ArrayList<>(Arrays.asList(options));
        o.addAll(Arrays.asList("-dir", tmp.newFolder().getPath()));
        return BehindLicence.annotate(f, o.toArray(new String[0]));
    }

    /**
     * The expected addresses are four times the sheet offsets: block offset 0x400 gives 0x1000,
     * and 0x1000 plus 0x1 times 4 gives 0x1004. ctrl's reset 0x5 is en's 1 at bit 0 plus mode's 2
     * moved to bits 3:1, 2 << 1 = 4, and the mask over bits 3 to 1 is 0b1110 = 0xE.
     */
    private void assertChip(Document doc) {
        assertEquals("0x1000", doc.valueOf("/chip/block[@name='uart']/@address"));
        assertEquals("0x1004", doc.valueOf("//reg[@name='status']/@address"));
        assertEquals("16", doc.valueOf("//reg[@name='ctrl']/@width"));
        assertEquals("0x5", doc.valueOf("//reg[@name='ctrl']/@reset"));
        assertEquals("sync", doc.valueOf("//reg[@name='ctrl']/@reset_type"));
        assertEquals("0xE", doc.valueOf("//field[@name='mode']/@mask"));
        assertEquals("wo", doc.valueOf("//field[@name='busy']/@hw_access"));
        assertEquals("16", doc.valueOf("/chip/doc/list[@type='define']/value[@name='DEPTH']"));
        assertEquals("1", doc.valueOf("/chip/doc/list[@name='mode_e']/value[@name='RUN']"));
        assertEquals("output", doc.valueOf("/chip/signals/signal[@name='irq']/@direction"));
        assertEquals("apb", doc.valueOf("/chip/doc/busdomains/busdomain[@name='cpu']/bus"));
        assertEquals("16", doc.valueOf("/chip/structs/struct[@name='pkt']/member[@name='len']/@size"));
        assertEquals("32", doc.valueOf("/chip/config/addressunit"));
        assertEquals("16", doc.valueOf("/chip/config/regwidth"));
        assertEquals("Acme", IDSBatch.company);
        // The braces in "control {reset_type=sync}" become the reset_type attribute checked above,
        // leaving the text before them with its trailing space.
        assertEquals("control ", doc.valueOf("//reg[@name='ctrl']/doc"));
    }

    /**
     * Picks the data sheet by name and keeps rich text, so the bold run of en's description
     * appears as a SPAN styled bold.
     */
    @Test
    public void xlsxSheetByNameWithTablesPropertiesStructsAndRichText() throws Exception {
        Document doc = annotate(chipWorkbook(new XSSFWorkbook(), "chip.xlsx"), "-sheet_name", "regs");
        assertChip(doc);
        assertEquals("enable", doc.valueOf("//field[@name='en']/doc/HDIV/SPAN[@style='font-weight:bold;']"));
    }

    /**
     * regs is picked by number 2, its position counted from 1; -no_formatting yields en's
     * description as plain text and no SPAN anywhere in the document.
     */
    @Test
    public void xlsSheetByNumberWithoutFormatting() throws Exception {
        Document doc = annotate(chipWorkbook(new HSSFWorkbook(), "chip.xls"), "-sheet_number", "2", "-no_formatting");
        assertChip(doc);
        assertEquals("enable bit", doc.valueOf("//field[@name='en']/doc"));
        assertTrue(doc.selectNodes("//SPAN").isEmpty());
    }

    /**
     * Without -variant, ctrl (no variant) and status (fast) are kept, count (slow) is dropped and
     * slow is marked unselected; with -variant slow, status drops out and count comes in. Each
     * annotation of the same file writes into its own folder.
     */
    @Test
    public void rowsOfAnUnselectedVariantAreLeftOut() throws Exception {
        File f = chipWorkbook(new XSSFWorkbook(), "chip.xlsx");
        Document doc = annotate(f, "-sheet_name", "regs");
        assertEquals("[ctrl, status]", names(doc));
        assertEquals("false", doc.valueOf("/chip/config/variants/variant[@name='slow']/@isselected"));
        doc = annotate(f, "-sheet_name", "regs", "-variant", "slow");
        assertEquals("[ctrl, count]", names(doc));
    }

    /**
     * Register names in document order, in List.toString form such as "[ctrl, status]".
     */
    private static String names(Document doc) {
        List<String> l = new ArrayList<>();
        for (Object n : doc.selectNodes("//reg/@name")) {
            l.add(((org.dom4j.Node) n).getText());
        }
        return l.toString();
    }

    /**
     * The first file uses the default template's lower-case headers and has no chip column, so the
     * document root is block and data's address is its 0x8 offset unchanged. The second run
     * rewrites regs.csv under user headers and passes own.csv, whose rows map each user header to
     * an IDS identifier.
     */
    @Test
    public void csvWithTheDefaultOrAGivenTemplate() throws Exception {
        File csv = write(tmp.newFile("regs.csv"), "block,offset,register,field,bits,sw access,field default\n"
                + "uart,,,,,,\n,0x0,ctrl,,,,\n,,,en,[0:0],rw,1\n,0x8,data,,,,\n,,,d,[7:0],ro,0x7F\n");
        Document doc = annotate(csv);
        assertEquals("0x8", doc.valueOf("/block/reg[@name='data']/@address"));
        assertEquals("0x7F", doc.valueOf("//field[@name='d']/@reset"));

        File own = write(tmp.newFile("own.csv"), "User Header,IDS Identifier,Default values,property name\n"
                + "Unit,$block_name,,\nReg,$reg_name,,\nAt,$offset,,\nBit,$field_name,,\nPos,$field_offset,,\n"
                + "Access,$field_sw_access,,\n");
        write(csv, "Unit,Reg,At,Bit,Pos,Access\ndma,,,,,\n,ctl,0x4,,,\n,,,go,[2:2],rw\n");
        doc = annotate(csv, "-template_file", own.getPath());
        assertEquals("0x4", doc.valueOf("/block[@name='dma']/reg[@name='ctl']/@address"));
        // go sits at bit 2, so its mask is 1 << 2 = 0x4.
        assertEquals("0x4", doc.valueOf("//field[@name='go']/@mask"));
    }

    @Test
    public void odsSheetByName() throws Exception {
        // The workbook's first sheet is renamed regs, and the template follows as a second sheet.
        SpreadSheet ods = SpreadSheet.createEmpty(new DefaultTableModel());
        ods.getSheet(0).setName("regs");
        fill(ods.getSheet(0), new String[][] {HEAD, {"soc"}, {"", "uart", "0x100"},
            {"", "", "0x4", "ctrl"}, {"", "", "", "", "en", "[1:0]", "rw", "ro", "3", "enable"}});
        fill(ods.addSheet("ids_template"), template());
        File f = tmp.newFile("chip.ods");
        ods.saveAs(f);
        Document doc = annotate(f, "-sheet_name", "regs");
        // Unlike in assertChip, the address is the plain sum 0x100 + 0x4 = 0x104.
        assertEquals("0x104", doc.valueOf("/chip/block/reg[@name='ctrl']/@address"));
        assertEquals("0x3", doc.valueOf("//field[@name='en']/@reset"));
    }

    /**
     * Grows the sheet to HEAD's eleven columns and to the row count before setValueAt, which takes
     * the column before the row and addresses cells the sheet already has. Unlike sheet, empty
     * strings are written as values.
     */
    private static void fill(org.jopendocument.dom.spreadsheet.Sheet s, String[][] rows) {
        s.ensureColumnCount(HEAD.length);
        s.ensureRowCount(rows.length);
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                s.setValueAt(rows[r][c], c, r);
            }
        }
    }

    @Test
    public void customCsvThroughItsStylesheet() throws Exception {
        File csv = write(tmp.newFile("custom.csv"), "Block,Reg,Field,Bits,Access,Reset,Notes,Owner\n"
                + "uart,,,,,,uart block,ann\n,ctrl,,,,,,\n,,en,0,RW,1,enable,\n,status,,,,,,\n,,busy,2:1,RO,0x2,,bob\n");
        Document doc = annotate(csv, "-customcsv", "block:Block,reg:Reg,field:Field,bits:Bits,sw:Access,default:Reset,doc:Notes");
        assertEquals("ann", doc.valueOf("/block/@owner"));
        assertEquals("uart block", doc.valueOf("/block/doc"));
        assertEquals("0x4", doc.valueOf("/block/reg[@name='status']/@address"));
        assertEquals("ro", doc.valueOf("//field[@name='busy']/@sw_access"));
        assertEquals("0x2", doc.valueOf("//field[@name='busy']/@reset"));
        assertEquals("bob", doc.valueOf("//field[@name='busy']/@owner"));
    }

    @Test
    public void customCsvStartsABlockForEachBlockName() throws Exception {
        File csv = write(tmp.newFile("two.csv"), "Chip,Block,Reg,Field,Bits\nsoc,,,,\n,uart,,,\n,,ctrl,,\n,,,en,0\n"
                + ",timer,,,\n,,count,,\n,,,val,15:0\n");
        Document doc = annotate(csv, "-customcsv", "chip:Chip,block:Block,reg:Reg,field:Field,bits:Bits");
        assertEquals("ctrl count", doc.valueOf("concat(/chip/block[@name='uart']/reg/@name, ' ', /chip/block[@name='timer']/reg/@name)"));
    }

    @Test
    public void customCsvRowsRepeatingTheirNames() throws Exception {
        File csv = write(tmp.newFile("rep.csv"), "Chip,Block,Reg,Field,Bits,Notes\nsoc,,,,,the chip\n"
                + "soc,my uart,ctrl reg,en,0,enable\nsoc,my uart,ctrl reg,mode,2:1,mode\n");
        Document doc = annotate(csv, "-customcsv", "chip:Chip,block:Block,reg:Reg,field:Field,bits:Bits,doc:Notes");
        assertEquals("1 1 2", doc.valueOf("concat(count(/chip/doc), ' ', count(//reg), ' ', count(//reg/field))"));
    }

    @Test
    public void customCsvWithTwoChipsOrTwoBlocksWithoutAChip() throws Exception {
        File chips = write(tmp.newFile("chips.csv"), "Chip,Block,Reg,Field,Bits\nsoc,,,,\n,uart,,,\n,,ctrl,,\n,,,en,0\n"
                + "io,,,,\n,timer,,,\n,,count,,\n,,,val,15:0\n");
        Document doc = annotate(chips, "-customcsv", "chip:Chip,block:Block,reg:Reg,field:Field,bits:Bits");
        assertEquals("ctrl count", doc.valueOf("concat(/board/chip[@name='soc']/block/reg/@name, ' ', /board/chip[@name='io']/block/reg/@name)"));
        File blocks = write(tmp.newFile("blocks.csv"), "Block,Reg,Field,Bits\nuart,,,\n,ctrl,,\n,,en,0\ntimer,,,\n,count,,\n,,val,15:0\n");
        doc = annotate(blocks, "-customcsv", "block:Block,reg:Reg,field:Field,bits:Bits");
        assertEquals("ctrl count", doc.valueOf("concat(/chip/block[@name='uart']/reg/@name, ' ', /chip/block[@name='timer']/reg/@name)"));
    }

    @Test
    public void sectionWithoutSizeIsRead() throws Exception {
        Workbook wb = new XSSFWorkbook();
        sheet(wb, "regs", new String[][] {{"block", "section name", "offset", "register", "field", "bits"},
            {"dma"}, {"", "chan", "0x10"}, {"", "", "0x4", "dst"}, {"", "", "", "", "a", "[7:0]"}});
        sheet(wb, "ids_template", template());
        assertEquals("0x14", annotate(save(wb, tmp.newFile("sec.xlsx"))).valueOf("//section[@name='chan']/reg/@address"));
    }

    @Test
    public void defineAndEnumHeadersInCapitals() throws Exception {
        Workbook wb = new XSSFWorkbook();
        sheet(wb, "regs", new String[][] {{"Name", "Value", "Private", "Parameter Description"}, {"DEPTH", "16"},
            {"Enum Name", "Mnemonic", "Enum Value", "Enum Description"}, {"mode_e", "IDLE", "0"},
            {"block", "offset", "register", "field", "bits"}, {"dma"}, {"", "0x0", "r"}, {"", "", "", "f", "[1:0]"}});
        sheet(wb, "ids_template", template());
        Document doc = annotate(save(wb, tmp.newFile("caps.xlsx")));
        assertEquals("16", doc.valueOf("/block/doc/list[@type='define']/value[@name='DEPTH']"));
        assertEquals("0", doc.valueOf("/block/doc/list[@name='mode_e']/value[@name='IDLE']"));
    }

    @Test
    public void thirdPartySheet() throws Exception {
        Workbook wb = new HSSFWorkbook();
        sheet(wb, "bitwise_template", new String[][] {
            {"COMP", "tp", "", "32", "", "", "", "", "third party block"},
            {"IF", "", "", "", "", "", "10"},
            {"PARM", "N", "", "4", "", "", "", "", "count"},
            {"R", "ctrl", "0x0", "32", "rw", "", "", "", "control"},
            {"BF", "en", "0", "1", "rw", "", "", "1", "enable"},
            {"BF", "mode", "", "[3:1]", "rw", "", "", "2", "mode", "rw"},
            {"BF", "clr", "", "[4:4]", "rw", "w1toclr", "", "0", "clear"},
            {"RA", "data", "0x10", "32", "ro", "", "N"},
            {"BF", "d", "", "[7:0]"},
            {},
            {"RB", "grp", "0x40"},
            {"R", "a", "0x0", "16", "rw"},
            {"BF", "x", "", "[15:0]", "rw", "", "", "0x12"},
            {},
            {"MEM", "ram", "0x100", "32", "rw", "", "16", "0", "", "", "true"},
        });
        Document doc = annotate(save(wb, tmp.newFile("tp.xls")), "-in_third_party", "d");
        assertEquals("1024", doc.valueOf("/block[@name='tp']/config/blocksize"));
        assertEquals("4", doc.valueOf("/block/doc/list[@type='param']/value[@name='$N']"));
        // en's 1 at bit 0 plus mode's 2 at bits 3:1, 2 << 1 = 4, with clr at 0, gives 0x5.
        assertEquals("0x5", doc.valueOf("//reg[@name='ctrl']/@reset"));
        assertEquals("r/w1c", doc.valueOf("//field[@name='clr']/@sw_access"));
        // data's count stays the symbol $N, while its end address uses N = 4: 0x10 + 4 × 4 − 1 =
        // 0x1F.
        assertEquals("$N", doc.valueOf("//reg[@name='data']/@count"));
        assertEquals("0x1F", doc.valueOf("//reg[@name='data']/@endaddress")); // 4 instances: the param is named $N
        // d has no access of its own and takes ro from its RA row.
        assertEquals("ro", doc.valueOf("//field[@name='d']/@sw_access"));
        assertEquals("0x40", doc.valueOf("/block/section[@name='grp']/reg[@name='a']/@address"));
        assertEquals("0x12", doc.valueOf("//field[@name='x']/@reset"));
        // The MEM row becomes a section of type mem whose count 16 comes from its seventh column.
        assertEquals("mem", doc.valueOf("/block/section[@name='ram']/@type"));
        assertEquals("16", doc.valueOf("/block/section[@name='ram']/@count"));
    }

    @Test
    public void thirdPartySetOnReadAndOnWrite() throws Exception {
        Workbook wb = new HSSFWorkbook();
        sheet(wb, "bitwise_template", new String[][] {{"COMP", "tp", "", "32"}, {"R", "ctrl", "0x0", "32", "rw"},
            {"BF", "rs", "", "[0:0]", "rw", "rtoset"}, {"BF", "ws", "", "[1:1]", "rw", "wtoset"}});
        Document doc = annotate(save(wb, tmp.newFile("set.xls")), "-in_third_party", "d");
        assertEquals("wrs r/ws", doc.valueOf("concat(//field[@name='rs']/@sw_access, ' ', //field[@name='ws']/@sw_access)"));
    }

    @Test
    public void referencesAreResolvedAndCachedUnderDotIds() throws Exception {
        Workbook wb = new XSSFWorkbook();
        sheet(wb, "top", new String[][] {
            {"chip", "block", "register", "field", "ref", "refpath", "ref offset"},
            {"soc"},
            {"", "u0", "", "", "uart", "periph.csv", "0x1000"},
            {"", "t0", "", "", "timer", "timer.xrsl", "0x2000"},
            {"", "l0", "", "", "local", "lib", "0x3000"}});
        sheet(wb, "lib", new String[][] {{"block", "offset", "register", "field", "bits"},
            {"local"}, {"", "0x0", "r0"}, {"", "", "", "f", "[1:0]"}});
        sheet(wb, "ids_template", template());
        File top = save(wb, tmp.newFile("top.xlsx"));
        write(tmp.newFile("periph.csv"), "block,offset,register,field,bits\nuart,,,,\n,0x0,data,,\n,,,d,[7:0]\n");
        write(tmp.newFile("timer.xrsl"), "<block name=\"timer\"><reg name=\"cnt\"/></block>");

        Document doc = annotate(top);
        // each ref becomes the referenced block, named by the ref, at the ref's offset
        assertEquals("4096 uart", doc.valueOf("concat(/chip/block[@name='u0']/@offset, ' ', /chip/block[@name='u0']/@link)"));
        // offset is given in decimal, 0x1000 = 4096, and each referenced register at offset 0
        // takes the ref offset as its address.
        assertEquals("0x1000 0x2000 0x3000", doc.valueOf("concat(//block[@name='u0']/reg[@name='data']/@address, ' ', "
                + "//block[@name='t0']/reg[@name='cnt']/@address, ' ', //block[@name='l0']/reg[@name='r0']/@address)"));
        // Each resolved ref is cached as xrsl in .ids beside the inputs, a file under its own name
        // plus .xrsl and a sheet under workbook name, underscore, sheet name. The cached text is
        // parsed again to check it holds the block, with lib's field offset "1:0" free of
        // brackets.
        File ids = new File(tmp.getRoot(), ".ids");
        String[][] cached = {{"u0", "periph.csv.xrsl", "/block[@name='uart']/reg/field/@name", "d"},
            {"t0", "timer.xrsl.xrsl", "/block/reg/@name", "cnt"},
            {"l0", "top.xlsx_lib.xrsl", "/block[@name='local']/reg/field/@offset", "1:0"}};
        for (String[] c : cached) {
            File f = new File(ids, c[1]);
            assertEquals(f.getPath(), doc.valueOf("/chip/block[@instname='" + c[0] + "']/@xrsl_path"));
            assertEquals("true", doc.valueOf("/chip/block[@instname='" + c[0] + "']/@generate"));
            assertEquals(c[3], DocumentHelper.parseText(Transformer.readFileAsString(f.getPath())).valueOf(c[2]));
        }
        // A second run into a new -dir, with .ids already filled, gives generate false for u0.
        assertEquals("false", annotate(top).valueOf("/chip/block[@instname='u0']/@generate"));
    }

    @Test
    public void aSheetReferenceWhoseNameHoldsAnExtensionsLetters() throws Exception {
        Workbook wb = new XSSFWorkbook();
        sheet(wb, "top", new String[][] {{"chip", "block", "register", "field", "ref", "refpath", "ref offset"},
            {"soc"}, {"", "h0", "", "", "hw", "hwdocs", "0x100"}});
        sheet(wb, "hwdocs", new String[][] {{"block", "offset", "register", "field", "bits"},
            {"hw"}, {"", "0x4", "r0"}, {"", "", "", "f", "[1:0]"}});
        sheet(wb, "ids_template", template());
        assertEquals("0x104", annotate(save(wb, tmp.newFile("docs.xlsx"))).valueOf("//block[@name='h0']/reg[@name='r0']/@address"));
    }

    @Test
    public void missingTemplateAndBadOffsetGiveNoOutput() throws Exception {
        assumeTrue(System.getenv("IDSEXCEL_TEMPLATE_FILE") == null);
        Workbook wb = new XSSFWorkbook();
        sheet(wb, "regs", new String[][] {HEAD, {"soc"}, {"", "b", "0x0"}, {"", "", "0xZZ", "r"},
            {"", "", "", "", "f", "[1:0]", "rw"}});
        File f = save(wb, tmp.newFile("bad.xlsx"));
        // Redirected before both runs so both error messages land in out.
        System.setOut(new PrintStream(out, true));
        // Without an ids_template sheet the run returns no document and prints the template error.
        assertNull(annotate(f));
        assertTrue(out.toString(), out.toString().contains("ERROR-B 3000 : The template sheet 'ids_template' is missing."));

        // Adding the template to the same workbook and saving over bad.xlsx gets past the template
        // check; the unparsable offset 0xZZ then stops the run, and the message names its cell.
        sheet(wb, "ids_template", template());
        assertNull(annotate(save(wb, f)));
        assertTrue(out.toString(), out.toString().contains("ERROR-B : Invalid offset '0xZZ', expected a number or a "
                + "$parameter expression (for Register at, row 4 col 4)"));
    }
}
