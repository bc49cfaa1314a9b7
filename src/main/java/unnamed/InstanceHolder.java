package unnamed;

/*
 * Holds a shared static instance.
*/
public abstract class InstanceHolder
{
    /**
     * Static and not final. It starts null and any code may replace it.
     */
    public static InstanceHolder instance;
}
