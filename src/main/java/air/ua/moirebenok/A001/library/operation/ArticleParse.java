/*
 * Reads an article's Folio.xml manifest from the article's root folder, parses it into an
 * ArticleDescriptor and updates the article with the result. The injected helpers create the file,
 * open the stream and parse it. A missing manifest or a parse failure sends a client event to the
 * logging service and writes an error log, then rethrows so the operation fails.
 */
package air.ua.moirebenok.A001.library.operation;

import air.ua.moirebenok.A001.debug.log.DpsLog;
import air.ua.moirebenok.A001.debug.log.DpsLogCategory;
import air.ua.moirebenok.A001.foliomodel.parser.FolioReaderException;
import air.ua.moirebenok.A001.foliomodel.parser.FolioXmlReader;
import air.ua.moirebenok.A001.logging.LoggingService;
import air.ua.moirebenok.A001.model.Article;
import air.ua.moirebenok.A001.model.vo.ArticleDescriptor;
import air.ua.moirebenok.A001.persistence.PersistenceManager;
import air.ua.moirebenok.A001.utils.FileUtils;
import air.ua.moirebenok.A001.utils.factories.StreamFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URISyntaxException;

import javax.inject.Inject;

/**
 * The ArticleParse Operation is responsible for parsing the Folio.xml manifest of an article and
 * updating the article with the parsed data.
 */
public class ArticleParse extends Operation<Void>
{
  /**
   * Passed unchanged to the XML reader along with the stream and the article root.
   */
  boolean _isRightBinding = false;

  private Article _article;

  public ArticleParse(Article article, boolean isRightBinding)
  {
    super(true);

    _article = article;
    _isRightBinding = isRightBinding;
    setOwner(_article);
  }

  @Override
  public void doWork() throws FileNotFoundException, URISyntaxException, FolioReaderException, Throwable
  {
    // Only FileNotFoundException and FolioReaderException are logged here; any other throwable
    // from these steps propagates without logging.
    try
    {
      File articleRoot = _article.getRoot();
      // The manifest path is the root's absolute path, the platform separator and "Folio.xml", so
      // "/data/a1" becomes "/data/a1/Folio.xml".
      File articleManifest = _fileUtils.createFile(articleRoot.getAbsolutePath() + File.separatorChar + "Folio.xml");
      InputStream articleXml = _streamFactory.createFileInputStream(articleManifest);
      ArticleDescriptor descriptor = _folioXmlReader.readArticleFolioXml(articleXml, articleRoot, _isRightBinding);
      // _key comes from Operation and is handed to the article along with the parsed descriptor.
      _article.updateWith(_key, descriptor);
    }
    catch (FileNotFoundException e)
    {
      // The issue id is taken from the article's folio, so the log entry identifies both the issue
      // and the article.
      _loggingService.createLogBuilder().setIssueId(_article.getFolio().getId())
        .setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
        .setClientEventErrorType(LoggingService.ClientEventErrorType.MISSING_DATA).setArticleId(_article.getId())
        .setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.CANNOT_LOAD_ARTICLE).send();

      DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Article manifest was not found %s", new Object[] { null });
      // Rethrown after logging so that the failure still reaches whoever runs doWork.
      throw e;
    }
    catch (FolioReaderException e)
    {
      _loggingService.createLogBuilder().setIssueId(_article.getFolio().getId())
        .setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
        .setClientEventErrorType(LoggingService.ClientEventErrorType.XML_PARSE).setArticleId(_article.getId())
        .setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.CANNOT_LOAD_ARTICLE).send();

      DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Exception thrown while reading folio.");
      throw e;
    }
  }

  @Inject
  FileUtils _fileUtils;

  @Inject
  FolioXmlReader _folioXmlReader;

  @Inject
  PersistenceManager _persistenceManager;

  @Inject
  StreamFactory _streamFactory;

  @Inject
  LoggingService _loggingService;
}
