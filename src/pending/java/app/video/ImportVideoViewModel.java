/*
 * ViewModel keeping a callback slot, two lists that start empty, and a lazy value made from an
 * InsetsListener built with 7.
 */
package app.video;

import androidx.lifecycle.ViewModel;

import app.callbacks.Callback;
import app.util.lazy.LazyValue;

import jalviren.InsetsListener;

import java.util.ArrayList;

public final class ImportVideoViewModel extends ViewModel {
    
    public Callback listener;
    
    public final ArrayList selections;
    
    public final ArrayList entries;
    
    public final LazyValue lazyValue = kotlin.a.a(new InsetsListener(7));
    
    public ImportVideoViewModel() {
        this.selections = new ArrayList();
        this.entries = new ArrayList();
    }
}
