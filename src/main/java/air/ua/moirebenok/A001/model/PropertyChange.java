package air.ua.moirebenok.A001.model;

/** One changed property of a content object of type T. */
public class PropertyChange<T>
{
    private final String _propertyName;

    public PropertyChange(String propertyName)
    {
        _propertyName = propertyName;
    }

    public String getPropertyName()
    {
        return _propertyName;
    }
}
