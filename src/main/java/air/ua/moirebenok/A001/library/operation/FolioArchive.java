package air.ua.moirebenok.A001.library.operation;

/** Archives a folio. Nothing here starts one. */
public abstract class FolioArchive extends Operation<Void>
{
    protected FolioArchive()
    {
        super(true);
    }
}
