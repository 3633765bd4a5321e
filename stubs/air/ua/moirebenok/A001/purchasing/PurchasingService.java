package air.ua.moirebenok.A001.purchasing;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Stand-in for the app store's billing service. The app only asks whether there is one (the
 * bridge's isPurchasingEnabled); nothing is bought through it, so every product stays unpaid.
 */
@Singleton
public class PurchasingService
{
    @Inject
    PurchasingService()
    {
    }
}
