/*
 * ViewModel holding three lazy values, each made by kotlin.a.a from an InsetsListener built with
 * 3, 4 or 5.
 */
package app.home;

import androidx.lifecycle.ViewModel;

import app.util.lazy.LazyValue;

import jalviren.InsetsListener;

public final class ScreenViewModel extends ViewModel {
    
    public final LazyValue firstValue = kotlin.a.a(new InsetsListener(3));
    
    public final LazyValue secondValue = kotlin.a.a(new InsetsListener(4));
    
    public final LazyValue thirdValue = kotlin.a.a(new InsetsListener(5));
}
