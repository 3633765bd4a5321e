package air.ua.moirebenok.A001.library.operation;

/** Base of the operations that download a folio. Nothing here starts one. */
public abstract class BaseFolioDownload<T> extends Operation<T>
{
    protected BaseFolioDownload()
    {
        super(true);
    }
}
