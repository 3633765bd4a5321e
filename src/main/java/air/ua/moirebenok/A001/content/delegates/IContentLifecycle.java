package air.ua.moirebenok.A001.content.delegates;

import air.ua.moirebenok.A001.content.IContent;
import air.ua.moirebenok.A001.signal.Signal;

/** The ready state of one IContent; handlers are told of each change with that content. */
public interface IContentLifecycle
{
    /** Ordered: ContentReadyHandler compares ordinals, so READY stays last. */
    enum ReadyState
    {
        NOT_READY,
        READY
    }

    ReadyState getReadyState();

    void addReadyToDisplayHandler(Signal.Handler<IContent> handler);

    void removeReadyToDisplayHandler(Signal.Handler<IContent> handler);
}
