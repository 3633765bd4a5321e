/*
 * Signs the user out and brings the local library in line with what the user may still access. It
 * first logs out of the `AuthenticationProvider`, then takes one of two paths. In content-viewer
 * mode it cancels downloads and deletes every folio that is not installed. Otherwise it groups
 * folios by product id, cancels downloads of paid, entitled folios, and reconciles entitlements.
 * Online, it copies each returned entitlement onto its folios and clears the rest. If offline or
 * if the fetch throws, it clears only `integrator` entitlements. The library is persisted at most
 * once, and only when some `updateWith` reported a change.
 */
package air.ua.moirebenok.A001.library.operation;

import air.ua.moirebenok.A001.auth.AuthenticationProvider;
import air.ua.moirebenok.A001.configuration.SettingsService;
import air.ua.moirebenok.A001.debug.log.DpsLog;
import air.ua.moirebenok.A001.debug.log.DpsLogCategory;
import air.ua.moirebenok.A001.entitlement.Entitlement;
import air.ua.moirebenok.A001.entitlement.EntitlementService;
import air.ua.moirebenok.A001.entitlement.exceptions.EntitlementException;
import air.ua.moirebenok.A001.library.model.LibraryModel;
import air.ua.moirebenok.A001.model.Folio;
import air.ua.moirebenok.A001.model.vo.FolioDescriptor;
import air.ua.moirebenok.A001.persistence.PersistenceManager;
import air.ua.moirebenok.A001.utils.NetworkUtils;

import com.google.common.base.Strings;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

public class SignOut
        extends Operation<Void> {
    @Inject
    AuthenticationProvider _authenticationProvider;
    @Inject
    EntitlementService _entitlementService;
    @Inject
    LibraryModel _libraryModel;
    @Inject
    NetworkUtils _networkUtils;
    @Inject
    SettingsService _settingsService;
    @Inject
    PersistenceManager _persistenceManager;

    protected SignOut() {
        super(true);
    }

    @Override
    public void postConstruct() {
        super.postConstruct();

        // Requires the injected fields, so it must follow injection. `_key`, inherited from
        // `Operation`, is the value passed to every `updateWith` and `removeFolios` call below.
        setOwner(_libraryModel);
    }

    @Override
    protected void doWork() throws Throwable {
        // Notify the AuthenticationProvider that we have signed out locally
        _authenticationProvider.logout();

        if (_settingsService.isAdobeContentViewer()) {
            doWorkForAdobeContentViewer();
        } else {
            boolean modified = false;
            // A product id can map to several folios. Folios with a null or empty product id never
            // enter the map, so they are neither cancelled nor touched by entitlement updates.
            Multimap<String, Folio> folios = HashMultimap.create();
            for (Folio folio : _libraryModel.getFolios().values()) {
                if (!Strings.isNullOrEmpty(folio.getProductId())) {
                    folios.put(folio.getProductId(), folio);
                    // cancel all pending downloads for entitled folios
                    if (!folio.isFree() && folio.isDownloading()) {
                        // Only paid, downloading folios that already carry an entitlement type get
                        // their download cancelled, and only when the running operation is a
                        // `BaseFolioDownload`.
                        if (folio.getEntitlementType() != null) {
                            Operation op = folio.getCurrentStateChangingOperation();
                            if (op != null && op instanceof BaseFolioDownload) {
                                op.cancel();
                            }
                        }
                    }
                }
            }
            // `modified` is still false at this point, so both the offline branch and the catch
            // branch always run `clearIntegratorEntitlements`. A null entitlement list changes
            // nothing and saves nothing.
            if (_networkUtils.isOnline()) {
                try {
                    List<Entitlement> entitlements =
                            _entitlementService.getEntitlements();
                    if (entitlements != null) {
                        for (Entitlement entitlement : entitlements) {
                            Collection<Folio> currentFolios =
                                    folios.get(entitlement.productId);
                            if (!currentFolios.isEmpty()) {
                                for (Folio folio : currentFolios) {
                                    FolioDescriptor item =
                                            new FolioDescriptor();
                                    item.id = folio.getId();
                                    // Null entitlement fields become empty strings before being
                                    // copied onto the folio.
                                    item.entitlementType =
                                            Strings.nullToEmpty(entitlement.type);
                                    item.subscriberId =
                                            Strings.nullToEmpty(entitlement.subscriberId);
                                    item.subscriberType =
                                            Strings.nullToEmpty(entitlement.subscriberType);
                                    boolean updated =
                                            folio.updateWith(_key, item);
                                    // Equivalent to `modified = updated || modified`. For example,
                                    // `updated` false with `modified` true keeps true, and
                                    // `updated` true always gives true.
                                    modified = !updated ? false || modified :
                                            true;
                                }
                                // Removing the product id leaves in the map only folios the
                                // service did not return. A second entitlement with the same
                                // product id then finds an empty collection and is logged here.
                                folios.removeAll(entitlement.productId);
                            } else {
                                DpsLog.e(
                                        DpsLogCategory.AUTHENTICATION,
                                        "A pending update for folio with product id %s" +
                                        "could not complete because the folio could not be found.",
                                        entitlement.productId);
                            }
                        }
                        // Treat the remaining folios in the map as not entitled: The Entitlement service
                        // did not return them.
                        for (Folio folio : folios.values()) {
                            FolioDescriptor item = new FolioDescriptor();
                            item.id = folio.getId();
                            // An empty entitlement type marks the folio as no longer entitled.
                            item.entitlementType = "";
                            boolean updated = folio.updateWith(_key, item);
                            modified = !updated ? false || modified : true;
                        }
                        if (modified) {
                            _libraryModel.persist();
                            // already persisted, nothing left to save below
                            modified = false;
                        }
                    }
                } catch (EntitlementException e) {
                    // The clearing call is placed before `|| modified` so short-circuit evaluation
                    // cannot skip it.
                    DpsLog.e(
                            DpsLogCategory.AUTHENTICATION,
                            e,
                            "exception while trying to get entitlements.");

                    // if we failed to get entitlements from integrator, we still need to clear out
                    // any integrator entitlements
                    modified =
                            clearIntegratorEntitlements(folios.values()) || modified;
                }
            } else {

                // offline, clear out any integrator entitlements
                modified =
                        modified || clearIntegratorEntitlements(folios.values());
            }
            // Reached with `modified` true only from the offline or failed-fetch paths.
            if (modified) {
                _libraryModel.persist();
            }
        }
    }

    /**
     * Cancels every active `BaseFolioDownload`, then removes each folio that is not installed,
     * whether pending or partial. The model is saved without those folios before each one is
     * unpersisted. With no such folios, nothing is removed or saved.
     */
    private void doWorkForAdobeContentViewer() throws Throwable {
        List<Folio> folios = new ArrayList<Folio>();
        for (Folio folio : _libraryModel.getFolios().values()) {
            // cancel all pending downloads
            Operation op = folio.getCurrentStateChangingOperation();
            // `instanceof` is false for null, so folios with no running operation are skipped.
            if (op instanceof BaseFolioDownload) {
                op.cancel();
            }

            // remove all pending downloads or partially downloaded folio
            if (!folio.isInstalled()) {
                folios.add(folio);
            }
        }
        if (folios.size() > 0) {
            _libraryModel.removeFolios(_key, folios);
            _libraryModel.persist();

            for (Folio folio : folios) {
                folio.unpersist();
            }
        }
    }

    /**
     * Clears out integrator entitlements from given folios.
     * 
     * @param folios the folios to check
     * @return Whether any folio with an integrator entitlement was updated.
     */
    private boolean clearIntegratorEntitlements(Collection<Folio> folios) {
        boolean changed = false;
        for (Folio folio : folios) {
            // Comparing from the literal tolerates a null entitlement type.
            if ("integrator".equals(folio.getEntitlementType())) {
                FolioDescriptor item = new FolioDescriptor();
                item.id = folio.getId();
                item.entitlementType = "";
                // `updateWith` is evaluated first so every integrator folio is cleared, even after
                // `changed` becomes true.
                changed = folio.updateWith(_key, item) || changed;
            }
        }

        return changed;
    }
}
