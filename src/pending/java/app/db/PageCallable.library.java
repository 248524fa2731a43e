// Library parts of app.db.PageCallable (its Play Billing purchase-history kind 1), moved aside unchanged from the first commit's file; never compiled.

// first commit, lines 3-6:
import app.util.lazy.Unit;

import android.os.Bundle;
import android.os.DeadObjectException;

// first commit, lines 12-13:
import com.google.android.gms.internal.play_billing.zzan;
import com.google.android.gms.internal.play_billing.zze;

// first commit, lines 16-16:
import java.util.ArrayList;

// first commit, lines 19-24:
import app.sticker.viewmodel.PurchaseUpdateHandler;

import app.billing.BillingClientImpl;
import app.billing.BillingResponseCode;
import app.billing.PurchaseHistoryListener;


// first commit, lines 40-45:
    public PageCallable(BillingClientImpl billingClientImpl, PurchaseUpdateHandler purchaseUpdateHandler) {
        this.kind = 1;
        this.first = billingClientImpl;
        this.second = purchaseUpdateHandler;
    }


// first commit, lines 76-104:
            default:
                BillingClientImpl billingClientImpl = (BillingClientImpl) this.first;
                PurchaseUpdateHandler purchaseUpdateHandler = (PurchaseUpdateHandler) this.second;
                billingClientImpl.getClass();
                try {
                    zzan billingService;
                    // Only the read of the service is under serviceLock; the remote call runs
                    // outside it.
                    synchronized (billingClientImpl.serviceLock) {
                        billingService = billingClientImpl.service;
                    }
                    // A null service means no connection: reports SERVICE_DISCONNECTED without
                    // calling.
                    if (billingService == null) {
                        billingClientImpl.reportFailure(purchaseUpdateHandler, BillingResponseCode.SERVICE_DISCONNECTED, 119, null);
                    } else {
                        String packageName = billingClientImpl.context.getPackageName();
                        Bundle bundle = new Bundle();
                        zze.zzc(bundle, billingClientImpl.libraryVersion, billingClientImpl.libraryVersionCode);
                        // Results arrive through PurchaseHistoryListener, not the return value.
                        billingService.zzp(18, packageName, bundle, new PurchaseHistoryListener(purchaseUpdateHandler, billingClientImpl.logger, billingClientImpl.logConfig));
                    }
                } catch (DeadObjectException e) {
                    billingClientImpl.reportFailure(purchaseUpdateHandler, BillingResponseCode.SERVICE_DISCONNECTED, 62, e);
                } catch (Exception e2) {
                    billingClientImpl.reportFailure(purchaseUpdateHandler, BillingResponseCode.INTERNAL_ERROR, 62, e2);
                }
                return null;
        }
