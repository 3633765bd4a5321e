package air.ua.moirebenok.A001.content.overlays;

import air.ua.moirebenok.A001.foliomodel.Overlay;
import air.ua.moirebenok.A001.model.Article;

/** A view of one overlay of an article. */
public interface IOverlayView
{
    Overlay getData();

    /** The article it belongs to; null once its article view is destroyed. */
    Article getArticle();
}
