package air.ua.moirebenok.A001.utils;

import java.io.File;

/** A place folios are stored: a folder with a "folios" sub-folder, one folder per folio. */
public class StorageLocation
{
    private final File _root;

    public StorageLocation(File root)
    {
        _root = root;
    }

    public boolean canWrite()
    {
        return _root.canWrite();
    }

    public File getFolioDirectory()
    {
        return new File(_root, "folios");
    }
}
