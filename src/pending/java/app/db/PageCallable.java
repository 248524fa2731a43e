package app.db;

import app.util.lazy.Unit;

import android.os.Bundle;
import android.os.DeadObjectException;

import androidx.room.RoomDatabase;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.android.gms.internal.play_billing.zzan;
import com.google.android.gms.internal.play_billing.zze;
import com.caldadex.drawanimation.room.DrawAnimationDatabase_Impl;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.sticker.viewmodel.PurchaseUpdateHandler;

import app.billing.BillingClientImpl;
import app.billing.BillingResponseCode;
import app.billing.PurchaseHistoryListener;

/**
 * Two jobs chosen by kind: 0 deletes pages by id, 1 queries purchase history. Field meaning
 * depends on kind. The dao constructor stores the ids in first and the dao in second.
 */
public final class PageCallable implements Callable {
    public final int kind;
    public final Object first;
    public final Object second;

    public PageCallable(PageDao pageDao, ArrayList arrayList) {
        this.kind = 0;
        this.second = pageDao;
        this.first = arrayList;
    }

    public PageCallable(BillingClientImpl billingClientImpl, PurchaseUpdateHandler purchaseUpdateHandler) {
        this.kind = 1;
        this.first = billingClientImpl;
        this.second = purchaseUpdateHandler;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                StringBuilder tmpStringBuilder = StringUtil.newStringBuilder();
                tmpStringBuilder.append("DELETE FROM PageEntity WHERE id IN (");
                ArrayList arrayList = (ArrayList) this.first;
                // One placeholder per id, e.g. 3 ids give "DELETE FROM PageEntity WHERE id IN
                // (?,?,?)"; an empty list gives "IN ()".
                StringUtil.appendPlaceholders(tmpStringBuilder, arrayList.size());
                tmpStringBuilder.append(")");
                String string = tmpStringBuilder.toString();
                RoomDatabase roomDatabase = (DrawAnimationDatabase_Impl) ((PageDao) this.second).database;
                SupportSQLiteStatement supportSQLiteStatementCompileStatement = roomDatabase.compileStatement(string);
                // SQLite bind indexes start at 1.
                int index = 1;
                for (String id : (ArrayList<String>) arrayList) {
                    supportSQLiteStatementCompileStatement.bindString(index, id);
                    index++;
                }
                // If the delete throws, setTransactionSuccessful is skipped and endTransaction
                // rolls it back.
                roomDatabase.beginTransaction();
                try {
                    supportSQLiteStatementCompileStatement.executeUpdateDelete();
                    roomDatabase.setTransactionSuccessful();
                } finally {
                    roomDatabase.endTransaction();
                }
                return Unit.INSTANCE;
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
    }
}
