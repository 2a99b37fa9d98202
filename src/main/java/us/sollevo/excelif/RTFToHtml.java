package us.sollevo.excelif;

import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Font;

/**
 * Turns the rich text of an .xls cell into a markup fragment: unformatted text as it is, each
 * bold, italic, underlined or coloured run as a SPAN with a style. The caller wraps the fragment
 * in an HDIV element and parses it. IDS code in braces is left out, as from a plain description.
 */
public class RTFToHtml {

    static final String IDS_CODE = "\\{((?:[^\\{\\}]++|\\{[^\\}\\}]*+\\})*+)\\}";

    private HSSFWorkbook workbook;

    public RTFToHtml(HSSFWorkbook workbook) {
        this.workbook = workbook;
    }

    public String formatCell(Cell cell) {
        HSSFRichTextString rts = (HSSFRichTextString) cell.getRichStringCellValue();
        String text = rts.getString();
        StringBuilder html = new StringBuilder();
        // Text before the first run has the font of the cell style.
        short font = cell.getCellStyle().getFontIndex();
        int start = 0;
        for (int i = 0; i < rts.numFormattingRuns(); i++) {
            int next = rts.getIndexOfFormattingRun(i);
            appendRun(html, text.substring(start, next), workbook.getFontAt(font));
            start = next;
            font = rts.getFontOfFormattingRun(i);
        }
        appendRun(html, text.substring(start), workbook.getFontAt(font));
        return html.toString().replaceAll(IDS_CODE, "");
    }

    private void appendRun(StringBuilder html, String text, HSSFFont font) {
        String rgb = null;
        short color = font.getColor();
        if (color != HSSFFont.COLOR_NORMAL && color != HSSFColor.BLACK.index) {
            HSSFColor c = workbook.getCustomPalette().getColor(color);
            if (c != null) {
                short[] t = c.getTriplet();
                rgb = String.format("%02X%02X%02X", t[0], t[1], t[2]);
            }
        }
        appendRun(html, text, font.getBold(), font.getItalic(), font.getUnderline() != Font.U_NONE, rgb);
    }

    /**
     * Appends the text, escaped, and inside a SPAN when it has any formatting. rgb is "RRGGBB" or
     * null for the default colour.
     */
    static void appendRun(StringBuilder html, String text, boolean bold, boolean italic, boolean underline, String rgb) {
        if (text.isEmpty()) {
            return;
        }
        String style = (bold ? "font-weight:bold;" : "") + (italic ? "font-style:italic;" : "")
                + (underline ? "text-decoration:underline;" : "")
                + (rgb != null && !rgb.equals("000000") ? "color:#" + rgb + ";" : "");
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        if (style.isEmpty()) {
            html.append(escaped);
        } else {
            html.append("<SPAN style=\"").append(style).append("\">").append(escaped).append("</SPAN>");
        }
    }
}
