package air.ua.moirebenok.A001.library.operation;

/** Downloads a folio. Nothing here starts one. */
public abstract class FolioDownload extends BaseFolioDownload<FolioDownloadProgress>
{
}
