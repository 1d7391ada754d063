package unnamed;

/**
 * Whether the top bar's partner icon is hidden; the listener hears each change.
 */
public class IconVisibility {

    public interface Listener {
        void onChanged(boolean iconHidden);
    }

    private Listener listener;
    private boolean hidden;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void set(boolean iconHidden) {
        if (iconHidden != hidden) {
            hidden = iconHidden;
            if (listener != null) {
                listener.onChanged(iconHidden);
            }
        }
    }
}
