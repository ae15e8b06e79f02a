/*
 * Holds the fully qualified names of three custom permissions in this package's namespace, as
 * constants that code can use.
 */
package co.lanritec.platform;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "co.lanritec.platform.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "co.lanritec.platform.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "co.lanritec.platform.permission.MIPUSH_RECEIVE";
  }
}
