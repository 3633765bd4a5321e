package air.ua.moirebenok.A001.entitlement.exceptions;

/** Part of the stand-in for the publisher's entitlement service: the service could not answer. */
public class EntitlementException extends Exception
{
    public EntitlementException(String message)
    {
        super(message);
    }
}
