// Material library branch (Snackbar's click lambda) of the merged class ClickListener.java, moved aside unchanged.
import com.google.android.material.snackbar.Snackbar;
            case 1:
                Snackbar.a((Snackbar) this.target, (View.OnClickListener) this.extra, view);
                break;
