/*
 * Hands out the injected purchasing service only while the settings name a marketplace other than
 * NONE, so callers must be ready for null. The marketplace is read again on each call, so a
 * settings change takes effect at the next call.
 */
package air.ua.moirebenok.A001.purchasing;

import air.ua.moirebenok.A001.configuration.SettingsService;
import air.ua.moirebenok.A001.library.model.Marketplace;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PurchasingServiceFactory
{
    private final SettingsService _settingsService;
    private final PurchasingService _purchasingService;

    @Inject
    PurchasingServiceFactory(SettingsService settingsService, PurchasingService purchasingService)
    {
        _settingsService = settingsService;
        _purchasingService = purchasingService;
    }

    /** The store's purchasing service, or null when the configured marketplace is NONE. */
    public PurchasingService getPurchasingService()
    {
        return _settingsService.getMarketplace() == Marketplace.NONE ? null : _purchasingService;
    }
}
