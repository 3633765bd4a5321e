package air.ua.moirebenok.A001.foliomodel;

/** One page of a PDF file. */
public class PdfAsset extends BaseAsset
{
    /** 0-based page of the PDF file at uri. */
    public int pageIndex;
}
