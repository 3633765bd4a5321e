package air.ua.moirebenok.A001.utils;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Injected where the reader is set up; holds nothing yet. */
@Singleton
public class RenditionUtils
{
    @Inject
    public RenditionUtils()
    {
    }
}
