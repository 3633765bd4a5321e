/*
 * An event is built with a fluent LogBuilder, a new one from each createLogBuilder call, and send
 * writes it as one error-level line in the folio-processing category. Nothing checks that fields
 * are set, and send may be called more than once, writing the same line each time. The enums are
 * the only event, error types and reasons callers can pass.
 */
package air.ua.moirebenok.A001.logging;

import air.ua.moirebenok.A001.debug.log.DpsLog;
import air.ua.moirebenok.A001.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Client events. There is no logging server here: each event is written through DpsLog. */
@Singleton
public class LoggingService
{
    public enum ClientEvent
    {
        VIEWER_ARTICLE_ERROR
    }

    public enum ClientEventErrorType
    {
        MISSING_DATA,
        XML_PARSE
    }

    public enum ClientEventUnderlyingReason
    {
        CANNOT_LOAD_ARTICLE
    }

    /** One event, written by {@link #send()}. */
    public static class LogBuilder
    {
        /**
         * Every field is optional and starts as null; each setter returns the builder, so calls
         * chain.
         */
        private String _issueId;
        private String _articleId;
        private ClientEvent _clientEvent;
        private ClientEventErrorType _errorType;
        private ClientEventUnderlyingReason _underlyingReason;

        public LogBuilder setIssueId(String issueId)
        {
            _issueId = issueId;
            return this;
        }

        public LogBuilder setArticleId(String articleId)
        {
            _articleId = articleId;
            return this;
        }

        public LogBuilder setClientEvent(ClientEvent clientEvent)
        {
            _clientEvent = clientEvent;
            return this;
        }

        public LogBuilder setClientEventErrorType(ClientEventErrorType errorType)
        {
            _errorType = errorType;
            return this;
        }

        public LogBuilder setClientEventUnderlyingReason(ClientEventUnderlyingReason underlyingReason)
        {
            _underlyingReason = underlyingReason;
            return this;
        }

        public void send()
        {
            // Arguments go in this order: event, error type, reason, then issue and article ids;
            // unset fields are passed as null.
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, "Client event %s %s %s issue=%s article=%s", _clientEvent, _errorType,
                _underlyingReason, _issueId, _articleId);
        }
    }

    @Inject
    public LoggingService()
    {
    }

    /**
     * A fresh builder on each call, so two events never share fields.
     */
    public LogBuilder createLogBuilder()
    {
        return new LogBuilder();
    }
}
