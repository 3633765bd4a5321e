package air.ua.moirebenok.A001.model;

/**
 * Where a folio is read: the index of the article in focus. Equality is identity, so a stored
 * position never equals {@link #BEGINNING}, not even one at index 0.
 */
public class ScrollPosition
{
    public static final ScrollPosition BEGINNING = new ScrollPosition(0);

    private final int _focusIndex;

    public ScrollPosition(int focusIndex)
    {
        _focusIndex = focusIndex;
    }

    public int getFocusIndex()
    {
        return _focusIndex;
    }
}
