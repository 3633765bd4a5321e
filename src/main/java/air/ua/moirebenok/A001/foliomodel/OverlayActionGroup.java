package air.ua.moirebenok.A001.foliomodel;

import java.util.ArrayList;
import java.util.List;

/** Actions run together or one after another, loopCount times (below zero: without end). */
public class OverlayActionGroup extends BaseOverlayAction
{
    public enum Type
    {
        PARALLEL,
        SEQUENCE
    }

    public Type type;
    public List<BaseOverlayAction> actions = new ArrayList<BaseOverlayAction>();
    public int loopCount = 1;
}
