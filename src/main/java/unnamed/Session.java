package unnamed;

/**
 * Only constructed, by GameRes; it holds nothing.
 */
public final class Session
{
}
