/*
 * Picks, by its type code, which data class it reports and how it wraps incoming data into a g_2.
 * Type 0 uses ByteBuffer and wraps it in a ListLayerViewModel with code 3. Codes other than 0 and
 * 1 use ParcelFileDescriptor wrapped in h_2.
 */
package app.loader;

import app.resource.ListLayerViewModel;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.g_2;
import com.bumptech.glide.load.data.h_2;

import java.nio.ByteBuffer;

public final class DataFetcherFactory implements com.bumptech.glide.load.data.f_2 {
    public final int type;

    public DataFetcherFactory(int type) {
        this.type = type;
    }

    @Override // com.bumptech.glide.load.data.f_2
    public final Class a() {
        switch (this.type) {
            case 0:
                return ByteBuffer.class;
            case 1:
                // Type 1 reports no class and throws, yet b still wraps its object in h_2.
                throw new UnsupportedOperationException("Not implemented");
            default:
                return ParcelFileDescriptor.class;
        }
    }

    @Override // com.bumptech.glide.load.data.f_2
    public final g_2 b(Object obj) {
        switch (this.type) {
            case 0:
                return new ListLayerViewModel((ByteBuffer) obj, 3);
            case 1:
                return new h_2(obj);
            default:
                return new h_2((ParcelFileDescriptor) obj);
        }
    }
}
