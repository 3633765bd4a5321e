package air.ua.moirebenok.A001.foliomodel;

/** A pause of timeInMs, loopCount times. */
public class SleepOverlayAction extends BaseOverlayAction
{
    public int timeInMs;
    public int loopCount = 1;
}
