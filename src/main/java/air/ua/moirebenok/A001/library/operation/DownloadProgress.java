/*
 * Holds the byte counts of one download: total, downloaded, validated and extracted. The
 * constructor sets only the total, and the downloaded count is set through the protected setter.
 * override is the only shown way to set the validated and extracted counts. equals and hashCode
 * both use all four counts.
 */
package air.ua.moirebenok.A001.library.operation;

/** Class to encapsulate information on the status of a download */
public class DownloadProgress
{
  public DownloadProgress(long totalBytes)
  {
    _totalBytes = totalBytes;
  }

  protected void setBytesDownloaded(long bytesDownloaded)
  {
    this._bytesDownloaded = bytesDownloaded;
  }

  public long getTotalBytes()
  {
    return _totalBytes;
  }

  public long getBytesDownloaded()
  {
    return _bytesDownloaded;
  }

  /**
   * Folds each long into an int by XORing its high and low halves, then mixes the results with the
   * prime 31. It uses the same four fields as equals, so equal objects get equal hashes.
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + (int)(_bytesDownloaded ^ (_bytesDownloaded >>> 32));
    result = prime * result + (int)(_bytesExtracted ^ (_bytesExtracted >>> 32));
    result = prime * result + (int)(_bytesValidated ^ (_bytesValidated >>> 32));
    result = prime * result + (int)(_totalBytes ^ (_totalBytes >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Requires an exact class match, so a subclass instance never equals a base-class instance.
    if (getClass() != obj.getClass())
      return false;
    DownloadProgress other = (DownloadProgress)obj;
    if (_bytesDownloaded != other._bytesDownloaded)
      return false;
    if (_bytesExtracted != other._bytesExtracted)
      return false;
    if (_bytesValidated != other._bytesValidated)
      return false;
    if (_totalBytes != other._totalBytes)
      return false;
    return true;
  }

  /**
   * Writes into the given object, not into this one. Each non-null argument replaces the value,
   * and each null argument copies this object's field. For example, override(p, null, 50L, null,
   * null) gives p this object's total, 50 bytes downloaded, and this object's extracted and
   * validated counts.
   */
  protected void override(DownloadProgress downloadProgress, Long totalBytes, Long bytesDownloaded, Long bytesExtracted, Long bytesValidated)
  {
    downloadProgress._totalBytes = (totalBytes != null) ? totalBytes : _totalBytes;
    downloadProgress._bytesDownloaded = (bytesDownloaded != null) ? bytesDownloaded : _bytesDownloaded;
    downloadProgress._bytesValidated = (bytesValidated != null) ? bytesValidated : _bytesValidated;
    downloadProgress._bytesExtracted = (bytesExtracted != null) ? bytesExtracted : _bytesExtracted;
  }

  private long _bytesValidated = 0L;
  private long _bytesExtracted = 0L;
  private long _totalBytes = 0L;
  private long _bytesDownloaded = 0L;

  public long getBytesValidated()
  {
    return _bytesValidated;
  }

  public long getBytesExtracted()
  {
    return _bytesExtracted;
  }
}
