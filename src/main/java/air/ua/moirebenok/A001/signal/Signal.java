package air.ua.moirebenok.A001.signal;

/** A source of messages that handlers subscribe to. */
public interface Signal<T>
{
    interface Handler<T>
    {
        void onDispatch(T message);
    }

    void add(Handler<T> handler);

    /** The handler is removed before its first dispatch reaches it. */
    void addOnce(Handler<T> handler);

    /** Removing null or a handler that is not added does nothing. */
    void remove(Handler<T> handler);
}
