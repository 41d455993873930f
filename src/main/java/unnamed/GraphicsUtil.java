/*
 * Static helpers for nearest-neighbour image scaling, inclusive rectangle hit tests, width-based
 * line wrapping and splitting on a delimiter. wrapText and split share a static Vector that each
 * call clears first, so they must run on one thread at a time. Both copy their tokens into a new
 * array before returning, so a later call does not change that result.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil
{
	private static Vector tokens = new Vector();

	public static final Image scaleImage(Image image, int targetWidth, int targetHeight)
	{
		int srcWidth = image.getWidth();
		int srcHeight = image.getHeight();
		int[] sourceRgb = new int[srcWidth * srcHeight];
		int[] targetRgb = new int[targetWidth * targetHeight];
		image.getRGB(sourceRgb, 0, srcWidth, 0, 0, srcWidth, srcHeight);
		// Nearest-neighbour lookup tables: target row/column -> source row/column
		int[] heightMap = new int[targetHeight];
		int[] widthMap = new int[targetWidth];
		int acc1 = 0;
		int idx1 = 0;
		int acc2 = 0;
		int idx2 = 0;
		// Steps max(source, target) times, moving the source index when acc2 passes the limit and
		// the target slot when idx2 does; scaling 2 rows to 4 gives heightMap [0, 0, 1, 1].
		int limit = srcHeight > targetHeight ? srcHeight : targetHeight;
		for (int i = 0; i <= limit; i++)
		{
			heightMap[idx1] = acc1;
			acc2 += srcHeight;
			idx2 += targetHeight;
			if (acc2 > limit)
			{
				acc2 = acc2 - limit;
				acc1++;
			}
			if (idx2 > limit)
			{
				idx2 = idx2 - limit;
				idx1++;
			}
		}
		acc1 = 0;
		idx1 = 0;
		acc2 = 0;
		idx2 = 0;
		limit = srcWidth > targetWidth ? srcWidth : targetWidth;
		for (int i = 0; i <= limit; i++)
		{
			widthMap[idx1] = (short) acc1;
			acc2 += srcWidth;
			idx2 += targetWidth;
			if (acc2 > limit)
			{
				acc2 = acc2 - limit;
				acc1++;
			}
			if (idx2 > limit)
			{
				idx2 = idx2 - limit;
				idx1++;
			}
		}
		int col = 0;
		int row = 0;
		int prevRow = -1;
		for (int targetY = 0; targetY < targetHeight; targetY++)
		{
			// A target row that maps to the same source row as the one before is copied from the
			// previous output row instead of being sampled again.
			if (prevRow == heightMap[targetY])
			{
				System.arraycopy(targetRgb, col - targetWidth, targetRgb, col, targetWidth);
			}
			else
			{
				int idx = 0;
				for (int targetX = 0; targetX < targetWidth; targetX++)
				{
					targetRgb[col + idx] = sourceRgb[row + widthMap[targetX]];
					idx++;
				}
				row += (heightMap[targetY] - prevRow) * srcWidth;
			}
			prevRow = heightMap[targetY];
			col += targetWidth;
		}
		// The true argument keeps each pixel's alpha channel from the source.
		return Image.createRGBImage(targetRgb, targetWidth, targetHeight, true);
	}

	public static final boolean contains(int x, int y, int w, int h, int px, int py)
	{
		// Edges are inclusive, so x = 0 and w = 10 accept px from 0 through 10.
		if (px >= x && px <= x + w && py >= y && py <= y + h)
			return true;
		return false;
	}

	public static final String[] wrapText(String text, int maxWidth, Font font)
	{
		tokens.removeAllElements();
		int charWidth = 0;
		int start = 0;
		int idx = 0;
		int len = text.length();
		while (idx < len)
		{
			// A newline ends the current line; consecutive newlines add no empty lines, because
			// only a non-empty span is added.
			if (text.charAt(idx) == '\n')
			{
				if (start != idx)
					tokens.addElement(text.substring(start, idx));
				start = idx + 1;
				idx++;
				charWidth = 0;
				continue;
			}
			charWidth += font.charWidth(text.charAt(idx));
			if (idx != text.length() - 1)
			{
				// On overflow the line ends before the current character, and idx is not advanced,
				// so that character's width is measured again as the first of the next line.
				if (charWidth > maxWidth)
				{
					charWidth = 0;
					tokens.addElement(text.substring(start, idx));
					start = idx;
				}
				else
					idx++;
			}
			else if (charWidth > maxWidth)
			{
				// If the final character overflows, the last two characters move to the next line
				// together, unless they alone make this line; then the last one moves on its own.
				if (idx - 1 > start)
					idx--;
				charWidth = 0;
				tokens.addElement(text.substring(start, idx));
				start = idx;
			}
			else
			{
				// The last character fits, so the rest of the text becomes the final line; with
				// maxWidth 20 and 6 px characters, "abcdef" wraps to "abc" and "def".
				tokens.addElement(text.substring(start, len));
				break;
			}
		}
		String[] lines = new String[tokens.size()];
		for (idx = 0; idx < lines.length; idx++)
			lines[idx] = (String) tokens.elementAt(idx);
		return lines;
	}

	public static String[] split(String input, char delimiter)
	{
		String[] out = null;
		tokens.removeAllElements();
		StringBuffer buffer = new StringBuffer(10);
		for (int index = 0; index < input.length(); index++)
		{
			char c;
			// Repeated, leading or trailing delimiters produce no empty tokens, so "a,,b," split
			// on ',' gives {"a", "b"}.
			if ((c = input.charAt(index)) != delimiter)
			{
				buffer.append(c);
			}
			else if (buffer.length() > 0)
			{
				tokens.addElement(buffer.toString());
				buffer.delete(0, buffer.length());
			}
		}
		if (buffer.length() > 0)
			tokens.addElement(buffer.toString());
		if (tokens.size() > 0)
		{
			out = new String[tokens.size()];
			for (int index = 0; index < out.length; index++)
				out[index] = (String) tokens.elementAt(index);
		}
		// Returns null rather than an empty array when there are no tokens, as for "" or ",,".
		return out;
	}
}
