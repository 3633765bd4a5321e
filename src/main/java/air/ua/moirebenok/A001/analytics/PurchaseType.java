package air.ua.moirebenok.A001.analytics;

/** The entitlement category of a purchase, as the page names it. */
public enum PurchaseType
{
    SINGLE,
    SUBSCRIPTION,
    UNKNOWN;

    /** "single" or "subscription" in any case; anything else, null included, is UNKNOWN. */
    public static PurchaseType fromString(String category)
    {
        for (PurchaseType type : values()) {
            if (type.name().equalsIgnoreCase(category)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
