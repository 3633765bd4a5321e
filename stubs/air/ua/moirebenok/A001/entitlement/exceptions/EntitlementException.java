package air.ua.moirebenok.A001.entitlement.exceptions;

/** The entitlement service could not answer. */
public class EntitlementException extends Exception
{
    public EntitlementException(String message)
    {
        super(message);
    }
}
