package air.ua.moirebenok.A001.foliomodel;

/** An HTML file. */
public class HtmlAsset extends BaseAsset
{
}
