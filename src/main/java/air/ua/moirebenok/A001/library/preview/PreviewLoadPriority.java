package air.ua.moirebenok.A001.library.preview;

/**
 * The order in which preview loads run: by reason, then the newest request first.
 */
public class PreviewLoadPriority implements Comparable<PreviewLoadPriority>
{
    public enum LoadReason
    {
        IN_VIEW
    }

    /** Hands out priorities for one reason, each newer than the one before. */
    public static class PreviewLoadPriorityGenerator
    {
        private final LoadReason _reason;
        private long _sequence = 0;

        public PreviewLoadPriorityGenerator(LoadReason reason)
        {
            _reason = reason;
        }

        public synchronized PreviewLoadPriority next()
        {
            return new PreviewLoadPriority(_reason, ++_sequence);
        }
    }

    private final LoadReason _reason;
    private final long _sequence;

    private PreviewLoadPriority(LoadReason reason, long sequence)
    {
        _reason = reason;
        _sequence = sequence;
    }

    /** Lower sorts first: the more urgent reason, then the newer request. */
    @Override
    public int compareTo(PreviewLoadPriority other)
    {
        int result = _reason.compareTo(other._reason);
        return result != 0 ? result : Long.compare(other._sequence, _sequence);
    }
}
