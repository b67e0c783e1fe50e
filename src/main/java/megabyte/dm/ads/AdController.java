package megabyte.dm.ads;

/**
 * A banner slot's lifecycle turned into the steps a banner provider overrides: load() requests the
 * ad, resume() expands the slot to the banner (called when the slot comes into view and before a
 * fallback provider loads), pause() collapses it back (when the slot goes out of view and before
 * a failed provider is torn down). This class itself shows nothing: BaseTab holds one until
 * attachView puts a real banner in the slot.
 */
public class AdController implements AdDisplay {

    @Override
    public void load() {
        loadAd();
    }

    @Override
    public void resume() {
        expand();
    }

    @Override
    public void pause() {
        collapse();
    }

    @Override
    public void destroy() {
    }

    protected void loadAd() {
    }

    protected void expand() {
    }

    protected void collapse() {
    }
}
