package com.jallavan.pdf;

import com.jallavan.pdf.layout.Block;
import com.jallavan.pdf.layout.Line;
import com.jallavan.pdf.layout.TextUnit;

import java.io.File;

/**
 * This is an abstract class with empty implementations for all of
 * its event methods so that you only need to override the events
 * that you care about.

 * Within the PDF document, events are fired in the following order:
 *
 * <ol><li>startPDF</li>
 *  <li>For each page:
 *   <ol><li>startPage</li>
 *    <li>For each block in that page:
 *     <ol><li>startBlock</li>
 *      <li>(Optional) linebreaks</li>
 *       <li>For each line in that block:
 *        <ol><li>startLine</li>
 *         <li>For each word in that line:
 *                         <ol><li>(Optional) For each letter in that word:
 *               <ol><li>textUnit</li></ol></li>
 *              <li>spaces (for the space between words)</li></ol></li>
 *           <li>endLine</li></ol></li>
 *       <li>(Optional) linebreaks</li>
 *        <li>endBlock</li></ol></li>
 *    <li>endPage</li></ol></li>
 *     <li>endPDF</li></ol>
 */

public abstract class OutputHandler {
	/**
	 * Fired before anything else.
	 * @param documentName a name for the document
	 * @param pathToOriginatingDocument the originating PDF file
	 */
	public void startPDF(String documentName, File pathToOriginatingDocument) {};

	/**
	 * Fired after all other events.
	 * @param documentName the name of the document
	 * @param pathToOriginatingDocument the originating PDF file
	 */
	public void endPDF(String documentName, File pathToOriginatingDocument) {};

	/**
	 * Fired before all of this page's other events.
	 * @param p the underlying page
	 */
	public void startPage(Page p) {};

	/**
	 * Fired after all others, for this page.
	 * @param p the underlying page
	 */
	public void endPage(Page p) {};

	/**
	 * Fired before all of the block's other events.
	 * @param b the block
	 */
	public void startBlock(Block b) {};

	/**
	 * Fired, after all other events, within a block.
	 * @param b the block
	 */
	public void endBlock(Block b) {};

        /**
	 * Fired before all of the line's other events.
	 * @param l the line
	 */
	public void startLine(Line l) {};

	/**
	 * Fired, after all other events, within a line.
	 * @param l the line
	 */
	public void endLine(Line l) {};

	/**
	 * Fired when a text unit occurs, between startLine and
	 *  endLine.
	 * @param t the text unit
	 */
	public void textUnit(TextUnit t) {};

	/**
	 * Fired when spaces (from between words) occur.
	 * @param ct the number of spaces
	 */
	public void spaces(int ct) {};

	/**
	 * Fired when linebreaks occur.
	 * @param ct the number of linebreaks
	 */
	public void linebreaks(int ct) {};
}
