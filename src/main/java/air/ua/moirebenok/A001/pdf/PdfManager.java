package air.ua.moirebenok.A001.pdf;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Injected where the reader is set up; holds nothing yet. */
@Singleton
public class PdfManager
{
    @Inject
    public PdfManager()
    {
    }
}
