package air.ua.moirebenok.A001.foliomodel;

/** Base of the actions an overlay binding runs. */
public abstract class BaseOverlayAction
{
}
