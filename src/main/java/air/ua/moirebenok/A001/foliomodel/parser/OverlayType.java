package air.ua.moirebenok.A001.foliomodel.parser;

/** The kinds of overlay analytics report. */
public enum OverlayType
{
    HYPERLINK
}
