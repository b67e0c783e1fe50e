package megabyte.dm.activity;

/**
 * One drawer entry: its icon, its label and the action run when it is picked.
 */
final class DrawerItem {
    final int iconRes;
    final int labelRes;
    final Runnable action;

    DrawerItem(int iconRes, int labelRes, Runnable action) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
        this.action = action;
    }
}
