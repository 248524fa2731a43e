// Material library branch (Snackbar's click lambda) of the merged class ClickListener.java, moved aside unchanged.
import com.google.android.material.snackbar.Snackbar;
            case 1:
                Snackbar.a((Snackbar) this.target, (View.OnClickListener) this.extra, view);
                break;

// Type 0, from another version of the save finish screen (SaveFinishFragment.repeatEnabled); the built
// finish screen toggles its GIF itself:
            case 0:
                SaveFinishFragment saveFinishFragment = (SaveFinishFragment) this.target;
                GifDrawable gifDrawable = (GifDrawable) this.extra;
                // The drawable is stopped when repeat was on and started when it was off; the flag
                // flips even when the drawable is null.
                if (saveFinishFragment.repeatEnabled) {
                    if (gifDrawable != null) {
                        gifDrawable.stop();
                    }
                } else if (gifDrawable != null) {
                    gifDrawable.start();
                }
                saveFinishFragment.repeatEnabled = !saveFinishFragment.repeatEnabled;
                break;

