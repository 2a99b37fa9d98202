/*
 * Converts an XSSF cell's rich text into markup by walking its formatting runs in order. Each
 * stretch of text goes to RTFToHtml.appendRun along with the bold, italic, underline and colour of
 * its font. Text that no run covers, whether before a run, between runs or after the last one,
 * uses the font of the cell's style. Any match of RTFToHtml.IDS_CODE is then removed from the
 * finished markup.
 */
package us.sollevo.excelif;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * RTFToHtml for an .xlsx cell: the same markup fragment from the runs of an XSSF rich text.
 */
public class RTFToHtml_XSSFW {

    private XSSFWorkbook workbook;

    public RTFToHtml_XSSFW(XSSFWorkbook workbook) {
        this.workbook = workbook;
    }

    public String formatCell(Cell cell) {
        XSSFRichTextString rts = (XSSFRichTextString) cell.getRichStringCellValue();
        String text = rts.getString();
        XSSFFont cellFont = ((XSSFCellStyle) cell.getCellStyle()).getFont();
        StringBuilder html = new StringBuilder();
        int pos = 0;
        for (int i = 0; i < rts.numFormattingRuns(); i++) {
            int start = rts.getIndexOfFormattingRun(i);
            // The end is clamped to the text length, so a run whose stated length reaches past the
            // text cannot make substring throw.
            int end = Math.min(text.length(), start + rts.getLengthOfFormattingRun(i));
            // Any gap before this run goes out with the cell font. For example, with pos 0 and a
            // run starting at 3, characters 0 to 2 are emitted first.
            if (start > pos) {
                appendRun(html, text.substring(pos, start), cellFont);
            }
            XSSFFont font = rts.getFontOfFormattingRun(i);
            // A run with no font of its own falls back to the cell style's font.
            appendRun(html, text.substring(start, end), font != null ? font : cellFont);
            pos = end;
        }
        // This emits the tail after the last run; when the text has no runs at all, the whole text
        // goes out here with the cell font.
        if (pos < text.length()) {
            appendRun(html, text.substring(pos), cellFont);
        }
        // replaceAll treats IDS_CODE as a regular expression, not as literal text.
        return html.toString().replaceAll(RTFToHtml.IDS_CODE, "");
    }

    private void appendRun(StringBuilder html, String text, XSSFFont font) {
        String rgb = null;
        XSSFColor color = font.getXSSFColor();
        // Automatic colours, and colours with no RGB value, leave rgb null.
        if (color != null && !color.isAuto() && color.getRGB() != null) {
            byte[] b = color.getRGB();
            // Only the first three bytes are used, each masked to 0 to 255 and printed as two
            // upper-case hex digits. For example, the bytes -1, 0 and -128 give FF0080.
            rgb = String.format("%02X%02X%02X", b[0] & 0xFF, b[1] & 0xFF, b[2] & 0xFF);
        }
        RTFToHtml.appendRun(html, text, font.getBold(), font.getItalic(), font.getUnderline() != Font.U_NONE, rgb);
    }
}
