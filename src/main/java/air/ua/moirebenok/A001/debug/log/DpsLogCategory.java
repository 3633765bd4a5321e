package air.ua.moirebenok.A001.debug.log;

/** The areas of the app that write log lines; each is the tag of its lines. */
public enum DpsLogCategory
{
    JS_BRIDGE,
    FOLIO_VIEW,
    HTML,
    OVERLAYS,
    ACTIVITY,
    FOLIO_CONTROLLER,
    FOLIO_VIEWMODEL,
    DATABASE,
    FOLIO_PROCESSING,
    AUTHENTICATION,
    ANALYTICS
}
