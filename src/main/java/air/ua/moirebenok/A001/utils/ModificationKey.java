package air.ua.moirebenok.A001.utils;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The one token that lets operations change content; content setters refuse any other. */
@Singleton
public class ModificationKey
{
    @Inject
    public ModificationKey()
    {
    }
}
