package air.ua.moirebenok.A001.analytics;

/** Where a tracked link was opened. */
public enum UrlDestination
{
    IN_DEVICE_BROWSER
}
