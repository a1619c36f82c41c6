/*
 * Holds the app's custom permission names as string constants grouped in a nested permission
 * class.
 */
package cn.evvito.solly.nmgdj;

public final class Manifest {
    public static final class permission {
        public static final String BJXF_CN="cn.evvito.solly.nmgdj.permission.BJXF_CN";
        public static final String JPUSH_MESSAGE="cn.evvito.solly.nmgdj.permission.JPUSH_MESSAGE";
    }
}
