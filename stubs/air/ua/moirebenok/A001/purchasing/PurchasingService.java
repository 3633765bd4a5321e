package air.ua.moirebenok.A001.purchasing;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Stand-in for the app store's billing service. Nothing is bought through it: every product is
 * unpaid until a test records a purchase with addPurchase.
 */
@Singleton
public class PurchasingService
{
    private final Set<String> _purchasedProductIds = new CopyOnWriteArraySet<String>();

    @Inject
    PurchasingService()
    {
    }

    public boolean isPurchased(String productId)
    {
        return _purchasedProductIds.contains(productId);
    }

    public void addPurchase(String productId)
    {
        _purchasedProductIds.add(productId);
    }
}
