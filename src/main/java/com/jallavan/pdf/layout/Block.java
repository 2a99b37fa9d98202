package com.jallavan.pdf.layout;

import com.jallavan.pdf.OutputHandler;

import java.io.IOException;
import java.util.List;

/**
 * Simple interface for Blocks. All blocks must implement {@link BlockParent}, Block
 * supports one or more lines, and tracks the block's bounding box.
 */
public interface Block extends Region, BlockParent {

    /**
     *
     * @return List of {@link com.jallavan.pdf.layout.Line Line} objects.
     */
    List getLines();

    /**
     *
     * @param line Line to retrieve.
     * @return Line instance (specified by index).
     */
    Line getLine(int line);

    /**
     * 
     * @return Number of Line objects stored by this Block.
     */
    int getLineCnt();

    /**
     * Remove Line from this Block (by index).
     *
     * @param line Line to remove.
     *
     * @return Line removed (specified by index).
     */
    Line removeLine(int line);

    /**
     * Pipe Block's Line objects to specified OutputHandler.
     *
     * @param ctarget OutputHandler to receive Line objects.
     * @throws IOException on write failure.
     */
    void pipe(OutputHandler ctarget) throws IOException;

    /**
     * Returns a Block holding the content of this Block which falls within the
     * provided bounding box.
     *
     * @param area Bounding box containing the content to be included on the cropped Block.
     *
     * @return Cropped Block.
     */
    Block crop(Region area);
}
