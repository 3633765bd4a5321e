package air.ua.moirebenok.A001.content;

import air.ua.moirebenok.A001.content.delegates.IContentLifecycle;

/** A view of article content that reports when it is ready to be shown. */
public interface IContent
{
    IContentLifecycle getLifecycleDelegate();
}
