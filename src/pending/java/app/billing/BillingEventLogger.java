/*
 * Keeps two untyped fields whose meaning depends on the constructor: a billing-info message with a
 * transport for Play Billing logging, a database with an insert adapter, or any two objects given
 * to the two-argument constructor. Each logging method builds one message from the stored billing
 * info plus one payload and sends it through the TransportHolder, catching every failure.
 * ofJsonStrings escapes strings into quoted byte strings. getRoot, trimToSize and encodeBitmap
 * each cast the fields to the type their use expects, so calling one on an instance built for
 * another role throws ClassCastException.
 */
package app.billing;

import app.gif.DetailBindAction;

import app.resource.EncoderInterface;

import common.DecodeCallbacks;

import app.model.layer.EntityInsertAdapter;

import engine.TransportHolder;

import pool.BitmapPool;

import transform.PayloadTransformer;

import util.BitmapCallback;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.cct.CCTDestination;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.gms.internal.play_billing.zze;
import com.google.android.gms.internal.play_billing.zzjz;
import com.google.android.gms.internal.play_billing.zzkd;
import com.google.android.gms.internal.play_billing.zzks;
import com.google.android.gms.internal.play_billing.zzku;
import com.google.android.gms.internal.play_billing.zzli;
import com.google.android.gms.internal.play_billing.zzlk;
import com.google.android.gms.internal.play_billing.zzlq;
import com.caldadex.drawanimation.room.DrawAnimationDatabase_Impl;

import java.io.IOException;

import okio.ByteString;

public final class BillingEventLogger implements ViewBinding, EncoderInterface, DecodeCallbacks {
    /**
     * Holds a TransportHolder, an EntityInsertAdapter, a DetailBindAction result, or whatever the
     * two-argument constructor received; each method casts it to the type it needs.
     */
    public final Object transport;
    /**
     * Not final because logEventWithCode replaces it with a rebuilt message that carries the code.
     */
    public Object billingInfo;

    public BillingEventLogger(Object selected, Object adapter) {
        this.billingInfo = selected;
        this.transport = adapter;
    }

    public BillingEventLogger(Context context, zzku billingInfo) {
        // If runtime setup or transport creation throws, the holder is marked disabled and
        // construction still finishes.
        TransportHolder holder = new TransportHolder(2);
        try {
            TransportRuntime.initialize(context);
            holder.transport = TransportRuntime.getInstance().newFactory(CCTDestination.INSTANCE).getTransport("PLAY_BILLING_LIBRARY", zzlk.class, Encoding.of("proto"), new PayloadTransformer(23));
        } catch (Throwable th) {
            holder.disabled = true;
        }
        this.transport = holder;
        this.billingInfo = billingInfo;
    }

    public BillingEventLogger(DrawAnimationDatabase_Impl drawAnimationDatabase_Impl) {
        this.billingInfo = drawAnimationDatabase_Impl;
        this.transport = new EntityInsertAdapter(drawAnimationDatabase_Impl, 5);
    }

    /**
     * For each string, the buffer gets a 34 (the double-quote code), the string with selected
     * characters replaced, and another 34, and the buffered bytes become a ByteString. The logger
     * returned holds the strings and the DetailBindAction built from those byte strings.
     */
    public static BillingEventLogger ofJsonStrings(String... strings) {
        try {
            ByteString[] byteStrings = new ByteString[strings.length];
            okio.a buffer = new okio.a();
            for (int i = 0; i < strings.length; i++) {
                String string = strings[i];
                String[] replacements = com.airbnb.lottie.parser.moshi.a.g;
                buffer.k(34);
                int length = string.length();
                String replacement = null;
                int last = 0;
                // last marks the start of the run not yet written. Characters that need no
                // replacement only extend that run, so unchanged text goes out in slices.
                for (int j = 0; j < length; j++) {
                    char charAt = string.charAt(j);
                    if (charAt < 128) {
                        // Characters below 128 use their table entry, and a null entry keeps the
                        // character as it is.
                        replacement = replacements[charAt];
                        if (replacement == null) {
                            continue;
                        }
                    } else if (charAt == 8232) {
                        replacement = "\\u2028";
                    } else if (charAt == 8233) {
                        replacement = "\\u2029";
                    } else {
                        continue;
                    }
                    if (last < j) {
                        buffer.m(string, last, j);
                    }
                    buffer.m(replacement, 0, replacement.length());
                    last = j + 1;
                }
                // Writes the text left after the last replacement, or the whole string when
                // nothing was replaced.
                if (last < length) {
                    buffer.m(string, last, length);
                }
                buffer.k(34);
                buffer.b();
                byteStrings[i] = new ByteString(buffer.d(buffer.d));
            }
            // The strings array is cloned so later changes by the caller do not reach the logger;
            // an empty argument list gives empty arrays.
            return new BillingEventLogger((String[]) strings.clone(), DetailBindAction.of(byteStrings));
        } catch (IOException e) {
            // Any IOException is rethrown unchecked as an AssertionError, so callers need no try.
            throw new AssertionError(e);
        }
    }

    public void logEvent(zzjz event) {
        // A null event is dropped before any message is built.
        if (event == null) {
            return;
        }
        // Any failure, a bad cast of billingInfo or transport included, goes to zze.zzm with the
        // BillingLogger tag instead of being thrown.
        try {
            zzli builder = zzlk.zzc();
            builder.zzo((zzku) this.billingInfo);
            builder.zza(event);
            ((TransportHolder) this.transport).send((zzlk) builder.zzf());
        } catch (Throwable th) {
            zze.zzm("BillingLogger", "Unable to log.", th);
        }
    }

    public void logEventWithCode(zzjz event, int code) {
        try {
            // Copies the stored info into a builder, sets the code and keeps the rebuilt info, so
            // the code also goes out with every later message from this logger.
            zzks builder = (zzks) ((zzku) this.billingInfo).zzn();
            builder.zza(code);
            this.billingInfo = (zzku) builder.zzf();
            logEvent(event);
        } catch (Throwable th) {
            zze.zzm("BillingLogger", "Unable to log.", th);
        }
    }

    public void logExtension(zzkd extension) {
        if (extension == null) {
            return;
        }
        try {
            zzli builder = zzlk.zzc();
            builder.zzo((zzku) this.billingInfo);
            builder.zzm(extension);
            ((TransportHolder) this.transport).send((zzlk) builder.zzf());
        } catch (Throwable th) {
            zze.zzm("BillingLogger", "Unable to log.", th);
        }
    }

    public void logProduct(zzlq product) {
        try {
            TransportHolder holder = (TransportHolder) this.transport;
            zzli builder = zzlk.zzc();
            builder.zzo((zzku) this.billingInfo);
            builder.zzp(product);
            holder.send((zzlk) builder.zzf());
        } catch (Throwable th) {
            zze.zzm("BillingLogger", "Unable to log.", th);
        }
    }

    @Override
    public View getRoot() {
        // Works only when billingInfo holds a ConstraintLayout, as it can through the two-argument
        // constructor.
        return (ConstraintLayout) this.billingInfo;
    }

    @Override
    public void trimToSize() {
        // Holds the lock of the object in billingInfo during the write, so the update does not
        // overlap other code synchronized on that object.
        synchronized (((com.bumptech.glide.load.resource.bitmap.a) this.billingInfo)) {
            ((com.bumptech.glide.load.resource.bitmap.a) this.billingInfo).e = ((com.bumptech.glide.load.resource.bitmap.a) this.billingInfo).c.length;
        }
    }

    @Override
    public void encodeBitmap(BitmapPool bitmapPool, Bitmap bitmap) {
        // Acts only when the BitmapCallback in transport has recorded an IOException. The bitmap,
        // if any, then goes back to the pool before that exception is rethrown unchecked; with no
        // exception the call does nothing.
        IOException cause = ((BitmapCallback) this.transport).exception;
        if (cause != null) {
            if (bitmap != null) {
                bitmapPool.put(bitmap);
            }
            throw sneakyThrow(cause);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the checked exception passes through undeclared; the
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
