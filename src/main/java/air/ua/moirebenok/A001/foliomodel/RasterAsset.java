package air.ua.moirebenok.A001.foliomodel;

/** An image file. */
public class RasterAsset extends BaseAsset
{
}
