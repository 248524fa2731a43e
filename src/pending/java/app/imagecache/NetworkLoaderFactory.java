/*
 * Builds model loaders chosen by the loaderId fixed at construction. It also serves as a
 * ModelFactory whose get returns the system ConnectivityManager.
 */
package app.imagecache;

import app.loader.ModelLoader;
import app.loader.ModelLoaderFactory;
import app.loader.ModelLoaderRegistry;
import app.loader.ResourceLoader;
import app.loader.UriLoader;

import app.util.ModelFactory;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;

import java.io.InputStream;

public final class NetworkLoaderFactory implements ModelLoaderFactory, ModelFactory {
    public final int loaderId;
    public final Context context;

    public NetworkLoaderFactory(Context context, int i) {
        this.loaderId = i;
        this.context = context;
    }

    @Override
    public ModelLoader createLoader(ModelLoaderRegistry registry) {
        // Ids 1 to 3 build a UriLoader that takes this factory itself. Ids 4 and 7 build a
        // ResourceLoader with modes 0 and 1. Any other id, including 0 or negatives, gets mode 2.
        switch (loaderId) {
            case 1: {
                Context context = this.context;
                return new UriLoader(context, this);
            }
            case 2: {
                Context context = this.context;
                return new UriLoader(context, this);
            }
            case 3: {
                Context context = this.context;
                return new UriLoader(context, this);
            }
            case 4: {
                Context context = this.context;
                return new ResourceLoader(context, 0);
            }
            case 5: {
                // Ids 5 and 6 reuse the registry's loader from Integer models to
                // AssetFileDescriptor or InputStream, so the registry must already hold that
                // pairing when createLoader runs.
                ModelLoader loader = registry.getLoader(Integer.class, AssetFileDescriptor.class);
                Context context = this.context;
                return new UriLoader(context, loader);
            }
            case 6: {
                ModelLoader loader = registry.getLoader(Integer.class, InputStream.class);
                Context context = this.context;
                return new UriLoader(context, loader);
            }
            case 7: {
                Context context = this.context;
                return new ResourceLoader(context, 1);
            }
            default: {
                Context context = this.context;
                return new ResourceLoader(context, 2);
            }
        }
    }

    @Override
    public Object get() {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE, so the cast matches the
        // returned service.
        return (ConnectivityManager) context.getSystemService("connectivity");
    }
}
