/*
 * TestGifs writes test GIFs through the JDK's ImageIO GIF writer in sequence mode, so one file can
 * hold several frames. The constructor opens the file and starts the sequence. Each frame call
 * adds a frame and can be chained, and close writes the end of the file. The file must be closed
 * before it is read. frame turns ARGB pixels into a local 256-entry palette whose index 0 is
 * transparent, and writes each frame's position, delay and disposal into that frame's metadata
 * tree.
 */
package com.mt.gif;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes GIF files for the tests with the JDK's GIF writer.
 */
public class TestGifs {
	/**
	 * One writer per instance holds the open sequence until close.
	 */
	private final ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
	private final ImageOutputStream out;

	public TestGifs(File file) throws IOException {
		// Deleting first keeps a shorter new GIF from leaving old bytes at the end of the file.
		file.delete();
		out = ImageIO.createImageOutputStream(file);
		writer.setOutput(out);
		writer.prepareWriteSequence(null);
	}

	/**
	 * Adds a frame of ARGB pixels (alpha 0 is transparent) at left, top, shown for delay ms (a
	 * multiple of 10), with disposal "none", "restoreToBackgroundColor" or "restoreToPrevious".
	 */
	public TestGifs frame(int left, int top, int width, int height, int[] argb, int delay, String disposal)
			throws IOException {
		int[] palette = new int[256];
		// Index 0 is kept for transparency, so real colours start at index 1; at most 255
		// different opaque colours fit.
		int colors = 1;
		byte[] indexes = new byte[argb.length];
		for (int i = 0; i < argb.length; i++) {
			int index = 0;
			// Pixels with alpha 0 take index 0. Other pixels reuse a matching palette entry found
			// by a linear search, or are added as a new one.
			if (argb[i] >>> 24 != 0) {
				for (index = 1; index < colors && palette[index] != argb[i]; index++) {
				}
				if (index == colors) {
					palette[colors++] = argb[i];
				}
			}
			indexes[i] = (byte) index;
		}
		// The model gets at least two entries even when every pixel is transparent, and it marks
		// index 0 as transparent.
		IndexColorModel model = new IndexColorModel(8, Math.max(colors, 2), palette, 0, false, 0, DataBuffer.TYPE_BYTE);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED, model);
		image.getRaster().setDataElements(0, 0, width, height, indexes);
		// The writer's default metadata for this image is edited as its native tree and then
		// written back.
		IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
		String format = meta.getNativeMetadataFormatName();
		IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
		IIOMetadataNode descriptor = (IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0);
		descriptor.setAttribute("imageLeftPosition", Integer.toString(left));
		descriptor.setAttribute("imageTopPosition", Integer.toString(top));
		IIOMetadataNode table = new IIOMetadataNode("LocalColorTable");
		// All 256 entries are written; the slots not used stay 0, which is black.
		table.setAttribute("sizeOfLocalColorTable", "256");
		table.setAttribute("sortFlag", "FALSE");
		for (int i = 0; i < palette.length; i++) {
			IIOMetadataNode entry = new IIOMetadataNode("ColorTableEntry");
			entry.setAttribute("index", Integer.toString(i));
			// Only RGB goes into the table; transparency comes from index 0 alone.
			entry.setAttribute("red", Integer.toString(palette[i] >> 16 & 0xff));
			entry.setAttribute("green", Integer.toString(palette[i] >> 8 & 0xff));
			entry.setAttribute("blue", Integer.toString(palette[i] & 0xff));
			table.appendChild(entry);
		}
		root.appendChild(table);
		IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
		control.setAttribute("userInputFlag", "FALSE");
		// Every frame marks index 0 transparent, so transparent pixels leave what lies beneath
		// them.
		control.setAttribute("transparentColorFlag", "TRUE");
		control.setAttribute("transparentColorIndex", "0");
		control.setAttribute("disposalMethod", disposal);
		// GIF delays count hundredths of a second, so 100 ms becomes 10, and the integer division
		// drops any remainder.
		control.setAttribute("delayTime", Integer.toString(delay / 10));
		root.appendChild(control);
		meta.setFromTree(format, root);
		writer.writeToSequence(new IIOImage(image, null, meta), null);
		return this;
	}

	public void close() throws IOException {
		// endWriteSequence ends the GIF; after that the stream is closed.
		writer.endWriteSequence();
		out.close();
	}

	/**
	 * Writes one full-size frame of one colour per entry of colors, each shown for its delay.
	 */
	public static File solid(File file, int width, int height, int[] colors, int[] delays) throws IOException {
		// Each colour becomes a full-size frame at 0,0 with disposal "none"; delays needs at least
		// as many entries as colors.
		TestGifs gif = new TestGifs(file);
		for (int i = 0; i < colors.length; i++) {
			int[] argb = new int[width * height];
			Arrays.fill(argb, colors[i]);
			gif.frame(0, 0, width, height, argb, delays[i], "none");
		}
		gif.close();
		return file;
	}
}
