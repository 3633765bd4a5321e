package air.ua.moirebenok.A001.foliomodel;

/** The action an overlay runs on an event. */
public class OnEventOverlayBinding
{
    public enum Type
    {
        TAP
    }

    public Type event;
    public BaseOverlayAction action;
}
