package air.ua.moirebenok.A001.content;

public final class LoadPriority
{
    /** The layer of a tile a view shows. */
    public enum ContentType
    {
        TILE_BACKGROUND,
        TILE_FOREGROUND,
        TILE_VIEWPORT
    }

    private LoadPriority()
    {
    }
}
