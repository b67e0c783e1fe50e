/*
 * Lifecycle contract for a banner ad: load, resume, pause and destroy.
 */
package megabyte.dm.ads;

public interface AdDisplay {
    void load();
    void resume();
    void pause();
    void destroy();
}
