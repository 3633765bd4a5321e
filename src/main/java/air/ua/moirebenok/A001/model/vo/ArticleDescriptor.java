package air.ua.moirebenok.A001.model.vo;

import air.ua.moirebenok.A001.foliomodel.Tile;

import java.util.List;

/** What an article's Folio.xml holds. */
public class ArticleDescriptor
{
    public List<Tile> tiles;
}
