package air.ua.moirebenok.A001.library.operation;

/** The progress of a folio download. */
public class FolioDownloadProgress extends DownloadProgress
{
    public FolioDownloadProgress(long totalBytes)
    {
        super(totalBytes);
    }
}
