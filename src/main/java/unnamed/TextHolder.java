/*
 * Holds nothing: the constructor discards its text argument.
 */
package unnamed;

public final class TextHolder
{

	public TextHolder(String text)
	{
	}
}
