package air.ua.moirebenok.A001.foliomodel.parser;

/** A Folio.xml that cannot be read. */
public class FolioReaderException extends Exception
{
    public FolioReaderException(Throwable cause)
    {
        super(cause);
    }
}
