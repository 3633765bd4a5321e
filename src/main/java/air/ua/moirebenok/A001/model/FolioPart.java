/*
 * Folio parts carry an installed flag that changes only after checkKey accepts the key, and each
 * real change dispatches a change named "installed".
 */
package air.ua.moirebenok.A001.model;

import air.ua.moirebenok.A001.utils.ModificationKey;

/** A part of a folio. */
public abstract class FolioPart<T extends FolioPart<T>> extends ContentImpl<T>
{
    private boolean _installed;

    protected FolioPart(ModificationKey key)
    {
        super(key);
    }

    public void setInstalled(ModificationKey key, boolean installed)
    {
        checkKey(key);
        // Setting the value the flag already has is no change, so no change is dispatched.
        if (_installed != installed)
        {
            _installed = installed;
            dispatchChange("installed");
        }
    }
}
