package air.ua.moirebenok.A001.foliomodel;

import java.util.ArrayList;
import java.util.List;

/** One page of an article: its content, the thumbnail shown while it loads, and its overlays. */
public class Tile
{
    public BaseAsset content;
    public BaseAsset browseThumbnail;
    public List<Overlay> overlays = new ArrayList<Overlay>();
    /** Size of the page in px; 0 when the XML does not give it. */
    public int width;
    public int height;
}
