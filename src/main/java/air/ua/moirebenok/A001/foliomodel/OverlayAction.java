package air.ua.moirebenok.A001.foliomodel;

/** Shows or hides an overlay: the one named by target, or the sender when target is null. */
public class OverlayAction extends BaseOverlayAction
{
    public enum Type
    {
        SHOW,
        HIDE
    }

    public String target;
    public Type type;
}
