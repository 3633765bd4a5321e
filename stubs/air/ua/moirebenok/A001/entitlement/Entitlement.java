package air.ua.moirebenok.A001.entitlement;

/** Part of the stand-in for the publisher's entitlement service: one product the user is entitled to. */
public class Entitlement
{
    public String productId;
    public String type;
    public String subscriberId;
    public String subscriberType;
}
