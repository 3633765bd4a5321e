package air.ua.moirebenok.A001.foliomodel;

import java.util.ArrayList;
import java.util.List;

/** An area over a tile, with an optional image, that reacts to events through its bindings. */
public class Overlay
{
    public String id;
    public int x;
    public int y;
    public int width;
    public int height;
    public RasterAsset image;
    /** Hidden at start. */
    public boolean hidden;
    public List<OnEventOverlayBinding> bindings = new ArrayList<OnEventOverlayBinding>();
}
