package air.ua.moirebenok.A001.model.vo;

/** Entitlement state for a folio; a null field leaves the folio's value as it is. */
public class FolioDescriptor
{
    public String id;
    public String entitlementType;
    public String subscriberId;
    public String subscriberType;
}
