/*
 * Each operation it returns is already injected and has run postConstruct, so callers can start it
 * at once. FolioParse and LibraryUpdate have package-private constructors, which makes this the
 * way to get them from outside the package.
 */
package air.ua.moirebenok.A001.library.operation;

import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.model.Article;
import air.ua.moirebenok.A001.model.Folio;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Makes operations: each injected from the application graph, then postConstruct(). */
@Singleton
public class OperationFactory
{
    @Inject
    public OperationFactory()
    {
    }

    public FolioParse createFolioParse(Folio folio, int startIndex)
    {
        return inject(new FolioParse(folio, startIndex));
    }

    public ArticleParse createArticleParse(Article article, boolean isRightBinding)
    {
        return inject(new ArticleParse(article, isRightBinding));
    }

    public LibraryUpdate createLibraryUpdate()
    {
        return inject(new LibraryUpdate());
    }

    public SignOut createSignOut()
    {
        // SignOut comes from the graph instead of being constructed, so its binding decides the
        // instance; postConstruct is still called here.
        SignOut signOut = MainApplication.getApplication().getApplicationGraph().get(SignOut.class);
        signOut.postConstruct();
        return signOut;
    }

    private <O extends Operation<?>> O inject(O operation)
    {
        // Injection must come first, because postConstruct implementations such as LibraryUpdate's
        // read injected fields.
        MainApplication.getApplication().getApplicationGraph().inject(operation);
        operation.postConstruct();
        return operation;
    }
}
