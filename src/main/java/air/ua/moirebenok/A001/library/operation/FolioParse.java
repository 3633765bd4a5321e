package air.ua.moirebenok.A001.library.operation;

import air.ua.moirebenok.A001.model.Article;
import air.ua.moirebenok.A001.model.Folio;

import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Parses a folio's articles, each through an ArticleParse: the one at the start index first, then
 * the others in order, skipping those already parsed. The first failure ends it with that
 * throwable; a cancel stops it before the next article.
 */
public class FolioParse extends Operation<FolioParse.Progress>
{
    /** The progress type of the operation. */
    public static class Progress
    {
    }

    @Inject
    OperationFactory _operationFactory;

    private final Folio _folio;
    private final int _startIndex;

    FolioParse(Folio folio, int startIndex)
    {
        super(false);
        _folio = folio;
        _startIndex = startIndex;
    }

    public String getFolioId()
    {
        return _folio.getId();
    }

    @Override
    protected void doWork() throws Throwable
    {
        List<Article> articles = new ArrayList<Article>(_folio.getArticles());
        articles.add(0, articles.remove(_startIndex));
        for (Article article : articles)
        {
            if (isCancelled())
            {
                return;
            }
            if (!article.isParsed())
            {
                ArticleParse parse = _operationFactory.createArticleParse(article, _folio.isRightBinding());
                parse.start(MoreExecutors.directExecutor());
                if (parse.getThrowable() != null)
                {
                    throw parse.getThrowable();
                }
            }
        }
    }
}
