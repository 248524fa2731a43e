/*
 * A ViewModel holding two LazyValue fields, each built by kotlin.a.a from a ClickHandler, with
 * arguments 9 and 10.
 */
package app.ui.settings;

import app.util.lazy.LazyValue;

import app.shape.size.ClickHandler;

import androidx.lifecycle.ViewModel;

public final class ProjectSettingsViewModel extends ViewModel {
    public final LazyValue firstLazy = kotlin.a.a(new ClickHandler(9));
    public final LazyValue secondLazy = kotlin.a.a(new ClickHandler(10));
}
