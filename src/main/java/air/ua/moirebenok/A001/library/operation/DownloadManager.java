package air.ua.moirebenok.A001.library.operation;

import air.ua.moirebenok.A001.model.Folio;

/** Interface for the download manager */
public interface DownloadManager
{
  /**
   * Add a new {@link BaseFolioDownload} to be monitored
   *
   * @param folioOperation The operation to be monitored
   */
  void monitor(final BaseFolioDownload<?> folioOperation);

  /**
   * Removes all queued downloads except the one at the top of the queue.
   */
  void clearDownloadQueueExceptTop();

  /**
   * Informs the download manager of an archived folio.
   */
  void informOfArchive(Folio folio);
}
