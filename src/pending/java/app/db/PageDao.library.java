// Library parts of app.db.PageDao (its view-binding role), moved aside unchanged from the first commit's file; never compiled.

// first commit, lines 4-4:
import android.view.View;

// first commit, lines 6-6:
import androidx.constraintlayout.widget.ConstraintLayout;

// first commit, lines 13-13:
import androidx.viewbinding.ViewBinding;

// first commit, lines 15-15:
import com.google.android.material.card.MaterialCardView;

// first commit, lines 34-44:

    /**
     * Field meaning depends on kind; see getRoot.
     */
    public PageDao(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.database = obj;
        this.insertAdapter = obj2;
        this.entityAdapter = obj3;
        this.deleteAdapter = obj4;
    }

// first commit, lines 140-149:
    @Override
    public View getRoot() {
        // Kind 1 roots in a ConstraintLayout and every other kind in a MaterialCardView. This is
        // valid only when database holds a view.
        switch (this.kind) {
            case 1:
                return (ConstraintLayout) this.database;
            default:
                return (MaterialCardView) this.database;
        }
